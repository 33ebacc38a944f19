/*
 * Adapts a list of IntTriple entries to menu rows, each an image plus a name. The first value is
 * the row id, the second goes to setText, and the third is used as the image's background drawable
 * resource.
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

import model.IntTriple;

public final class MenuAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public ArrayList<IntTriple> items = new ArrayList<>();

    /**
     * Leaves context and inflater unset and items empty, so getView needs the two-argument
     * constructor.
     */
    public MenuAdapter() {
    }

    public MenuAdapter(Context context, ArrayList<IntTriple> items) {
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
        // Unlike the other adapters, ids come from the entry, so a row's id is its first value.
        return this.items.get(position).first;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_menu, parent, false);
        }
        IntTriple entry = (IntTriple) getItem(position);
        ImageView img_menu = (ImageView) convertView.findViewById(R.id.img_menu);
        TextView txt_name_menu = (TextView) convertView.findViewById(R.id.txt_name_menu);
        // Sets the background rather than the image source, so the drawable stretches to the
        // view's size.
        img_menu.setBackgroundResource(entry.third);
        txt_name_menu.setText(entry.second);
        return convertView;
    }
}
