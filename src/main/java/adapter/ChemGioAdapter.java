/*
 * Feeds a ListView with one row per ChemGioItem, showing avatar, author name, creation date,
 * reputation score, chosen number and comment text. Rows are inflated from item_chemgio only when
 * the list offers no view to reuse, and every field is rewritten on each call so a recycled row
 * shows nothing stale.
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
import model.ChemGioItem;

public final class ChemGioAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list, so later changes to that
     * list show up after the adapter is notified.
     */
    ArrayList<ChemGioItem> items = new ArrayList<>();

    public ChemGioAdapter(Context context, ArrayList<ChemGioItem> items) {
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false keeps the parent's layout params
            // without adding the view twice.
            convertView = this.inflater.inflate(R.layout.item_chemgio, parent, false);
        }
        ChemGioItem item = (ChemGioItem) getItem(position);
        TextView txt_nameUser = (TextView) convertView.findViewById(R.id.txt_nameUser);
        TextView txt_time = (TextView) convertView.findViewById(R.id.txt_timeCreate);
        TextView txt_point = (TextView) convertView.findViewById(R.id.txt_diemUyTin);
        TextView txt_number = (TextView) convertView.findViewById(R.id.txt_number_choose);
        TextView txt_content_comment = (TextView) convertView.findViewById(R.id.txt_content_comment);
        ImageView img_avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
        // The avatar URL may be empty; the loader then shows the default avatar.
        ImageLoaderHelper.displayImage(item.getAvatar(), img_avatar);
        txt_time.setText(item.getCreateDate());
        txt_nameUser.setText(item.getUserName());
        // The score is joined into a label, e.g. a score of 5 gives "( Điểm uy tín :5)".
        txt_point.setText("( Điểm uy tín :" + item.getReputationScore() + ")");
        // NumberChoose is already text; String.valueOf shows a missing one as "null".
        txt_number.setText(String.valueOf(item.getNumberChoose()));
        txt_content_comment.setText(item.getContent());
        return convertView;
    }
}
