// Stand-in for Realm's io.realm.RealmQuery: filters and sorts one in-memory table (see Realm).
// Field values are read by reflection, by field name, as Realm queries name fields.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /** Keeps objects whose field equals the value (case-sensitive). */
    public RealmQuery<E> equalTo(String field, String value) {
        // An unknown field name is caught only in findAll, where readField throws, and never when
        // the table is empty, whereas Realm's equalTo rejects it at once with
        // IllegalArgumentException.
        fields.add(field);
        values.add(value);
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        this.sortField = field;
        this.sortOrder = order;
        return this;
    }

    /** A snapshot of the matching objects; without sort, in insertion order. */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject object : Realm.table(clazz).values()) {
            if (matches(object)) {
                results.add(clazz.cast(object));
            }
        }
        if (sortField != null) {
            Comparator<E> byField = new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E a, E b) {
                    Comparable<Object> x = (Comparable<Object>) Realm.readField(a, sortField);
                    Comparable<Object> y = (Comparable<Object>) Realm.readField(b, sortField);
                    return x.compareTo(y);
                }
            };
            Collections.sort(results, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(byField) : byField);
        }
        return results;
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = Realm.readField(object, fields.get(i));
            Object wanted = values.get(i);
            if (actual == null ? wanted != null : !actual.equals(wanted)) {
                return false;
            }
        }
        return true;
    }
}
