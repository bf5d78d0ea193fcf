/*
 * Holds a result page as hint words, a total count and a list of items, each item of the nested
 * ItemsBean type. State is set and read through simple accessors with no checks. Both lists are
 * shared by reference with whoever sets or reads them. totalNum is an independent int, so nothing
 * keeps it equal to the number of items.
 */
package cn.obronex.api.picture.pojo;

import java.util.List;

public class SogouResultPOJO {

	/**
	 * Null until setHintWords is called, so callers that iterate it must handle that case.
	 */
	private List<String> hintWords;

	private int totalNum;

	private List<ItemsBean> items;

	public List<String> getHintWords() {
		return hintWords;
	}

	public List<ItemsBean> getItems() {
		return items;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setHintWords(List<String> hintWords) {
		this.hintWords = hintWords;
	}

	public void setItems(List<ItemsBean> items) {
		this.items = items;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public static class ItemsBean {

		private String link;
		private String author;
		private int index;
		private String locImageLink;
		private String picUrl;
		private String wapLink;
		private int height;
		private String title;
		private String docId;
		private String url;
		/**
		 * Typed as Object, so whatever value is set is kept with no narrower type, and a reader
		 * must check or cast it before use.
		 */
		private Object simData;
		private int width;
		private String name;
		private String type;
		/**
		 * An int, so a value above 2147483647 cannot be stored in it.
		 */
		private int pubDate;
		/**
		 * size, thumbHeight and thumbWidth are Strings while height and width are ints, so the
		 * full-size dimensions default to 0 but the thumbnail ones default to null.
		 */
		private String size;
		private String thumbHeight;
		private String thumbWidth;

		public String getAuthor() {
			return author;
		}

		public String getDocId() {
			return docId;
		}

		public int getHeight() {
			return height;
		}

		public int getIndex() {
			return index;
		}

		public String getLink() {
			return link;
		}

		public String getLocImageLink() {
			return locImageLink;
		}

		public String getName() {
			return name;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public int getPubDate() {
			return pubDate;
		}

		public Object getSimData() {
			return simData;
		}

		public String getSize() {
			return size;
		}

		public String getThumbHeight() {
			return thumbHeight;
		}

		public String getThumbWidth() {
			return thumbWidth;
		}

		public String getTitle() {
			return title;
		}

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public String getWapLink() {
			return wapLink;
		}

		public int getWidth() {
			return width;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public void setDocId(String docId) {
			this.docId = docId;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public void setLocImageLink(String locImageLink) {
			this.locImageLink = locImageLink;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public void setPubDate(int pubDate) {
			this.pubDate = pubDate;
		}

		public void setSimData(Object simData) {
			this.simData = simData;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public void setThumbHeight(String thumbHeight) {
			this.thumbHeight = thumbHeight;
		}

		public void setThumbWidth(String thumbWidth) {
			this.thumbWidth = thumbWidth;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setWapLink(String wapLink) {
			this.wapLink = wapLink;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}
}
