/*
 * Stand-in for io.realm.Realm. The served Realm releases load native Android libraries, which
 * can't load under Robolectric, so this keeps records in memory instead, with only the members
 * the app calls.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * In-memory Realm: one store of records per class, kept for the life of the process. Records are
 * only read and written on the main thread, where async transactions run.
 */
public class Realm {

    /**
     * The work of a transaction; it inserts through the realm it is given.
     */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<Class<?>, List<RealmObject>> sStore = new HashMap<>();

    // Adapters to refresh after each transaction; weak, so a dropped list view lets its adapter go.
    private static final Set<RealmBaseAdapter<?>> sAdapters =
            Collections.newSetFromMap(new WeakHashMap<RealmBaseAdapter<?>, Boolean>());

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Posts the transaction to the main thread; once it has run, the adapters are told that the
     * data changed.
     */
    public void executeTransactionAsync(final Transaction transaction) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                transaction.execute(Realm.this);
                for (RealmBaseAdapter<?> adapter : new ArrayList<>(sAdapters)) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void insert(RealmObject object) {
        records(object.getClass()).add(object);
    }

    public void close() {
    }

    /**
     * The live list of the records of a class; results read straight from it.
     */
    static List<RealmObject> records(Class<?> clazz) {
        List<RealmObject> list = sStore.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            sStore.put(clazz, list);
        }
        return list;
    }

    static void addAdapter(RealmBaseAdapter<?> adapter) {
        sAdapters.add(adapter);
    }
}
