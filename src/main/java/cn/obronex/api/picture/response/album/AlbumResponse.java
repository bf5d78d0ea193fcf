/*
 * Shapes an album reply: a status code, an album id, a count, a message and a list of picture
 * entries of the nested DataBean type. It is a mutable bean with one getter and one setter per
 * field. A caller fills it by calling setters in any order, and nothing is checked or derived
 * between fields.
 */
package cn.obronex.api.picture.response.album;

import java.util.List;

public class AlbumResponse {

	/**
	 * Defaults to 0 when never set; the class gives that value no special meaning.
	 */
	private int code;
	private String album_id;
	/**
	 * Set separately from data, so it equals the size of data only if the caller keeps the two in
	 * step.
	 */
	private int count;
	private String msg;
	private List<DataBean> data;

	public int getCode() {
		return code;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public int getCount() {
		return count;
	}

	public List<DataBean> getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public static class DataBean {

		/**
		 * album_count and has_album are set independently, so has_album can be false while
		 * album_count is nonzero, or the reverse.
		 */
		private int album_count;
		private int thumb_width;
		private String source;
		private String picture_id;
		private int width;
		private String url;
		private String extra;
		private String thumb_url;
		private int thumb_height;
		private int image_type;
		/**
		 * Each entry has its own album_id beside the top-level one, and nothing here makes them
		 * match.
		 */
		private String album_id;
		private int height;
		private String title;
		private boolean has_album;
		/**
		 * Null until setTags runs; getTags returns the same list reference that was set.
		 */
		private List<String> tags;

		public int getAlbum_count() {
			return album_count;
		}

		public int getThumb_width() {
			return thumb_width;
		}

		public String getSource() {
			return source;
		}

		public String getPicture_id() {
			return picture_id;
		}

		public int getWidth() {
			return width;
		}

		public String getUrl() {
			return url;
		}

		public String getExtra() {
			return extra;
		}

		public String getThumb_url() {
			return thumb_url;
		}

		public int getThumb_height() {
			return thumb_height;
		}

		public int getImage_type() {
			return image_type;
		}

		public String getAlbum_id() {
			return album_id;
		}

		public int getHeight() {
			return height;
		}

		public String getTitle() {
			return title;
		}

		public boolean isHas_album() {
			return has_album;
		}

		public List<String> getTags() {
			return tags;
		}

		public void setAlbum_count(int album_count) {
			this.album_count = album_count;
		}

		public void setThumb_width(int thumb_width) {
			this.thumb_width = thumb_width;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public void setPicture_id(String picture_id) {
			this.picture_id = picture_id;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public void setThumb_url(String thumb_url) {
			this.thumb_url = thumb_url;
		}

		public void setThumb_height(int thumb_height) {
			this.thumb_height = thumb_height;
		}

		public void setImage_type(int image_type) {
			this.image_type = image_type;
		}

		public void setAlbum_id(String album_id) {
			this.album_id = album_id;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setHas_album(boolean has_album) {
			this.has_album = has_album;
		}

		public void setTags(List<String> tags) {
			this.tags = tags;
		}
	}
}
