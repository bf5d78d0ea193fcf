/*
 * A data holder for one page of a comic source's list or search reply: the outer object keeps
 * status, the page of DataBean entries and the paging fields, and each DataBean keeps one comic's
 * id, title, cover, counts, tags and text. Nothing is checked or derived; paging values are stored
 * exactly as they are set.
 */
package cn.obronex.api.comic.response.list;

import java.util.List;

/**
 * List reply of a comic source. code and msg carry status; data carries one page of comics, key the search words, end whether it was the last page.
 */
public class ListResponse {

	private int code;
	private String msg;
	/**
	 * Null until setData is called; getData returns the same list, not a copy.
	 */
	private List<DataBean> data;
	/**
	 * A primitive boolean, so a reply that never sets it reads as not the last page.
	 */
	private boolean end;
	/**
	 * total and total_pages are ints that read 0 when never set.
	 */
	private int total;
	private int total_pages;
	/**
	 * The search words echoed back; it stays null for plain listings that never set it.
	 */
	private String key;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<DataBean> getData() {
		return data;
	}

	public boolean isEnd() {
		return end;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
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

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * One comic of the list.
	 */
	public static class DataBean {

		private String source;
		private String comic_id;
		private String cover;
		private String title;
		/**
		 * finish, latest and total are ints that read 0 when never set.
		 */
		private int finish;
		private int latest;
		private int total;
		private String latest_chapter;
		/**
		 * Stored as given and returned as the same list.
		 */
		private List<String> tags;
		private String author;
		private String description;
		/**
		 * A primitive boolean, so it reads false until set.
		 */
		private boolean vip;
		private String area;
		private String pub_date;
		private String extra;

		public String getSource() {
			return source;
		}

		public String getComic_id() {
			return comic_id;
		}

		public String getCover() {
			return cover;
		}

		public String getTitle() {
			return title;
		}

		public int getFinish() {
			return finish;
		}

		public int getLatest() {
			return latest;
		}

		public int getTotal() {
			return total;
		}

		public String getLatest_chapter() {
			return latest_chapter;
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

		public boolean isVip() {
			return vip;
		}

		public String getArea() {
			return area;
		}

		public String getPub_date() {
			return pub_date;
		}

		public String getExtra() {
			return extra;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public void setComic_id(String comic_id) {
			this.comic_id = comic_id;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setFinish(int finish) {
			this.finish = finish;
		}

		public void setLatest(int latest) {
			this.latest = latest;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public void setLatest_chapter(String latest_chapter) {
			this.latest_chapter = latest_chapter;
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

		public void setVip(boolean vip) {
			this.vip = vip;
		}
	}
}
