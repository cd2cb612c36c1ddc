/*
 * Stand-in for io.realm.RealmBaseAdapter (see Realm).
 */
package io.realm;

import android.widget.BaseAdapter;

/**
 * A list adapter over a Realm collection. It refreshes its list view after each transaction.
 * Subclasses provide getItem and getView.
 */
public abstract class RealmBaseAdapter<T extends RealmObject> extends BaseAdapter {
    protected OrderedRealmCollection<T> adapterData;

    public RealmBaseAdapter(OrderedRealmCollection<T> data) {
        adapterData = data;
        Realm.addAdapter(this);
    }

    @Override
    public int getCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
