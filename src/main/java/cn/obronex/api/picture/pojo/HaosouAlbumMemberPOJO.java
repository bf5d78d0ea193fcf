/*
 * Holds one album's details as a mutable bean: top-level counts, titles and flags, plus a list of
 * per-picture entries of the nested ListBean type. Each field is read and written only through its
 * matching getter and setter. Nothing validates, defaults or copies values, so the object carries
 * whatever was set on it. Accessor names keep the fields' underscored spelling, as in
 * getGroup_pageurl, so renaming a field means renaming its accessor pair too.
 */
package cn.obronex.api.picture.pojo;

import java.util.List;

public class HaosouAlbumMemberPOJO {

	/**
	 * Stays 0 until setCount is called, and nothing ties it to the size of list, so the two can
	 * disagree.
	 */
	private int count;
	private String group_pageurl;
	private String group_title;
	/**
	 * Primitive flags default to false when never set, so reading false cannot tell an unset flag
	 * from one set to false.
	 */
	private boolean living;
	private boolean summary;
	private String website_dspname;
	/**
	 * Null until setList is called; getList hands back this same reference, so changes a caller
	 * makes to the list show up in this object.
	 */
	private List<ListBean> list;

	public int getCount() {
		return count;
	}

	public String getGroup_pageurl() {
		return group_pageurl;
	}

	public String getGroup_title() {
		return group_title;
	}

	public List<ListBean> getList() {
		return list;
	}

	public String getWebsite_dspname() {
		return website_dspname;
	}

	public boolean isLiving() {
		return living;
	}

	public boolean isSummary() {
		return summary;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGroup_pageurl(String group_pageurl) {
		this.group_pageurl = group_pageurl;
	}

	public void setGroup_title(String group_title) {
		this.group_title = group_title;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	public void setLiving(boolean living) {
		this.living = living;
	}

	public void setSummary(boolean summary) {
		this.summary = summary;
	}

	public void setWebsite_dspname(String website_dspname) {
		this.website_dspname = website_dspname;
	}

	/**
	 * Static nested, so entries can be built without an album instance; index is kept as a String
	 * here, while the sibling result type keeps its index as an int.
	 */
	public static class ListBean {

		private String downurl;
		private int dspcnt;
		private String group_id;
		private String id;
		private String imageid;
		private String imgkey;
		private String index;
		/**
		 * Height, width and size are ints defaulting to 0, so a dimension that was never set reads
		 * as zero rather than null.
		 */
		private int pic_height;
		private String pic_pageurl;
		private int pic_size;
		private String pic_title;
		private String pic_url;
		private int pic_width;
		private String qhimg_url;

		public String getDownurl() {
			return downurl;
		}

		public int getDspcnt() {
			return dspcnt;
		}

		public String getGroup_id() {
			return group_id;
		}

		public String getId() {
			return id;
		}

		public String getImageid() {
			return imageid;
		}

		public String getImgkey() {
			return imgkey;
		}

		public String getIndex() {
			return index;
		}

		public int getPic_height() {
			return pic_height;
		}

		public String getPic_pageurl() {
			return pic_pageurl;
		}

		public int getPic_size() {
			return pic_size;
		}

		public String getPic_title() {
			return pic_title;
		}

		public String getPic_url() {
			return pic_url;
		}

		public int getPic_width() {
			return pic_width;
		}

		public String getQhimg_url() {
			return qhimg_url;
		}

		public void setDownurl(String downurl) {
			this.downurl = downurl;
		}

		public void setDspcnt(int dspcnt) {
			this.dspcnt = dspcnt;
		}

		public void setGroup_id(String group_id) {
			this.group_id = group_id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setImageid(String imageid) {
			this.imageid = imageid;
		}

		public void setImgkey(String imgkey) {
			this.imgkey = imgkey;
		}

		public void setIndex(String index) {
			this.index = index;
		}

		public void setPic_height(int pic_height) {
			this.pic_height = pic_height;
		}

		public void setPic_pageurl(String pic_pageurl) {
			this.pic_pageurl = pic_pageurl;
		}

		public void setPic_size(int pic_size) {
			this.pic_size = pic_size;
		}

		public void setPic_title(String pic_title) {
			this.pic_title = pic_title;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public void setPic_width(int pic_width) {
			this.pic_width = pic_width;
		}

		public void setQhimg_url(String qhimg_url) {
			this.qhimg_url = qhimg_url;
		}
	}
}
