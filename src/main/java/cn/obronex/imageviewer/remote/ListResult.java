/*
 * Status of a list request plus the shows found and the paging figures set by the list parsers.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.imageviewer.data.Status;

import java.util.List;

public final class ListResult extends Status {

    /**
     * Null on results built only from a code and message, such as 401 or 601.
     */
    private List<Show> items;
    /**
     * True when the reply marked the list as finished; false by default.
     */
    private boolean end;
    private int total;
    private int page;

    private int totalPages;

    public ListResult(int code, String msg) {
        super(code, msg);
    }

    public List<Show> getItems() {
        return items;
    }

    // you need add setter to set value

    public void setItems(List<Show> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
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
