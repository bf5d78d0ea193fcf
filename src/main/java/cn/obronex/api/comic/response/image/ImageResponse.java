/*
 * A flat data holder for one image reply: status, then the image's id, source, full-size address
 * and dimensions, thumbnail address and dimensions, and byte size. Values are only stored and
 * returned, never checked.
 */
package cn.obronex.api.comic.response.image;

/**
 * One comic image. code and msg carry status, the other fields describe the image.
 */
public class ImageResponse {

	/**
	 * An int, so a reply whose status was never set reads 0.
	 */
	private int code;
	private String msg;
	private String image_id;
	private String source;
	private String url;
	private int width;
	private int height;
	private int thumb_width;
	private int thumb_height;
	private String thumb_url;
	/**
	 * A long, so byte counts above the int range still fit; unset it reads 0.
	 */
	private long size;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getImage_id() {
		return image_id;
	}

	public String getSource() {
		return source;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public long getSize() {
		return size;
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

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
