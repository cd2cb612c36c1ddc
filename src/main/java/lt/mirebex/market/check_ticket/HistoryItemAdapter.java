/*
 * Turns each HistoryItem in a Realm collection into a list row showing its code, its time as a
 * formatted date and its status. getView inflates item_history only when it is given no recycled
 * row, caching the three TextViews in a ViewHolder stored as the row's tag so reused rows skip the
 * lookups. Rows are filled only while the adapter holds data.
 */
package lt.mirebex.market.check_ticket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import lt.mirebex.market.R;
import lt.mirebex.market.model.HistoryItem;

/**
 * Custom adapter that is used for ticket check history list view.
 * It provides the corresponding view for each history item in the data set.
 */

public class HistoryItemAdapter extends RealmBaseAdapter<HistoryItem> implements ListAdapter {
    public HistoryItemAdapter(OrderedRealmCollection<HistoryItem> data) {
        super(data);
    }

    /**
     * One instance is attached to each inflated row and fetched back from the tag when that row is
     * reused.
     */
    public static class ViewHolder {
        public TextView tvBarcode;
        public TextView tvDateTime;
        public TextView tvStatus;
    }

    @Override
    public HistoryItem getItem(int position) {
        return adapterData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.tvBarcode = (TextView) convertView.findViewById(R.id.textView_barcode);
            viewHolder.tvDateTime = (TextView) convertView.findViewById(R.id.textView_datetime);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.textView_status);

            // The else branch depends on this tag being set on every row this adapter inflates.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With null data the row is returned as it is, so a recycled row keeps the text it last
        // showed.
        if (adapterData != null) {
            final HistoryItem item = getItem(position);
            viewHolder.tvBarcode.setText(item.getCode());

            // getTime is read as epoch milliseconds, e.g. 0 formats as 1970-01-01 00:00:00 in a
            // UTC time zone.
            Date date = new Date();
            date.setTime(item.getTime());
            // A new formatter is built per row and uses the device's default locale and time zone,
            // so the same item can show different text on differently configured devices.
            SimpleDateFormat sdf = new SimpleDateFormat();
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
            viewHolder.tvDateTime.setText(sdf.format(date));

            viewHolder.tvStatus.setText(item.getStatus());
        }

        return convertView;
    }
}
