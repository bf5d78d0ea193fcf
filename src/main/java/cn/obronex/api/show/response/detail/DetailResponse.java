/*
 * Mutable holder for a show's detail result, with a status code and message, descriptive fields,
 * episode progress and source. Every field has a plain getter and setter with no validation or
 * derived values. Field and accessor names keep underscores such as s_id, pub_date and latest_ep.
 */
package cn.obronex.api.show.response.detail;

import java.util.List;

public class DetailResponse {
    /**
     * code starts at 0, the same value the relate responses use for success. An error path that
     * forgets to set it therefore reads as a success.
     */
    private int code;
    private String msg;
    /**
     * total starts at -1, so "never set" can be told apart from a real count of 0.
     */
    private int total=-1;
    private String s_id;
    private String title;
    private String alias;
    private String cover;
    /**
     * tags, actors and cvs are stored by reference from their setters, so later changes to the
     * caller's list appear here too.
     */
    private List<String> tags;
    private String meta;
    private String extra;
    private String description;
    private String pub_date;
    private List<String> actors;
    private List<String> cvs;
    private String director;
    private String area;
    private String duration;
    private String score;
    private int type;
    /**
     * latest also starts at -1 as a not-set marker. latest_ep is a separate string that stays null
     * until set.
     */
    private int latest=-1;
    /**
     * finish starts at 0, and vip defaults to false as a primitive boolean.
     */
    private int finish=0;
    private boolean vip;
    private String latest_ep;
    private String source;

    public List<String> getActors() {
        return actors;
    }

    public String getAlias() {
        return alias;
    }

    public String getArea() {
        return area;
    }

    public int getCode() {
        return code;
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

    public String getMsg() {
        return msg;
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
     * The boolean uses the is- prefix, so bean-style tools see a property named vip.
     */
    public boolean isVip() {
        return vip;
    }

    /**
     * The list is kept as given; a null argument leaves actors null rather than empty.
     */
    public void setActors(List<String> actors) {
        this.actors = actors;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCode(int code) {
        this.code = code;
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

    public void setMsg(String msg) {
        this.msg = msg;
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

    /**
     * Nothing here ties total to the size of any list, so callers must keep it consistent
     * themselves.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * type is a bare int with no range check; any value is accepted.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
