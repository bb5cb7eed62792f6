/*
 * A Realm-stored signed-in user with an id and name. UserServer keeps at most one of these at a
 * time, replacing any earlier user on each save.
 */
package cn.brilelix.statecouncil.data.model;

import io.realm.RealmObject;

public class User extends RealmObject {
    private int id;
    private String name;

    public User() {
    }

    public User(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
