/*
 * Queries, deletes and inserts ServCat rows through one Realm instance opened at construction.
 * Query maps name fields by their Java names. The instance must stay on its creating thread and be
 * closed with closeRealm.
 */
package cn.brilelix.statecouncil.data.server;

import java.util.List;
import java.util.Map;

import cn.brilelix.statecouncil.data.model.ServCat;
import io.realm.Realm;
import io.realm.RealmQuery;

public class ServCatServer {
    Realm realm = Realm.getDefaultInstance();

    /**
     * Each entry becomes an equality condition, and the conditions are joined with AND. An empty
     * map selects every ServCat. For example, {parentId: 2L, middle: true} selects the
     * second-level columns under parent 2.
     */
    private RealmQuery<ServCat> where(Map<String, Object> map) {
        RealmQuery<ServCat> query = realm.where(ServCat.class);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            query.equalTo(entry.getKey(), entry.getValue());
        }
        return query;
    }

    public List<ServCat> queryServCatsFromRealm(Map<String, Object> map) {
        return where(map).findAll();
    }

    public void deleServCatsFromRealm(final Map<String, Object> map) {
        realm.executeTransaction(r -> where(map).findAll().deleteAllFromRealm());
    }

    public void addServCatsToRealms(final List<ServCat> list) {
        // insert adds the rows without returning managed copies, so the list's objects remain
        // unmanaged.
        realm.executeTransaction(r -> r.insert(list));
    }

    public void closeRealm() {
        realm.close();
    }
}
