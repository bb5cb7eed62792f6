/*
 * Keeps the signed-in user in Realm and allows at most one stored user at a time. The Realm
 * instance is opened when the object is built and must be released with closeRealm.
 */
package cn.brilelix.statecouncil.data.server;

import cn.brilelix.statecouncil.data.model.User;
import io.realm.Realm;

public class UserServer {
    Realm realm = Realm.getDefaultInstance();

    //只保存一个用户
    public void addUserToRealm(final User user) {
        realm.executeTransaction(r -> {
            // Deleting first, in the same transaction, guarantees a single User row afterwards
            // even if a different user was stored before.
            r.where(User.class).findAll().deleteAllFromRealm();
            r.copyToRealm(user);
        });
    }

    public void deleUserFromRealm() {
        realm.executeTransaction(r -> r.where(User.class).findAll().deleteAllFromRealm());
    }

    public boolean existUserInRealm() {
        return queryUserFromRealm() != null;
    }

    public User queryUserFromRealm() {
        return realm.where(User.class).findFirst();
    }

    public void closeRealm() {
        realm.close();
    }
}
