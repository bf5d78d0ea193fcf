/*
 * Holds the parsed banner response: a code, a message and a list of entries. Each entry inherits
 * the related-show fields and adds the comic and picture fields declared here, so a single class
 * can carry any of the three kinds.
 */
package cn.obronex.imageviewer.pojo;

import cn.obronex.api.show.response.relate.RelateResponse;

import java.util.List;

/**
 * The home banner. Each entry is a show, comic or picture, told apart by the prefix of its
 * source; the show fields are those of a related-show entry.
 */
public class BannerDataPOJO {

    private int code;
    private String msg;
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

    public static class DataBean extends RelateResponse.DataBean {
        /**
         * comic_id, author and latest_chapter describe a comic entry.
         */
        private String comic_id;
        private String author;
        private String latest_chapter;
        /**
         * picture_id and the fields after it describe a picture entry: a full-size address with
         * its pixel size and a thumbnail with its own size.
         */
        private String picture_id;
        private int image_type;
        private String url;
        /**
         * A width and height pair gives the aspect ratio before the image loads; for example, 1080
         * by 1920 is a ratio of 0.5625.
         */
        private int width;
        private int height;
        /**
         * The thumbnail's size is kept apart from the full image's size, so either one can be laid
         * out without loading the other.
         */
        private String thumb_url;
        private int thumb_width;
        private int thumb_height;
        /**
         * album_id, album_count and has_album are three separate keys; the class derives none of
         * them from another, so has_album is the field to test before using the other two.
         */
        private String album_id;
        private int album_count;
        private boolean has_album;

        public String getComic_id() {
            return comic_id;
        }

        public String getAuthor() {
            return author;
        }

        public String getLatest_chapter() {
            return latest_chapter;
        }

        public String getPicture_id() {
            return picture_id;
        }

        public int getImage_type() {
            return image_type;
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

        public String getThumb_url() {
            return thumb_url;
        }

        public int getThumb_width() {
            return thumb_width;
        }

        public int getThumb_height() {
            return thumb_height;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public int getAlbum_count() {
            return album_count;
        }

        /**
         * A boolean getter takes the is prefix in front of the JSON key, which gives the odd name
         * isHas_album.
         */
        public boolean isHas_album() {
            return has_album;
        }
    }
}
