/*
 * Stores, removes and checks Favourite rows by url through one Realm instance opened at
 * construction. That instance must be used on the creating thread and closed with closeRealm once
 * the caller is done.
 */
package cn.brilelix.statecouncil.data.server;

import java.util.Collections;
import java.util.List;

import cn.brilelix.statecouncil.data.model.Favourite;
import io.realm.Realm;

public class FavouriteServer {
    Realm realm = Realm.getDefaultInstance();

    public void addFavouriteToRealm(final Favourite favourite) {
        // Every call stores a new row, and nothing here stops two favourites from sharing a url.
        // deleFavouriteFromRealm would then remove both together.
        realm.executeTransaction(r -> r.copyToRealm(favourite));
    }

    public void deleFavouriteFromRealm(final String url) {
        // Removes all rows with this url in one transaction, so several rows sharing the url go at
        // once.
        realm.executeTransaction(r -> r.where(Favourite.class).equalTo("url", url).findAll().deleteAllFromRealm());
    }

    public boolean existFavouriteInRealm(String url) {
        return realm.where(Favourite.class).equalTo("url", url).findFirst() != null;
    }

    //按收藏时间倒序
    public List<Favourite> queryFavouritesFromRealm() {
        List<Favourite> list = realm.where(Favourite.class).findAll();
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    public void closeRealm() {
        realm.close();
    }
}
