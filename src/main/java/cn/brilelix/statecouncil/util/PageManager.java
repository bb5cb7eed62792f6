/*
 * Tracks a zero-based page index against a page count set from outside. hasNextPage compares index
 * + 1 with the count: with a count of 3, pages 0 and 1 report a next page and page 2 does not.
 */
package cn.brilelix.statecouncil.util;

/**
 * 分页: 页码从0开始, 总页数由服务器给出
 */
public class PageManager {
    private int pageSize = 10;
    private long pageIndex = 0;
    /**
     * Stays 0 until setPageCount is called, so hasNextPage is false before then.
     */
    private int pageCount = 0;

    public int getPageSize() {
        return pageSize;
    }

    public long getPageIndex() {
        return pageIndex;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public boolean hasNextPage() {
        return pageIndex + 1 < pageCount;
    }

    public void nextPage() {
        pageIndex++;
    }

    /**
     * Resets only the index; the last page count is kept until setPageCount is called again.
     */
    public void reset() {
        pageIndex = 0;
    }
}
