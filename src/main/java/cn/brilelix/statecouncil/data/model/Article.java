/*
 * A Realm-stored article row whose fields are matched by their Java names in query maps, for
 * example "columnId". One stored row can carry two articles packed into its text fields, and
 * decomposeArticle turns that row into two separate, unmanaged Article objects.
 */
package cn.brilelix.statecouncil.data.model;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmObject;

public class Article extends RealmObject {
    private int id;
    private String name;
    private String url;
    private String img;
    private String date;
    private String showType;
    private int columnId;

    /**
     * "both"行的 name/url/img/date 各以 | 连接两篇文章，拆成两篇
     */
    public List<Article> decomposeArticle() {
        List<Article> list = new ArrayList<>();
        // The result always holds exactly two articles, and id, showType and columnId are copied
        // unchanged into both.
        for (int i = 0; i < 2; i++) {
            Article a = new Article();
            a.setId(id);
            a.setName(part(name, i));
            a.setUrl(part(url, i));
            a.setImg(part(img, i));
            a.setDate(part(date, i));
            a.setShowType(showType);
            a.setColumnId(columnId);
            list.add(a);
        }
        return list;
    }

    /**
     * Returns segment i of value split on '|', and the -1 limit keeps empty trailing segments so
     * positions stay stable. For example, "A|B" gives "A" then "B", "A" gives "A" then "", "A|B|C"
     * drops "C", and null gives "" for both.
     */
    private static String part(String value, int i) {
        String[] parts = value == null ? new String[0] : value.split("\\|", -1);
        return i < parts.length ? parts[i] : "";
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }
}
