/*
 * Holds one episode of a show and lazily loads its playable videos. prepare() looks up the data
 * source for the episode's source string and asks it for play info. On success it caches the
 * quality-keyed video map and the sorted quality list, and later calls return that cache without
 * fetching again. getQualities and getVideosByQuality read the cache and throw checked inner
 * exceptions, rather than returning empty data, when prepare has not succeeded or nothing matches.
 * prepare is synchronized, so a second caller waits and then finds the cache filled by the first.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.api.image.Image;
import cn.obronex.api.net.FullVideo;

import java.util.List;
import java.util.Map;

/**
 * 剧集
 */

public class Episode{
    /**
     * Key passed to DataSourceFactory.forSource to choose which data source loads the videos.
     */
    private final String source;
    private final String episodeId;//视频id
    private final String title;

    public String getEpisodeId() {
        return episodeId;
    }

    private String showId;//剧集所属的番剧
    private Image cover;//视频封面
    private String description;//描述
    private boolean trailer;//是否是预览视频
    /**
     * Set only by a successful prepare() and never cleared in this class.
     */
    private boolean videoPrepared;//视频是否准备好
    private List<Integer> qualities;//该视频的可用清晰度
    /**
     * Maps a quality key to its videos; in lists built by VideoParser, index 0 is the main video
     * and later entries are backups.
     */
    private Map<Integer, List<FullVideo>> videos;
    private String extra;//额外信息
    private ShowExtra meta;//剧集元信息

    public Episode(String source, String episodeId, String title){
        this.source = source;
        this.episodeId = episodeId;
        this.title = title;
    }

    /**
     * Checks run in order: not prepared, then an empty map, then a missing or empty list for the
     * requested key, so each exception tells the caller which stage failed.
     */
    public List<FullVideo> getVideosByQuality(int quality) throws NotPreparedException, NoVideoException, NoQualityException {
        if(!videoPrepared){
            throw new NotPreparedException("video not prepared");
        }
        if(videos == null || videos.isEmpty()){
            throw new NoVideoException("prepared, but no videos");
        }
        // This local list shadows the field, which is read through this.videos.
        List<FullVideo> videos = this.videos.get(quality);
        if(videos == null || videos.isEmpty()){
            throw new NoQualityException("prepared, but no videos with this quality");
        }
        return videos;
    }

    public void setCover(Image cover) {
        this.cover = cover;
    }

    public void setMeta(ShowExtra meta) {
        this.meta = meta;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setTrailer(boolean trailer) {
        this.trailer = trailer;
    }

    public String getTitle(){
        return title;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ShowExtra getMeta(){
        return meta;
    }

    public boolean isVideoPrepared() {
        return videoPrepared;
    }

    public synchronized VideoResult prepare(){
        VideoResult result;
        // All three must be set to reuse the cache; a success whose map was null or empty leaves
        // qualities null, so the next call fetches again.
        if(videoPrepared && qualities != null && videos != null){
            //直接返回
            result = new VideoResult(0, "succeed");
            result.setVideos(videos);
            return result;
        }
        ShowDataSource dataSource = DataSourceFactory.forSource(source);
        // An unknown source is reported as code 401 and leaves the episode unprepared.
        if(dataSource == null){
            //实现错误
            result = new VideoResult(401, "implement error");
            return result;
        }
        result = dataSource.fetchPlayInfo(this);
        // On failure the cached fields stay untouched, so a later call retries the fetch.
        if(result.isSuccess()){
            videos = result.getVideos();
            qualities = result.getQualities();
            videoPrepared = true;
        }
        return result;
    }

    /**
     * Can return null after a successful prepare whose result carried no videos.
     */
    public List<Integer> getQualities() throws NotPreparedException{
        if(!videoPrepared){
            throw new NotPreparedException("video not prepared");
        }
        return qualities;
    }

    @Override
    public String toString() {
        return "Episode{" +
                "mShowId='" + showId + '\'' +
                ", mSource='" + source + '\'' +
                ", mEpisodeId='" + episodeId + '\'' +
                ", mTitle='" + title + '\'' +
                ", mCover='" + cover + '\'' +
                ", mDescription='" + description + '\'' +
                ", mIsTrailer=" + trailer +
                ", mVideoPrepared=" + videoPrepared +
                ", mQualityList=" + qualities +
                ", mVideosMap=" + videos +
                '}';
    }

    /**
     * These are inner, non-static exception classes, so creating one needs an enclosing Episode.
     */
    public class NotPreparedException extends Exception{
        public NotPreparedException(String msg) {
            super(msg);
        }
    }

    public class NoVideoException extends Exception{
        public NoVideoException(String msg) {
            super(msg);
        }
    }

    public class NoQualityException extends Exception{
        public NoQualityException(String msg) {
            super(msg);
        }
    }
}
