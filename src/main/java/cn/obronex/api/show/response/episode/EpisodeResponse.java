/*
 * Holds one episode-list reply as plain bean state: a status code, a message, an s_id and a list
 * of EpisodesBean entries. Each entry carries a cover, title, description, index, trailer flag,
 * meta, source and v_id. Every accessor only reads or writes its own field, with no checks or
 * conversion, so whatever is set is returned unchanged.
 */
package cn.obronex.api.show.response.episode;

import java.util.List;

public class EpisodeResponse {

    private int code;
    private String msg;
    private String s_id;
    /**
     * Null until setEpisodes is called. The setter stores the caller's list reference and the
     * getter hands that same reference back, so a change made through either one is seen by both.
     */
    private List<EpisodesBean> episodes;

    public int getCode() {
        return code;
    }

    public List<EpisodesBean> getEpisodes() {
        return episodes;
    }

    public String getMsg() {
        return msg;
    }

    public String getS_id() {
        return s_id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEpisodes(List<EpisodesBean> episodes) {
        this.episodes = episodes;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    /**
     * Unset fields keep Java defaults: index reads 0 and is_trailer reads false. An entry whose
     * real index is 0 therefore reads the same as one that was never given an index.
     */
    public static class EpisodesBean {

        private String cover;
        private String description;
        private int index;
        private boolean is_trailer;
        private String meta;
        private String source;
        private String title;
        private String v_id;

        public String getCover() {
            return cover;
        }

        public String getDescription() {
            return description;
        }

        public int getIndex() {
            return index;
        }

        public String getMeta() {
            return meta;
        }

        public String getSource() {
            return source;
        }

        public String getTitle() {
            return title;
        }

        public String getV_id() {
            return v_id;
        }

        /**
         * The boolean getter adds the is prefix to the field name is_trailer, which gives the
         * doubled name.
         */
        public boolean isIs_trailer() {
            return is_trailer;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setIs_trailer(boolean is_trailer) {
            this.is_trailer = is_trailer;
        }

        public void setMeta(String meta) {
            this.meta = meta;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setV_id(String v_id) {
            this.v_id = v_id;
        }
    }
}
