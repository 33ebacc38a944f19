/*
 * Shows a ranked top list of LabeledValue entries with rank, avatar, label and value. The rank is
 * the row's position plus one, so entries must arrive sorted, and rows are inflated from item_top
 * only when there is no view to recycle.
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
import model.LabeledValue;

public final class TopAdapter extends BaseAdapter {
    /**
     * Replaced by the list passed to the constructor; the adapter keeps no copy.
     */
    ArrayList<LabeledValue> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public TopAdapter(Context context, ArrayList<LabeledValue> items) {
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
        // Every row reports id 0, so ids don't identify entries.
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_top, parent, false);
        }
        LabeledValue ltv = (LabeledValue) getItem(position);
        TextView txt_top_stt = (TextView) convertView.findViewById(R.id.txt_top_stt);
        // The default avatar appears when the URL is empty or the load fails.
        ImageLoaderHelper.displayImage(ltv.avatar, (ImageView) convertView.findViewById(R.id.img_top_avatar));
        TextView txt_top_username = (TextView) convertView.findViewById(R.id.txt_top_username);
        TextView txt_top_value = (TextView) convertView.findViewById(R.id.txt_top_value);
        // Position 0 shows rank "1", position 2 shows "3".
        txt_top_stt.setText(String.valueOf(position + 1));
        txt_top_username.setText(ltv.label);
        // String.valueOf is used so the value becomes text; for example 42 shows as "42".
        txt_top_value.setText(String.valueOf(ltv.value));
        return convertView;
    }
}
