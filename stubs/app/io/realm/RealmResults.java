// Stand-in for Realm's io.realm.RealmResults (not the real library): a plain list of query hits.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
    private final Class<E> clazz;

    RealmResults(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * Works outside a transaction, unlike Realm, which throws.
     */
    public boolean deleteAllFromRealm() {
        Realm.remove(clazz, this);
        return true;
    }
}
