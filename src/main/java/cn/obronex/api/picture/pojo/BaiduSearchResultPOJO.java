/*
 * Holds a page of search results: an outer object with an ad field, a string and a list of
 * DataBean records. Each DataBean carries many picture fields and its own list of ReplaceUrlBean
 * pairs. Every class here only stores and returns values through getters and setters; nothing is
 * checked, derived or kept in sync between fields. Unset int fields read 0 and unset reference
 * fields read null, so a partly filled record cannot be told apart from one whose values really
 * are 0.
 */
package cn.obronex.api.picture.pojo;

import java.util.List;

public class BaiduSearchResultPOJO {
	/**
	 * Typed Object, so any value is accepted and callers must check its runtime type before use.
	 */
	private Object adData;
	/**
	 * Null rather than empty until setData is called. getData hands back this same list, so
	 * null-check it before looping, and know that edits through it change this object.
	 */
	private List<DataBean> data;
	private String gsm;

	public Object getAdData() {
		return adData;
	}

	public List<DataBean> getData() {
		return data;
	}

	public String getGsm() {
		return gsm;
	}

	public void setAdData(Object adData) {
		this.adData = adData;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public void setGsm(String gsm) {
		this.gsm = gsm;
	}

	/**
	 * Shares many field names with BaiduAlbumMemberPOJO but is an unrelated class, so moving data
	 * between the two needs a field-by-field copy.
	 */
	public static class DataBean {

		private String cont_sign;
		private int dataId;
		private String di;
		private String encodedFromUrl;
		private String encodedObjUrl;
		private Object face_info;
		private String feeds_set_sign;
		private String fromurl;
		/**
		 * width/height, ori_width/ori_height and tn_width/tn_height are three independent size
		 * pairs. Nothing fills one pair from another, so any of them may be 0 while the others are
		 * set.
		 */
		private int height;
		private String hoverurl;
		private int id;
		private int img_set_count;
		private Object img_size;
		private String imgnewsDate;
		/**
		 * Stored as an int rather than a boolean, so any number can be held here. A caller that
		 * treats it as a flag must decide for itself how to read each value.
		 */
		private int is_gif;
		/**
		 * Kept as Object, while imgnewsDate above is a String; the two are stored independently of
		 * each other.
		 */
		private Object news_date;
		private String obj_sign;
		private String obj_url;
		private int ori_height;
		private int ori_width;
		private int partner_id;
		private int personalized;
		private Object pic_set;
		private int picture_id;
		/**
		 * Holds DataBean.ReplaceUrlBean elements, which are a different type from the
		 * ReplaceUrlBean nested in BaiduAlbumMemberPOJO.
		 */
		private List<ReplaceUrlBean> replaceUrl;
		private String set_sign;
		private String set_tag;
		private String simid;
		private Object simidInfoService;
		private int spn;
		private int srctype;
		private String starUpLoadType;
		private String thumbnail_url;
		private String thumburl;
		private String title;
		private int tn_height;
		private int tn_width;
		/**
		 * A separate field from tn_width. setTnwidth and setTn_width each update only their own
		 * field, so the two values may disagree.
		 */
		private int tnwidth;
		/**
		 * Like face_info, img_size, pic_set, simidInfoService and the wise fields, this is typed
		 * Object and stored without any check on its shape.
		 */
		private Object tujiTags;
		private int tujiType;
		private String type;
		private String videoURL;
		private String videoUid;
		private int width;
		private Object wiseCardList;
		private Object wiseCardNum;
		private Object wiseStarName;
		private int youtu_type;

		public String getCont_sign() {
			return cont_sign;
		}

		public int getDataId() {
			return dataId;
		}

		public String getDi() {
			return di;
		}

		public String getEncodedFromUrl() {
			return encodedFromUrl;
		}

		public String getEncodedObjUrl() {
			return encodedObjUrl;
		}

		public Object getFace_info() {
			return face_info;
		}

		public String getFeeds_set_sign() {
			return feeds_set_sign;
		}

		public String getFromurl() {
			return fromurl;
		}

		public int getHeight() {
			return height;
		}

		public String getHoverurl() {
			return hoverurl;
		}

		public int getId() {
			return id;
		}

		public int getImg_set_count() {
			return img_set_count;
		}

		public Object getImg_size() {
			return img_size;
		}

		public String getImgnewsDate() {
			return imgnewsDate;
		}

		public int getIs_gif() {
			return is_gif;
		}

		public Object getNews_date() {
			return news_date;
		}

		public String getObj_sign() {
			return obj_sign;
		}

		public String getObj_url() {
			return obj_url;
		}

		public int getOri_height() {
			return ori_height;
		}

		public int getOri_width() {
			return ori_width;
		}

		public int getPartner_id() {
			return partner_id;
		}

		public int getPersonalized() {
			return personalized;
		}

		public Object getPic_set() {
			return pic_set;
		}

		public int getPicture_id() {
			return picture_id;
		}

		/**
		 * Returns the stored list reference rather than a copy, and returns null when no list was
		 * set.
		 */
		public List<ReplaceUrlBean> getReplaceUrl() {
			return replaceUrl;
		}

		public String getSet_sign() {
			return set_sign;
		}

		public String getSet_tag() {
			return set_tag;
		}

		public String getSimid() {
			return simid;
		}

		public Object getSimidInfoService() {
			return simidInfoService;
		}

		public int getSpn() {
			return spn;
		}

		public int getSrctype() {
			return srctype;
		}

		public String getStarUpLoadType() {
			return starUpLoadType;
		}

		public String getThumbnail_url() {
			return thumbnail_url;
		}

		public String getThumburl() {
			return thumburl;
		}

		public String getTitle() {
			return title;
		}

		public int getTn_height() {
			return tn_height;
		}

		public int getTn_width() {
			return tn_width;
		}

		/**
		 * Reads tnwidth, not tn_width, so use the accessor that matches the field the value was
		 * written to.
		 */
		public int getTnwidth() {
			return tnwidth;
		}

		public Object getTujiTags() {
			return tujiTags;
		}

		public int getTujiType() {
			return tujiType;
		}

		public String getType() {
			return type;
		}

		public String getVideoURL() {
			return videoURL;
		}

		public String getVideoUid() {
			return videoUid;
		}

		public int getWidth() {
			return width;
		}

		public Object getWiseCardList() {
			return wiseCardList;
		}

		public Object getWiseCardNum() {
			return wiseCardNum;
		}

		public Object getWiseStarName() {
			return wiseStarName;
		}

		public int getYoutu_type() {
			return youtu_type;
		}

		public void setCont_sign(String cont_sign) {
			this.cont_sign = cont_sign;
		}

		public void setDataId(int dataId) {
			this.dataId = dataId;
		}

		public void setDi(String di) {
			this.di = di;
		}

		public void setEncodedFromUrl(String encodedFromUrl) {
			this.encodedFromUrl = encodedFromUrl;
		}

		public void setEncodedObjUrl(String encodedObjUrl) {
			this.encodedObjUrl = encodedObjUrl;
		}

		public void setFace_info(Object face_info) {
			this.face_info = face_info;
		}

		public void setFeeds_set_sign(String feeds_set_sign) {
			this.feeds_set_sign = feeds_set_sign;
		}

		public void setFromurl(String fromurl) {
			this.fromurl = fromurl;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setHoverurl(String hoverurl) {
			this.hoverurl = hoverurl;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setImg_set_count(int img_set_count) {
			this.img_set_count = img_set_count;
		}

		public void setImg_size(Object img_size) {
			this.img_size = img_size;
		}

		public void setImgnewsDate(String imgnewsDate) {
			this.imgnewsDate = imgnewsDate;
		}

		public void setIs_gif(int is_gif) {
			this.is_gif = is_gif;
		}

		public void setNews_date(Object news_date) {
			this.news_date = news_date;
		}

		public void setObj_sign(String obj_sign) {
			this.obj_sign = obj_sign;
		}

		public void setObj_url(String obj_url) {
			this.obj_url = obj_url;
		}

		public void setOri_height(int ori_height) {
			this.ori_height = ori_height;
		}

		public void setOri_width(int ori_width) {
			this.ori_width = ori_width;
		}

		public void setPartner_id(int partner_id) {
			this.partner_id = partner_id;
		}

		public void setPersonalized(int personalized) {
			this.personalized = personalized;
		}

		public void setPic_set(Object pic_set) {
			this.pic_set = pic_set;
		}

		public void setPicture_id(int picture_id) {
			this.picture_id = picture_id;
		}

		/**
		 * Stores the caller's list as it is, so later changes to that list are seen through
		 * getReplaceUrl.
		 */
		public void setReplaceUrl(List<ReplaceUrlBean> replaceUrl) {
			this.replaceUrl = replaceUrl;
		}

		public void setSet_sign(String set_sign) {
			this.set_sign = set_sign;
		}

		public void setSet_tag(String set_tag) {
			this.set_tag = set_tag;
		}

		public void setSimid(String simid) {
			this.simid = simid;
		}

		public void setSimidInfoService(Object simidInfoService) {
			this.simidInfoService = simidInfoService;
		}

		public void setSpn(int spn) {
			this.spn = spn;
		}

		public void setSrctype(int srctype) {
			this.srctype = srctype;
		}

		public void setStarUpLoadType(String starUpLoadType) {
			this.starUpLoadType = starUpLoadType;
		}

		public void setThumbnail_url(String thumbnail_url) {
			this.thumbnail_url = thumbnail_url;
		}

		public void setThumburl(String thumburl) {
			this.thumburl = thumburl;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTn_height(int tn_height) {
			this.tn_height = tn_height;
		}

		public void setTn_width(int tn_width) {
			this.tn_width = tn_width;
		}

		public void setTnwidth(int tnwidth) {
			this.tnwidth = tnwidth;
		}

		public void setTujiTags(Object tujiTags) {
			this.tujiTags = tujiTags;
		}

		public void setTujiType(int tujiType) {
			this.tujiType = tujiType;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setVideoURL(String videoURL) {
			this.videoURL = videoURL;
		}

		public void setVideoUid(String videoUid) {
			this.videoUid = videoUid;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public void setWiseCardList(Object wiseCardList) {
			this.wiseCardList = wiseCardList;
		}

		public void setWiseCardNum(Object wiseCardNum) {
			this.wiseCardNum = wiseCardNum;
		}

		public void setWiseStarName(Object wiseStarName) {
			this.wiseStarName = wiseStarName;
		}

		public void setYoutu_type(int youtu_type) {
			this.youtu_type = youtu_type;
		}

		/**
		 * Has the same two string fields as the ReplaceUrlBean in BaiduAlbumMemberPOJO, but the
		 * two types are not interchangeable.
		 */
		public static class ReplaceUrlBean {

			/**
			 * Field names start with a capital letter; the accessors are getFromURL/getObjURL and
			 * setFromURL/setObjURL.
			 */
			private String FromURL;
			private String ObjURL;

			public String getFromURL() {
				return FromURL;
			}

			public String getObjURL() {
				return ObjURL;
			}

			public void setFromURL(String FromURL) {
				this.FromURL = FromURL;
			}

			public void setObjURL(String ObjURL) {
				this.ObjURL = ObjURL;
			}
		}
	}
}
