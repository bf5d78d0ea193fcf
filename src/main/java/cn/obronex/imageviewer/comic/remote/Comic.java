/*
 * Represents one remote comic with its listing fields, detail fields and chapter list, and loads
 * the latter two on demand through the DataSource that DataSourceFactory returns for its source
 * key. loadDetail lets ComicDetailParser write the detail fields straight into this object and
 * only records that the load succeeded. loadChapters caches the parsed chapter list. Both loaders
 * are synchronized on the comic, so concurrent callers wait rather than fetch twice. getChapters
 * works only after a successful loadChapters.
 */
package cn.obronex.imageviewer.comic.remote;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.data.PhotoItem;

import java.util.List;

public class Comic implements PhotoItem {

    /**
     * Comes from the server's list data and must match a DataSourceFactory key; otherwise both
     * loaders return code 401.
     */
    private final String source;
    private final String comicId;
    private String title;
    private Image cover;
    private String description;
    private String area;
    private String pubDate;
    private int total;
    private int latest;
    private String latestChapter;
    private int finish;
    private boolean vip;
    private String author;
    private String extra;
    private String[] tags;

    /**
     * Set once a detail fetch succeeds and never cleared, so later loadDetail calls return success
     * without fetching.
     */
    private boolean detailLoaded;
    private boolean chaptersLoaded;

    private List<Chapter> chapters;

    public Comic(String source, String comicId) {
        this.source = source;
        this.comicId = comicId;
    }

    public String getSource() {
        return source;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCover(Image cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getComicId() {
        return comicId;
    }

    public void setLatest(int latest) {
        this.latest = latest;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Image getCover() {
        return cover;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDescription() {
        return description;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getLatestChapter() {
        return latestChapter;
    }

    public void setLatestChapter(String latestChapter) {
        this.latestChapter = latestChapter;
    }

    public int getFinish() {
        return finish;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getDistinction() {
        // Uses the same scheme as Chapter: source comic_2animx and id 7 give comic_2animx_7.
        return String.format("%s_%s", source, comicId);
    }

    @Override
    public Image getImage() {
        return getCover();
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean isDetailLoaded() {
        return detailLoaded;
    }

    public class NotPreparedException extends Exception{

        public NotPreparedException(String des) {
            super(des);
        }
    }

    public synchronized ComicDetailResult loadDetail(){
        ComicDetailResult result;
        // The cached branch returns only a fresh success status; the detail data already lives in
        // this object's fields.
        if (detailLoaded){
            result = new ComicDetailResult(0, "succeed");
        }else {
            DataSource api = DataSourceFactory.getDataSource(source);
            if (api==null){
                result = new ComicDetailResult(401, "implement error");
            }else{
                // Passing this lets the parser fill the fields of this very comic, and it replaces
                // the cover set from the list data when the detail response has one.
                result = api.fetchDetail(this);
                if (result.isSuccess()){
                    detailLoaded = true;
                }
            }
        }
        return result;
    }

    // Returns the cached chapter list once it has been loaded successfully
    public synchronized ChapterListResult loadChapters(){
        ChapterListResult result;
        if (chaptersLoaded && chapters!=null){
            result = new ChapterListResult(0, "succeed");
            result.setChapters(chapters);
        }else {
            DataSource api = DataSourceFactory.getDataSource(source);
            if (api==null){
                result = new ChapterListResult(401, "implement error");
            }else{
                // On failure chaptersLoaded stays false and the chapters field keeps its old
                // value, so a later call retries the fetch.
                result = api.fetchChapters(this);
                if (result.isSuccess()){
                    chapters = result.getChapters();
                    chaptersLoaded = true;
                }
            }
        }
        return result;
    }

    public List<Chapter> getChapters() throws NotPreparedException{
        // Callers must run loadChapters successfully first; until then this throws instead of
        // returning null.
        if (!chaptersLoaded){
            throw new NotPreparedException("comic not prepared");
        }
        return chapters;
    }
}
