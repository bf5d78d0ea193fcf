/*
 * Holds one mutable record of picture metadata as plain fields, with a getter and a setter per
 * field and no other logic. Nothing is validated or derived: each setter stores its argument as
 * given and each getter returns the stored value. Int fields therefore read 0 and reference fields
 * read null until they are set. A nested ReplaceUrlBean pairs two strings, and the record holds a
 * list of those pairs.
 */
package cn.obronex.api.picture.pojo;

import java.util.List;

/**
 * Fields typed Object accept any value, so readers must check the runtime type before casting. The
 * int fields cannot tell a value that was never set from a real 0.
 */
public class BaiduAlbumMemberPOJO {

	private String cont_sign;
	private int dataId;
	private String encodedFromUrl;
	private String encodedObjUrl;
	private Object face_info;
	private String fromurl;
	private String hoverurl;
	private int id;
	private int img_set_count;
	private Object img_size;
	private String obj_sign;
	private String obj_url;
	/**
	 * ori_height/ori_width and tn_height/tn_width are separate pairs. Nothing here keeps them
	 * consistent, and each reads 0 when unset.
	 */
	private int ori_height;
	private int ori_width;
	private int picture_id;
	private int pid;
	/**
	 * Stays null until setReplaceUrl is called; no empty list is created in its place, so check
	 * for null before iterating.
	 */
	private List<ReplaceUrlBean> replaceUrl;
	private String set_sign;
	private String set_tag;
	private String simid;
	private int srctype;
	private String starUpLoadType;
	private String thumbnail_url;
	private String thumburl;
	private String title;
	private int tn_height;
	private int tn_width;
	private Object wiseCardList;
	private Object wiseCardNum;
	private Object wiseStarName;

	public String getCont_sign() {
		return cont_sign;
	}

	public int getDataId() {
		return dataId;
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

	public String getFromurl() {
		return fromurl;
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

	public int getPicture_id() {
		return picture_id;
	}

	public int getPid() {
		return pid;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through the returned list show
	 * up in this object.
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

	public Object getWiseCardList() {
		return wiseCardList;
	}

	public Object getWiseCardNum() {
		return wiseCardNum;
	}

	public Object getWiseStarName() {
		return wiseStarName;
	}

	public void setCont_sign(String cont_sign) {
		this.cont_sign = cont_sign;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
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

	public void setFromurl(String fromurl) {
		this.fromurl = fromurl;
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

	public void setPicture_id(int picture_id) {
		this.picture_id = picture_id;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list are visible through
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

	public void setWiseCardList(Object wiseCardList) {
		this.wiseCardList = wiseCardList;
	}

	public void setWiseCardNum(Object wiseCardNum) {
		this.wiseCardNum = wiseCardNum;
	}

	public void setWiseStarName(Object wiseStarName) {
		this.wiseStarName = wiseStarName;
	}

	/**
	 * A separate type from BaiduSearchResultPOJO.DataBean.ReplaceUrlBean even though both hold the
	 * same two strings. A list of one cannot be assigned to a field expecting the other without
	 * copying each element.
	 */
	public static class ReplaceUrlBean {

		/**
		 * Both field names start with a capital letter, and the accessor names are built from them
		 * unchanged: getFromURL/setFromURL and getObjURL/setObjURL.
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
