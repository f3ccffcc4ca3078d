// Stand-in for Realm's io.realm.RealmObject: the base class of stored objects. In this in-memory
// stand-in it is a plain class.
package io.realm;

public abstract class RealmObject {
}
