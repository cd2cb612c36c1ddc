/*
 * Stand-in for io.realm.RealmQuery (see Realm): only findAll, which the app calls.
 */
package io.realm;

/**
 * A query over every record of one class.
 */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> mClass;

    RealmQuery(Class<E> clazz) {
        mClass = clazz;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mClass);
    }
}
