/*
 * Holds one related-items reply: a status code, a message, an s_id, an integer total and a list of
 * DataBean records. Each record describes a show through titles, people, tags, scores, episode
 * progress and flags. The outer class and DataBean are independent beans: each s_id field belongs
 * to its own object and nothing keeps the two equal. Accessors only read or write fields and parse
 * nothing, so text values such as score, duration and pub_date stay strings for the caller to
 * interpret.
 */
package cn.obronex.api.show.response.relate;

import java.util.List;

public class RelateResponse {

    private int code;
    private String msg;
    private String s_id;
    /**
     * The outer total starts at 0, while DataBean's total starts at -1. The two fields are
     * unrelated, and neither is checked against the size of data.
     */
    private int total;
    /**
     * Null until setData runs. The getter and setter share the caller's list reference rather than
     * a copy.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getS_id() {
        return s_id;
    }

    public int getTotal() {
        return total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One record in data. The list fields actors, cvs and tags stay null until set, so code that
     * iterates them must handle null as well as an empty list.
     */
    public static class DataBean {

        private String alias;
        private String area;
        private String cover;
        private String description;
        private String director;
        private String duration;
        private String extra;
        private String latest_ep;
        private String meta;
        private String pub_date;
        private String s_id;
        private String score;
        private String source;
        private String title;
        /**
         * Starts at -1 rather than 0 and keeps that value until setTotal is called. Reading -1
         * shows that setTotal was never called, or was given -1, which leaves 0 free as a real
         * count.
         */
        private int total = -1;
        /**
         * type starts at 0 with no sentinel, so an unset type reads the same as a supplied 0.
         */
        private int type;
        private boolean vip;
        /**
         * Same -1 starting value as total, kept until setLatest is called.
         */
        private int latest = -1;
        /**
         * An explicit 0, identical to the int default, so finish reads 0 whenever setFinish was
         * never called.
         */
        private int finish = 0;
        private List<String> actors;
        private List<String> cvs;
        private List<String> tags;

        public List<String> getActors() {
            return actors;
        }

        public String getAlias() {
            return alias;
        }

        public String getArea() {
            return area;
        }

        public String getCover() {
            return cover;
        }

        public List<String> getCvs() {
            return cvs;
        }

        public String getDescription() {
            return description;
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

        public String getMeta() {
            return meta;
        }

        public String getPub_date() {
            return pub_date;
        }

        public String getS_id() {
            return s_id;
        }

        public String getScore() {
            return score;
        }

        public String getSource() {
            return source;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        public int getTotal() {
            return total;
        }

        public int getType() {
            return type;
        }

        /**
         * The boolean getter uses the is prefix, so bean-style tools see this property as vip.
         */
        public boolean isVip() {
            return vip;
        }

        public void setActors(List<String> actors) {
            this.actors = actors;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCvs(List<String> cvs) {
            this.cvs = cvs;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDirector(String director) {
            this.director = director;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setFinish(int finish) {
            this.finish = finish;
        }

        public void setLatest(int latest) {
            this.latest = latest;
        }

        public void setLatest_ep(String latest_ep) {
            this.latest_ep = latest_ep;
        }

        public void setMeta(String meta) {
            this.meta = meta;
        }

        public void setPub_date(String pub_date) {
            this.pub_date = pub_date;
        }

        public void setS_id(String s_id) {
            this.s_id = s_id;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }
    }
}
