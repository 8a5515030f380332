/*
 * Stand-in for Realm (io.realm), whose native core does not run on the JVM: an in-memory store of the objects
 * that createObject made, shared by every instance, with queries that really filter by field.
 */
package io.realm;

import java.io.Closeable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm implements Closeable {
    static final List<RealmObject> objects = new CopyOnWriteArrayList<>();

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.newInstance();
            objects.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    @Override
    public void close() {
    }
}
