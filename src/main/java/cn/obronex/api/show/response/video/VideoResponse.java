/*
 * Holds one playback reply for a v_id: a status code, a message and a video_list. Each
 * VideoListBean in that list describes one rendition by width, height and quality text. Each
 * rendition carries a flat list of PartsBean and a two-level list of BackupBean. Both element
 * types hold the same five fields (clip, duration, link, size, type) but are separate classes, so
 * moving an entry between the two lists needs a field-by-field copy. All accessors pass values
 * through unchanged.
 */
package cn.obronex.api.show.response.video;

import java.util.List;

public class VideoResponse {

    private int code;
    private String msg;
    private String v_id;
    /**
     * Null until setVideo_list is called, and the stored reference is the caller's own list.
     */
    private List<VideoListBean> video_list;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getV_id() {
        return v_id;
    }

    public List<VideoListBean> getVideo_list() {
        return video_list;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setV_id(String v_id) {
        this.v_id = v_id;
    }

    public void setVideo_list(List<VideoListBean> video_list) {
        this.video_list = video_list;
    }

    public static class VideoListBean {

        /**
         * width and height are plain ints that read 0 when unset. Nothing ties them to the quality
         * string.
         */
        private int height;
        private String quality;
        private int width;
        /**
         * A list of lists: backup.get(i) is itself a list of BackupBean, so reaching a link takes
         * two indexes, as in backup.get(0).get(1).getLink(). Either level may be null or empty.
         */
        private List<List<BackupBean>> backup;
        /**
         * A flat list of PartsBean. Its getter returns the stored reference, or null if the list
         * was never set.
         */
        private List<PartsBean> parts;

        public List<List<BackupBean>> getBackup() {
            return backup;
        }

        public int getHeight() {
            return height;
        }

        public List<PartsBean> getParts() {
            return parts;
        }

        public String getQuality() {
            return quality;
        }

        public int getWidth() {
            return width;
        }

        public void setBackup(List<List<BackupBean>> backup) {
            this.backup = backup;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setParts(List<PartsBean> parts) {
            this.parts = parts;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public static class BackupBean {

            private boolean clip;
            /**
             * duration and size are long, so values above Integer.MAX_VALUE (2147483647) fit
             * without overflow. Both read 0 when unset.
             */
            private long duration;
            private String link;
            private long size;
            private int type;

            public long getDuration() {
                return duration;
            }

            public String getLink() {
                return link;
            }

            public long getSize() {
                return size;
            }

            public int getType() {
                return type;
            }

            public boolean isClip() {
                return clip;
            }

            public void setClip(boolean clip) {
                this.clip = clip;
            }

            public void setDuration(long duration) {
                this.duration = duration;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setSize(long size) {
                this.size = size;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        public static class PartsBean {

            /**
             * Matches BackupBean field for field, but is a separate type, so a change to one class
             * is not reflected in the other.
             */
            private boolean clip;
            private long duration;
            private String link;
            private long size;
            private int type;

            public long getDuration() {
                return duration;
            }

            public String getLink() {
                return link;
            }

            public long getSize() {
                return size;
            }

            public int getType() {
                return type;
            }

            public boolean isClip() {
                return clip;
            }

            public void setClip(boolean clip) {
                this.clip = clip;
            }

            public void setDuration(long duration) {
                this.duration = duration;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setSize(long size) {
                this.size = size;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
