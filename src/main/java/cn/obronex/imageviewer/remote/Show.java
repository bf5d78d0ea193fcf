/*
 * Holds one show's list fields and lazily loads its details, episodes and related shows through
 * the data source chosen by its source string. Each prepare method is synchronized and returns a
 * cached result once its prepared flag is set. Otherwise it asks
 * DataSourceFactory.forSource(source) for a data source and reports code 401 when none exists.
 * Episodes and relates are stored only on success, and getEpisodes and getRelates throw checked
 * inner exceptions until then. Loading the videos is left to each Episode, which receives this
 * show's ShowExtra when the source gave it no meta. getSiteUrl and getDistinction derive a page
 * URL and an identifying string from source, id and type.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.image.Image;
import cn.obronex.api.show.bilibili.ShowIds;
import cn.obronex.api.show.fcdm.FcdmUrls;
import cn.obronex.api.show.mgtv.provider.IdConverter;
import cn.obronex.api.show.pptv.PptvUtil;
import cn.obronex.imageviewer.bean.VideoSource;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.push.Analytics;
import cn.obronex.storage.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * 番剧信息
 */

public class Show implements VideoSource {
    private final String showId;//番剧id
    /**
     * Selects the data source for all three prepare methods and the URL helper in getSiteUrl.
     */
    private final String source;//当前id的来源, 可转换为对应dataSource
    /**
     * Drives branching elsewhere: DefaultSource builds episodes only for 101 and 105, and
     * isMovieLike checks 102 to 104.
     */
    private final int type; //番剧类型
    private String score; //评价评分
    private Image cover; //条目的封面
    private String title;
    private String alias; //剧集副标题
    private String description; //描述
    private String area;
    private String pubDate;
    private int total;
    private int latest;
    private int finish;
    private boolean vip;
    private String director;
    private String extra;//额外信息
    private String duration;
    private String latestEp;
    private String[] tags;
    private String[] cvs;
    private String[] actors;
    /**
     * Parsed from the list response's meta and handed to episodes that have no meta of their own.
     */
    private ShowExtra showExtra;//额外信息

    /**
     * Once true, prepareInfo never calls the data source again.
     */
    private boolean infoPrepared;//番剧的基本信息是否准备好

    private boolean episodesPrepared;//剧集列表是否准备好
    private List<Episode> episodes;//番剧剧集信息

    private boolean relatesPrepared;//相关剧集是否准备好
    private List<Show> relates;//相关番剧信息

    public Show(String source, String showId, int type){
        this.showId = showId;
        this.source = source;
        this.type = type;
    }

