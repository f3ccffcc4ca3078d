// Stand-in for Realm's io.realm.RealmResults: the objects a query found, as a list.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults() {
    }

    /** Removes these objects from their table, and empties this list. */
    public void deleteAllFromRealm() {
        for (E object : this) {
            // No write transaction is needed here, unlike Realm.
            Realm.table(object.getClass()).remove(Realm.primaryKey(object));
        }
        clear();
    }
}
