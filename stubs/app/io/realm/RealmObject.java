// Stand-in for Realm's io.realm.RealmObject (not the real library): base class of stored models.
package io.realm;

/**
 * Empty, unlike Realm's RealmObject, which has isValid and deleteFromRealm.
 */
public abstract class RealmObject implements RealmModel {
}
