/*
 * A plain data holder for one chapter's page reply: the outer object keeps status, chapter id,
 * source and the page list, and each DataBean keeps one page's full-size and thumbnail address and
 * dimensions. Values are only stored and returned; nothing is checked or derived.
 */
package cn.obronex.api.comic.response.chapterdata;

import java.util.List;

/**
 * Pages of one comic chapter. code and msg carry status; data carries the page images in order.
 */
public class ChapterDataResponse {

	/**
	 * An int, so a reply whose status was never set reads 0.
	 */
	private int code;
	private String msg;
	private String chapter_id;
	private String source;
	/**
	 * Null until setData is called; getData returns the very list that was set, so changes through
	 * either side are seen by both.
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

	public void setChapter_id(String chapter_id) {
		this.chapter_id = chapter_id;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * One page image of the chapter.
	 */
	public static class DataBean {

		private String source;
		private String image_id;
		/**
		 * A long, unlike the int dimensions, so byte counts above 2147483647 still fit.
		 */
		private long size;
		private int width;
		private int height;
		/**
		 * The thumbnail's dimensions are kept apart from width and height, which belong to the
		 * full image at url.
		 */
		private int thumb_width;
		private int thumb_height;
		private String url;
		private String thumb_url;

		public String getSource() {
			return source;
		}

		public String getImage_id() {
			return image_id;
		}

		public long getSize() {
			return size;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public String getUrl() {
			return url;
		}

		public String getThumb_url() {
			return thumb_url;
		}

		public int getThumb_width() {
			return thumb_width;
		}

		public int getThumb_height() {
			return thumb_height;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public void setImage_id(String image_id) {
			this.image_id = image_id;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setThumb_width(int thumb_width) {
			this.thumb_width = thumb_width;
		}

		public void setThumb_height(int thumb_height) {
			this.thumb_height = thumb_height;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setThumb_url(String thumb_url) {
			this.thumb_url = thumb_url;
		}
	}
}
