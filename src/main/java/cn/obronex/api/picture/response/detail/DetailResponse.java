/*
 * Holds one picture-detail result as a plain mutable bean with a no-argument constructor, private
 * fields, and one getter and setter per field. It does no validation and derives no values.
 * Callers fill it through the setters and read it back through the getters, and any field that is
 * never set keeps the Java default of 0, false or null.
 */
package cn.obronex.api.picture.response.detail;

import java.util.List;

/**
 * Bean property names keep the underscores of the fields, so getAlbum_count and setAlbum_count map
 * to the property album_count rather than albumCount.
 */
public class DetailResponse {

    private int album_count;
    private String album_id;
    private int code;
    private String extra;
    /**
     * Read through isHas_album rather than a get-prefixed method, which is the bean convention for
     * primitive boolean properties.
     */
    private boolean has_album;
    private int height;
    private int image_type;
    private String msg;
    private String picture_id;
    private String source;
    private String thumb_url;
    private String title;
    private String url;
    private int width;
    /**
     * Stays null until setTags is called. setTags stores the caller's list itself and getTags
     * hands that same list back, so a change made through either reference shows up in this
     * object.
     */
    private List<String> tags;
    private int thumb_height;
    private int thumb_width;


    public int getAlbum_count() {
        return album_count;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public int getCode() {
        return code;
    }

    public String getExtra() {
        return extra;
    }


    public int getHeight() {
        return height;
    }

    public int getImage_type() {
        return image_type;
    }

    public String getMsg() {
        return msg;
    }

    public String getPicture_id() {
        return picture_id;
    }

    public String getSource() {
        return source;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getThumb_height() {
        return thumb_height;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public int getThumb_width() {
        return thumb_width;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public boolean isHas_album() {
        return has_album;
    }

    public void setAlbum_count(int album_count) {
        this.album_count = album_count;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHas_album(boolean has_album) {
        this.has_album = has_album;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImage_type(int image_type) {
        this.image_type = image_type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPicture_id(String picture_id) {
        this.picture_id = picture_id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setThumb_height(int thumb_height) {
        this.thumb_height = thumb_height;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public void setThumb_width(int thumb_width) {
        this.thumb_width = thumb_width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
