/*
 * Shows a list of single-entry string maps as rows of R.layout.item_simple, with each map's key in
 * one text view and its value in the other. Rows handed back by the list are reused, and an item's
 * id is its position.
 */
package lt.mirebex.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists response fields: each map holds one key (the field's label) and its value.
 */
public class SimpleAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The list is held as passed, with no copy made, so the adapter always reads the caller's
     * current contents.
     */
    private ArrayList<Map<String, String>> mItems;

    public SimpleAdapter(Context context, ArrayList<Map<String, String>> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow the row order and not the map they show.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is handed back for reuse, and both text views are set
        // below every time, so a reused row never keeps an earlier item.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_simple, parent, false);
        }

        // Only the first entry the iterator yields is shown, so extra entries are ignored, and an
        // empty map throws NoSuchElementException here.
        Map.Entry<String, String> entry = getItem(position).entrySet().iterator().next();
        ((TextView) convertView.findViewById(R.id.textView_key)).setText(entry.getKey());
        ((TextView) convertView.findViewById(R.id.textView_value)).setText(entry.getValue());

        return convertView;
    }
}
