/*
 * Serves HistoryItem records from a Realm collection by position for a list; getItem reads
 * straight from the data passed to the constructor, and ViewHolder declares no fields.
 */
package lt.mirebex.market.check_ticket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

import lt.mirebex.market.model.HistoryItem;

/**
 * Realm-backed adapter over history items; it provides no item views.
 */

public class HistoryAdapter extends RealmBaseAdapter<HistoryItem> implements ListAdapter {
    public HistoryAdapter(OrderedRealmCollection<HistoryItem> data) {
        super(data);
    }

    public static class ViewHolder {

    }

    @Override
    public HistoryItem getItem(int position) {
        // Indexes directly into the backing collection and returns the typed item rather than
        // Object; the position is not range-checked here.
        return adapterData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }


}
