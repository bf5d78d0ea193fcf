package cn.obronex.api.show.response.list;

import cn.obronex.api.show.response.relate.RelateResponse;

import java.util.List;

/**
 * One page of shows: the fields of RelateResponse plus the paging ones (end, total_pages) and the
 * search key.
 */
public class ListResponse {

    private int code;
    private String msg;
    private boolean end;
    private int total;
    private int total_pages;
    private String key;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal() {
        return total;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public boolean isEnd() {
        return end;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    /**
     * A list item carries the same fields as a related item.
     */
    public static class DataBean extends RelateResponse.DataBean {
    }
}