    public String getShowId() {
        return showId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCover(Image cover) {
        this.cover = cover;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setShowExtra(ShowExtra showExtra) {
        this.showExtra = showExtra;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSource() {
        return source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCvs(String[] cvs) {
        this.cvs = cvs;
    }

    public void setLatest(int latest) {
        this.latest = latest;
    }

    public int getType() {
        return type;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setActors(String[] actors) {
        this.actors = actors;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public Image getCover() {
        return cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getTotal() {
        return total;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public int getLatest() {
        return latest;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public int getFinish() {
        return finish;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLatestEp() {
        return latestEp;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setLatestEp(String latestEp) {
        this.latestEp = latestEp;
    }

    public String[] getCvs() {
        return cvs;
    }

    public String[] getActors() {
        return actors;
    }

    public ShowExtra getShowExtra() {
        return showExtra;
    }

    public boolean isInfoPrepared() {
        return infoPrepared;
    }

    public synchronized DetailResult prepareInfo(){
        DetailResult result;
        // The earlier DetailResult is not kept, so this fresh result carries only a success
        // status.
        if(infoPrepared){
            result = new DetailResult(0, "succeed");
        }
        else{
            ShowDataSource dataSource = DataSourceFactory.forSource(source);
            if(dataSource == null){
                //实现错误
                result = new DetailResult(401, "implement error");
            }else{
                result = dataSource.fetchDetail(this);
                // Failures leave infoPrepared false, so the next call retries.
                if(result.isSuccess()){
                    infoPrepared = true;
                }
            }
        }
        return result;
    }

    public boolean isEpisodesPrepared() {
        return episodesPrepared;
    }

    //加载全部剧集时, 只加载剧集的元信息, 至于加载视频，则交由 Episode 来处理
    public synchronized EpisodeResult prepareEpisodes(){
        EpisodeResult result;
        // The null check means a success that returned no list is fetched again on the next call.
        if(episodesPrepared && episodes != null){
            result = new EpisodeResult(0, "succeed");
            result.setEpisodes(episodes);
        }
        else{
            ShowDataSource dataSource = DataSourceFactory.forSource(source);
            if(dataSource == null){
                //实现错误
                result = new EpisodeResult(401, "implement error");
            }else{
                result = dataSource.fetchEpisodes(this);
                if(result.isSuccess()){
                    episodes = result.getEpisodes();
                    for(int i=0;i<episodes.size();i++){
                        Episode episode = episodes.get(i);
                        // Episodes keep any meta the source already set; only those with none
                        // inherit the show's extra, which may itself be null.
                        if(episode.getMeta() == null){
                            episode.setMeta(showExtra);
                        }
                    }
                    episodesPrepared = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter the cached episodes.
     */
    public List<Episode> getEpisodes() throws EpisodeNotPreparedException {
        if(!episodesPrepared){
            throw new EpisodeNotPreparedException("episode not prepared");
        }
        return episodes;
    }

    public synchronized RelateResult prepareRelates(){
        RelateResult result;
        // As with episodes, a success that left the list null is fetched again on the next call.
        if(relatesPrepared && relates != null){
            result = new RelateResult(0, "succeed");
            result.setRelates(relates);
        }
        else{
            ShowDataSource dataSource = DataSourceFactory.forSource(source);
            if(dataSource == null){
                //实现错误
                result = new RelateResult(401, "implement error");
            }else{
                result = dataSource.fetchRecommend(this);
                if(result.isSuccess()){
                    relates = result.getRelates();
                    relatesPrepared = true;
                }
            }
        }
        return result;
    }

    /**
     * Throws until prepareRelates has succeeded once; after that it returns the cached list
     * itself.
     */
    public List<Show> getRelates() throws RelateNotPreparedException {
        if(!relatesPrepared){
            throw new RelateNotPreparedException("episode not prepared");
        }
        return relates;
    }

    /**
     * True only for types 102, 103 and 104; any other value, including 101 and 105, is not
     * movie-like.
     */
    public boolean isMovieLike(){
        return type == 103
               || type == 102
               || type == 104;
    }

    /**
     * Returns null for every source except the four with URL helpers, including the two named
     * explicitly, and each null return logs and reports an error.
     */
    public String getSiteUrl(){
        String url;
        switch (source){
            case "show_pptv":
                url = PptvUtil.toShowPageUrl(showId);
                break;
            // This helper is the only one that also takes the show type.
            case "show_bilibili":
                url = ShowIds.toShowUrl(showId, type);
                break;
            case "show_mgtv":
                url = IdConverter.toVideoUrl(showId);
                break;
            case "show_fcdm":
                url = FcdmUrls.toUrl(showId);
                break;
            case "show_dilidili":
            case "show_myei":
            default:
                url = null;
                Logger.error("未实现获取");
                Analytics.reportError(AppHolder.context, "未实现获取");
                break;
        }
        return url;
    }

    @Override
    public String getDistinction() {
        // Joins source, id and type with underscores; source "s", id "42" and type 101 give
        // "s_42_101".
        return String.format("%s_%s_%s", source, showId, type);
    }

    @Override
    public Image getImage() {
        return cover;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null arrays as "null", and showExtra is guarded the same way
        // explicitly.
        return "Show{" +
                "mShowId='" + showId + '\'' +
                ", mSource='" + source + '\'' +
                ", mType=" + type +
                ", mScore='" + score + '\'' +
                ", mCover='" + cover + '\'' +
                ", mTitle='" + title + '\'' +
                ", mAlias='" + alias + '\'' +
                ", mDescription='" + description + '\'' +
                ", mArea='" + area + '\'' +
                ", mPubDate='" + pubDate + '\'' +
                ", mTotal=" + total +
                ", mLatest=" + latest +
                ", mIsFinish=" + finish +
                ", mVip=" + vip +
                ", mDirector='" + director + '\'' +
                ", mExtraString='" + extra + '\'' +
                ", mDuration='" + duration + '\'' +
                ", mLatestEp='" + latestEp + '\'' +
                ", mTag=" + Arrays.toString(tags) +
                ", mCv=" + Arrays.toString(cvs) +
                ", mActors=" + Arrays.toString(actors) +
                ", mShowExtra=" + (showExtra == null ? "null" : showExtra.toString()) +
                ", mEpisodesPrepared=" + episodesPrepared +
                ", mEpisodeList=" + episodes +
                ", mRelatePrepared=" + relatesPrepared +
                ", mRelateList=" + relates +
                '}';
    }

    /**
     * Inner, non-static exceptions thrown by getRelates and getEpisodes; creating one needs an
     * enclosing Show.
     */
    public class RelateNotPreparedException extends Exception{
        public RelateNotPreparedException(String msg) {
            super(msg);
        }
    }

    public class EpisodeNotPreparedException extends Exception{
        public EpisodeNotPreparedException(String msg) {
            super(msg);
        }
    }
}
