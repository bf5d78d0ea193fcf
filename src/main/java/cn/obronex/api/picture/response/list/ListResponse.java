package cn.obronex.api.picture.response.list;

import cn.obronex.api.picture.response.album.AlbumResponse;
import java.util.List;

/**
 * List reply of a picture source. code and msg carry status; data carries one page of pictures,
 * key the search words, end whether it was the last page. T is the type of one entry.
 */
public class ListResponse<T> {

	private int code;
	private String msg;
	private String key;
	private boolean end;
	private int total;
	private int total_pages;
	private List<T> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getKey() {
		return key;
	}

	public boolean isEnd() {
		return end;
	}

	public int getTotal() {
		return total;
	}

	public int getTotal_pages() {
		return total_pages;
	}

	public List<T> getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTotal_pages(int total_pages) {
		this.total_pages = total_pages;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	/** One picture of the list, with the same fields as a picture of an album. */
	public static class DataBean extends AlbumResponse.DataBean {
	}
}
