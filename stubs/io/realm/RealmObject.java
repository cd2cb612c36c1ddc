/*
 * Stand-in for io.realm.RealmObject (see Realm): the base class of the app's records.
 */
package io.realm;

/**
 * Base class of the records kept by the in-memory Realm.
 */
public abstract class RealmObject {
}
