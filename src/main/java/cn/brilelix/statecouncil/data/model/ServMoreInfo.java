/*
 * A non-persisted description of a service section: a title and link, a list of entry beans, and a
 * locally set display type. It is an int here, while Article stores its showType as a String.
 */
package cn.brilelix.statecouncil.data.model;

import java.util.List;

public class ServMoreInfo {
    private String title;
    private String url;
    /**
     * Each bean in this list holds one entry's title, link and local icon resource. The list stays
     * null until setMobileNetWorkVOs is called.
     */
    private List<MobileNetWorkVOsBean> mobileNetWorkVOs;
    private int showType;  //本地显示类型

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

    public List<MobileNetWorkVOsBean> getMobileNetWorkVOs() {
        return mobileNetWorkVOs;
    }

    public void setMobileNetWorkVOs(List<MobileNetWorkVOsBean> mobileNetWorkVOs) {
        this.mobileNetWorkVOs = mobileNetWorkVOs;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * This nested class is static, so a bean can be created without an outer ServMoreInfo
     * instance.
     */
    public static class MobileNetWorkVOsBean {
        private String title;
        private String url;
        private int imgRes;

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
    }
}
