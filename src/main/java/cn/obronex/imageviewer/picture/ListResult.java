/*
 * Holds a status plus the pictures and paging values of one list page.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.imageviewer.data.Status;

import java.util.List;

public final class ListResult extends Status {
    /**
     * Null for results built from only a code and message, such as error results.
     */
    private List<Picture> pictures;
    private int total, totalPages,page;
    /**
     * Copied from the reply's end flag by ListParser.
     */
    private boolean end;

    public ListResult(int code, String msg) {
        super(code, msg);
    }

    /**
     * Returns the list as stored, not a copy.
     */
    public List<Picture> getPictures() {
        return pictures;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public boolean isEnd() {
        return end;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
