/*
 * Stand-in for io.realm.RealmResults (see Realm): a live read-only view of the in-memory store.
 */
package io.realm;

import java.util.AbstractList;

/**
 * Every record of one class in insertion order. It reads the store on each call, so it shows
 * what later transactions insert.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final Class<E> mClass;

    RealmResults(Class<E> clazz) {
        mClass = clazz;
    }

    @Override
    public E get(int index) {
        return mClass.cast(Realm.records(mClass).get(index));
    }

    @Override
    public int size() {
        return Realm.records(mClass).size();
    }
}
