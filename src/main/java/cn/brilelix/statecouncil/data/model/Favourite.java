/*
 * A Realm-stored bookmark of a page. It holds the title, date, image and link, plus the save time
 * that FavouriteServer compares when ordering, and FavouriteServer looks entries up by url.
 */
package cn.brilelix.statecouncil.data.model;

import io.realm.RealmObject;

public class Favourite extends RealmObject {
    private String title;
    private String date;
    private String img;
    private String url;
    private long time;

    /**
     * Realm needs this no-argument constructor to build managed objects. App code uses the full
     * constructor instead.
     */
    public Favourite() {
    }

    public Favourite(String title, String date, String img, String url, long time) {
        this.title = title;
        this.date = date;
        this.img = img;
        this.url = url;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }
}
