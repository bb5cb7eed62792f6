// Stand-in for Realm's io.realm.RealmModel (not the real library): marker for stored classes.
package io.realm;

public interface RealmModel {
}
