package cn.obronex.imageviewer.pojo;

import java.util.List;

/**
 * The banner list of the content server. Each entry is a show, a comic or a picture, as its source
 * says, and carries the fields of all three.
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

    public static class DataBean {
        private String source;
        private String s_id;
        private int type;
        private String title;
        private String alias;
        private String cover;
        private String description;
        private String area;
        private int total;
        private List<String> actors;
        private List<String> cvs;
        private List<String> tags;
        private String director;
        private String duration;
        private String extra;
        private int finish;
        private int latest;
        private String latest_ep;
        private boolean vip;
        private String score;
        private String pub_date;
        private String meta;
        private String comic_id;
        private String author;
        private String latest_chapter;
        private String picture_id;
        private int image_type;
        private String url;
        private int width;
        private int height;
        private String thumb_url;
        private int thumb_width;
        private int thumb_height;
        private int album_count;
        private String album_id;
        private boolean has_album;

        public String getSource() {
            return source;
        }

        public String getS_id() {
            return s_id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAlias() {
            return alias;
        }

        public String getCover() {
            return cover;
        }

        public String getDescription() {
            return description;
        }

        public String getArea() {
            return area;
        }

        public int getTotal() {
            return total;
        }

        public List<String> getActors() {
            return actors;
        }

        public List<String> getCvs() {
            return cvs;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getDirector() {
            return director;
        }

        public String getDuration() {
            return duration;
        }

        public String getExtra() {
            return extra;
        }

        public int getFinish() {
            return finish;
        }

        public int getLatest() {
            return latest;
        }

        public String getLatest_ep() {
            return latest_ep;
        }

        public boolean isVip() {
            return vip;
        }

        public String getScore() {
            return score;
        }

        public String getPub_date() {
            return pub_date;
        }

        public String getMeta() {
            return meta;
        }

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

        public int getAlbum_count() {
            return album_count;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public boolean isHas_album() {
            return has_album;
        }
    }
}
