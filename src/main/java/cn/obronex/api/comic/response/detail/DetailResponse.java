/*
 * A flat data holder for one comic's detail reply: status, then the comic's id, title, cover,
 * tags, author, description, counts and dates as single fields. There is no nested type; values
 * are only stored and returned, and nothing is checked or derived.
 */
package cn.obronex.api.comic.response.detail;

import java.util.List;

/**
 * Detail of one comic. code and msg carry status, the other fields describe the comic.
 */
public class DetailResponse {

	private int code;
	private String msg;
	private String source;
	private String comic_id;
	private String title;
	private String cover;
	/**
	 * Stored as given; getTags returns the same list, and it stays null until setTags is called.
	 */
	private List<String> tags;
	private String author;
	private String description;
	/**
	 * An int rather than a boolean, so its meaning rests on the values the source sends; unset it
	 * reads 0.
	 */
	private int finish;
	/**
	 * total and latest are ints that read 0 when never set.
	 */
	private int total;
	private int latest;
	private String area;
	private String latest_chapter;
	private String pub_date;
	/**
	 * A primitive boolean, so it reads false until set.
	 */
	private boolean vip;
	private String extra;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getSource() {
		return source;
	}

	public String getComic_id() {
		return comic_id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public List<String> getTags() {
		return tags;
	}

	public String getAuthor() {
		return author;
	}

	public String getDescription() {
		return description;
	}

	public int getFinish() {
		return finish;
	}

	public int getTotal() {
		return total;
	}

	public int getLatest() {
		return latest;
	}

	public String getArea() {
		return area;
	}

	public String getLatest_chapter() {
		return latest_chapter;
	}

	public String getPub_date() {
		return pub_date;
	}

	public boolean isVip() {
		return vip;
	}

	public String getExtra() {
		return extra;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setComic_id(String comic_id) {
		this.comic_id = comic_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setLatest(int latest) {
		this.latest = latest;
	}
}
