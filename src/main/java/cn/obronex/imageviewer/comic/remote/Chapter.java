/*
 * Holds one chapter of a remote comic, built by ChapterListParser from list data, and loads its
 * page images on demand through the DataSource that DataSourceFactory returns for its source key.
 * loadImages fetches and caches the list, and getImages works only after a successful loadImages,
 * otherwise it throws. As a PhotoItem it exposes its cover and title, plus a source_id string that
 * tells items of different sources apart.
 */
package cn.obronex.imageviewer.comic.remote;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.picture.Picture;

import java.util.List;

public class Chapter implements PhotoItem{

    /**
     * Comes from the server's chapter data and must match a DataSourceFactory key; with any other
     * value every image load returns code 401.
     */
    private final String source;
    private final String chapterId;
    private String title;
    private Image cover;
    private String description;
    private String pubDate;
    private int imageCount;
    private boolean vip;
    private String extra;

    private List<Picture> images;

    /**
     * Set only after a successful fetch; together with images it decides whether loadImages goes
     * to the network.
     */
    private boolean loaded;

    public Chapter(String source, String chapterId) {
        this.source = source;
        this.chapterId = chapterId;
    }

    public String getSource() {
        return source;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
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

    public String getChapterId() {
        return chapterId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Image getCover() {
        return cover;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    // Returns the cached image list once it has been loaded successfully
    public synchronized ImageListResult loadImages(){
        ImageListResult result;
        // Both conditions are checked so that a cache hit always has a list to hand back; the
        // status object is new on each call but shares the cached list.
        if (loaded && images!=null){
            result = new ImageListResult(0, "succeed");
            result.setImages(images);
        }else {
            DataSource api = DataSourceFactory.getDataSource(source);
            if (api==null){
                result = new ImageListResult(401, "implement error");
            }else{
                result = api.fetchImages(this);
                // A failed fetch leaves loaded false, so the next call tries again instead of
                // caching the error.
                if (result.isSuccess()){
                    images = result.getImages();
                    loaded = true;
                }
            }
        }
        return result;
    }

    public List<Picture> getImages() throws NotPreparedException{
        if (!loaded){
            throw new NotPreparedException("comic not prepared");
        }
        return images;
    }

    @Override
    public String getDistinction() {
        // For example, source comic_u17 and chapter id 42 give comic_u17_42.
        return String.format("%s_%s", source, chapterId);
    }

    @Override
    public Image getImage() {
        return cover;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public class NotPreparedException extends Exception{

        public NotPreparedException(String des) {
            super(des);
        }
    }
}
