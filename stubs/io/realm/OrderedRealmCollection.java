/*
 * Stand-in for io.realm.OrderedRealmCollection (see Realm): here just a list.
 */
package io.realm;

import java.util.List;

/**
 * An ordered collection of records.
 */
public interface OrderedRealmCollection<E> extends List<E> {
}
