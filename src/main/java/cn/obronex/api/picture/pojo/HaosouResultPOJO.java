/*
 * Carries one result page: an end flag, an error code, a message and a list of image entries held
 * in the nested DataBean type. It has only plain getters and setters, so each field starts at
 * Java's default of false, 0 or null until set, and no value is ever checked.
 */
package cn.obronex.api.picture.pojo;

import java.util.List;

public class HaosouResultPOJO {

	private boolean end;
	/**
	 * An int that stays 0 unless setError is called, so an object nobody filled in looks the same
	 * as one whose error was set to 0.
	 */
	private int error;
	private String msg;
	/**
	 * getData returns this list itself, not a copy, and it stays null until setData runs.
	 */
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isEnd() {
		return end;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public static class DataBean {

		private String downurl;
		private String downurl_thumb;
		private int grp_count;
		private String id;
		private String imageid;
		/**
		 * Image height and width are Strings here, unlike grp_count, index and type. Callers must
		 * parse them before doing arithmetic and must handle null or non-numeric text themselves.
		 */
		private String img_height;
		private String img_url;
		private String img_width;
		private int index;
		private String purl;
		private String qhimg_url;
		private String src;
		private String title;
		private int type;

		public String getDownurl() {
			return downurl;
		}

		public String getDownurl_thumb() {
			return downurl_thumb;
		}

		public int getGrp_count() {
			return grp_count;
		}

		public String getId() {
			return id;
		}

		public String getImageid() {
			return imageid;
		}

		public String getImg_height() {
			return img_height;
		}

		public String getImg_url() {
			return img_url;
		}

		public String getImg_width() {
			return img_width;
		}

		public int getIndex() {
			return index;
		}

		public String getPurl() {
			return purl;
		}

		public String getQhimg_url() {
			return qhimg_url;
		}

		public String getSrc() {
			return src;
		}

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}

		public void setDownurl(String downurl) {
			this.downurl = downurl;
		}

		public void setDownurl_thumb(String downurl_thumb) {
			this.downurl_thumb = downurl_thumb;
		}

		public void setGrp_count(int grp_count) {
			this.grp_count = grp_count;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setImageid(String imageid) {
			this.imageid = imageid;
		}

		public void setImg_height(String img_height) {
			this.img_height = img_height;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

		public void setImg_width(String img_width) {
			this.img_width = img_width;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setPurl(String purl) {
			this.purl = purl;
		}

		public void setQhimg_url(String qhimg_url) {
			this.qhimg_url = qhimg_url;
		}

		public void setSrc(String src) {
			this.src = src;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
