// Stand-in for Realm's io.realm.RealmQuery (not the real library): equalTo filters by field value.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final List<E> rows;

    RealmQuery(Class<E> clazz, List<E> rows) {
        this.clazz = clazz;
        // Rows are copied at where(), so later additions are missed; Realm reads the data when
        // findAll or findFirst runs.
        this.rows = new ArrayList<>(rows);
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        try {
            Field f = clazz.getDeclaredField(field);
            f.setAccessible(true);
            for (Iterator<E> it = rows.iterator(); it.hasNext(); ) {
                if (!same(f.get(it.next()), value)) it.remove();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
        return this;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(clazz);
        results.addAll(rows);
        return results;
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
