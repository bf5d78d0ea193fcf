/*
 * A plain data holder for one comic's chapter reply: the outer object keeps status, comic id and
 * the chapter list, and each DataBean keeps one chapter's id, title, page count, paid flag and
 * date. Values are only stored and returned, never checked.
 */
package cn.obronex.api.comic.response.chapterlist;

import java.util.List;

/**
 * Chapters of one comic. code and msg carry status; data carries the chapters in order.
 */
public class ChapterListResponse {

	private int code;
	private String msg;
	private String comic_id;
	/**
	 * Null until setData is called; getData returns the same list, not a copy.
	 */
	private List<DataBean> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setComic_id(String comic_id) {
		this.comic_id = comic_id;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * One chapter of the comic.
	 */
	public static class DataBean {

		private String source;
		private String chapter_id;
		private String title;
		/**
		 * An int that stays 0 when never set, so a count of 0 cannot be told apart from an unset
		 * one.
		 */
		private int image_count;
		/**
		 * A primitive boolean, so a chapter whose flag is never set reads as not paid.
		 */
		private boolean vip;
		private String pub_date;
		private String cover;
		private String description;
		private String extra;

		public String getSource() {
			return source;
		}

		public String getChapter_id() {
			return chapter_id;
		}

		public String getTitle() {
			return title;
		}

		public int getImage_count() {
			return image_count;
		}

		public boolean isVip() {
			return vip;
		}

		public String getPub_date() {
			return pub_date;
		}

		public String getCover() {
			return cover;
		}

		public String getDescription() {
			return description;
		}

		public String getExtra() {
			return extra;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public void setChapter_id(String chapter_id) {
			this.chapter_id = chapter_id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImage_count(int image_count) {
			this.image_count = image_count;
		}

		public void setVip(boolean vip) {
			this.vip = vip;
		}

		public void setPub_date(String pub_date) {
			this.pub_date = pub_date;
		}
	}
}
