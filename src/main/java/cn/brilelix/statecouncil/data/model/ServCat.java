/*
 * A Realm-stored service column. ServCatServer queries it through maps keyed by these field names,
 * such as "parentId" or "middle", so renaming a field breaks those maps. The icon and parent link
 * are set locally rather than taken from a server.
 */
package cn.brilelix.statecouncil.data.model;

import io.realm.RealmObject;

public class ServCat extends RealmObject {
    private int id;
    private String title;
    private String url;
    private int imgRes;      //本地图标
    /**
     * Holds the local id of the parent column, which lets child columns be selected with a query
     * map on "parentId".
     */
    private long parentId;   //本地父栏目id
    private boolean middle;  //是否二级栏目

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public boolean isMiddle() {
        return middle;
    }

    public void setMiddle(boolean middle) {
        this.middle = middle;
    }
}
