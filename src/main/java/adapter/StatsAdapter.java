/*
 * Shows a ranked list of TextRecord entries, each row with its rank, avatar, name and money. The
 * rank comes from the row's position, not from the record, so the list must already be sorted in
 * display order.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldatix.xosochemgio.soicauxoso.R;

import java.util.ArrayList;

import MyUtil.ImageLoaderHelper;
import model.TextRecord;

public final class StatsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor's list; the adapter reads that list directly.
     */
    ArrayList<TextRecord> items = new ArrayList<>();

    public StatsAdapter(Context context, ArrayList<TextRecord> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no view is offered for reuse; otherwise every field
            // below is overwritten.
            convertView = this.inflater.inflate(R.layout.item_dstt, parent, false);
        }
        TextRecord tr = (TextRecord) getItem(position);
        TextView txt_dstt_stt = (TextView) convertView.findViewById(R.id.txt_dstt_stt);
        // An empty avatar URL or a failed load shows the default avatar.
        ImageLoaderHelper.displayImage(tr.avatar, (ImageView) convertView.findViewById(R.id.img_dstt_avatar));
        TextView txt_dstt_username = (TextView) convertView.findViewById(R.id.txt_dstt_username);
        TextView txt_dstt_money = (TextView) convertView.findViewById(R.id.txt_dstt_money);
        // Positions start at 0, so the first row shows "1" and the tenth shows "10".
        txt_dstt_stt.setText(String.valueOf(position + 1));
        txt_dstt_username.setText(tr.name);
        // String.valueOf turns money into text, e.g. 1500 shows as "1500".
        txt_dstt_money.setText(String.valueOf(tr.money));
        return convertView;
    }
}
