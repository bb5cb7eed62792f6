/*
 * Reads, deletes and inserts Article rows through one Realm instance opened when the object is
 * built. Realm instances are tied to their thread, so each server must be used on the thread that
 * created it. closeRealm must be called once the caller is done, and results read earlier become
 * unusable after that.
 */
package cn.brilelix.statecouncil.data.server;

import java.util.List;
import java.util.Map;

import cn.brilelix.statecouncil.data.model.Article;
import io.realm.Realm;
import io.realm.RealmQuery;

public class ArticleServer {
    Realm realm = Realm.getDefaultInstance();

    /**
     * Each map entry adds one equality condition on the field named by its key, and the conditions
     * combine with AND. An empty map matches every Article. For example, {columnId: 3} selects
     * only the rows whose columnId is 3.
     */
    private RealmQuery<Article> where(Map<String, Object> map) {
        RealmQuery<Article> query = realm.where(Article.class);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            query.equalTo(entry.getKey(), entry.getValue());
        }
        return query;
    }

    public List<Article> queryArticlesFromRealm(Map<String, Object> map) {
        return where(map).findAll();
    }

    public void deleArticlesFromRealm(final Map<String, Object> map) {
        realm.executeTransaction(r -> where(map).findAll().deleteAllFromRealm());
    }

    public void addArticlesToRealms(final List<Article> list) {
        // insert writes the rows without returning managed copies, so the objects in list stay
        // unmanaged.
        realm.executeTransaction(r -> r.insert(list));
    }

    public void closeRealm() {
        realm.close();
    }
}
