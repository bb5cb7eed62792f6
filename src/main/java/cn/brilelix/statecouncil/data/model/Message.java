/*
 * A plain holder for a message's id, title, link and date. It is not stored in Realm and exposes
 * getters only.
 */
package cn.brilelix.statecouncil.data.model;

public class Message {
    private int id;
    private String title;
    private String url;
    private String date;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }
}
