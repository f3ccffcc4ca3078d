// Stand-in for Realm (io.realm:realm-android), whose library needs its own native code and build
// plug-in. Objects are kept in memory, one table per class, keyed by the field marked @PrimaryKey,
// in insertion order. The tables are static, so every Realm instance in the process sees the same
// data, as every instance of one configuration shares one file. Writes apply at once; a
// transaction only brackets them.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm {

    private static final Map<Class<?>, LinkedHashMap<Object, RealmObject>> TABLES = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /** Nothing to load: the tables live in memory. */
    public static void init(Context context) {
    }

    /** Every configuration opens the same in-memory tables, so there is nothing to remember. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * If execute throws, the exception passes on and the writes it already made stay, whereas
     * Realm cancels the transaction and undoes them before rethrowing.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** Removes every object of the class. */
    public void delete(Class<? extends RealmObject> clazz) {
        table(clazz).clear();
    }

    /** Stores the object itself, replacing a stored one with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        table(object.getClass()).put(primaryKey(object), object);
        return object;
    }

    static synchronized LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        LinkedHashMap<Object, RealmObject> table = TABLES.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            TABLES.put(clazz, table);
        }
        return table;
    }

    static Object primaryKey(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return readField(object, field);
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey field");
    }

    static Object readField(Object object, String name) {
        try {
            return readField(object, object.getClass().getDeclaredField(name));
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName(), e);
        }
    }

    private static Object readField(Object object, Field field) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
