/*
 * Holds one picture with its images, tags and optional child album, and loads more data on demand.
 * load and loadAlbums ask ImageSourceFactory for the ImageSource of this picture's source. They
 * cache success in the loaded and albumsReady flags. Both methods are synchronized on the
 * instance, so a caller arriving during a load waits and then sees a cached success. getAlbums
 * only reads the cache. Album access needs hasAlbum to be true, so setHasAlbum must run before
 * setAlbums.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.data.PhotoItem;

import java.util.List;

public class Picture implements PhotoItem {

    private final String source;
    private final String id;
    private final int imageType;

    private String title;
    private Image image;
    private boolean hasAlbum;
    private int albumCount;
    private List<Picture> albums;
    private String albumId;
    private String[] tags;
    private Image thumbnail;
    private String extra;

    private boolean loaded;
    private boolean albumsReady;

    public Picture(String source, String id, int imageType) {
        this.source = source;
        this.id = id;
        this.imageType = imageType;
    }

    public String getSource() {
        return source;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Throws when hasAlbum is false. Passing null marks the albums as not ready, so getAlbums will
     * then throw AlbumNotPreparedException.
     */
    public void setAlbums(List<Picture> albums) throws NoAlbumException {
        if (hasAlbum == false) {
            throw new NoAlbumException("this picture has no album");
        }
        this.albums = albums;
        this.albumsReady = albums != null;
    }

    public void setHasAlbum(boolean hasAlbum) {
        this.hasAlbum = hasAlbum;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public void setThumbnail(Image thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getImageType() {
        return imageType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    //Getter

    public boolean hasAlbum() {
        return hasAlbum;
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public Image getThumbnail() {
        return thumbnail;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 获取图片
     */
    public synchronized DetailResult load() {
        DetailResult result;
        // A previous success returns a new code 0 result without any request.
        if (loaded) {
            result = new DetailResult(0, "succeed");
            return result;
        }

        ImageSource source = ImageSourceFactory.getImageSource(this.source);
        // A source with no handler yields 401. A failed load leaves loaded false, so the next call
        // tries again.
        if (source == null) {
            result = new DetailResult(401, "implement error");
        } else {
            result = source.loadDetail(this);
            if (result.isSuccess()) {
                loaded = true;
            }
        }

        return result;
    }

    /**
     * 加载子图集
     */
    public synchronized PictureListResult loadAlbums() throws NoAlbumException {
        PictureListResult result;
        // The cache check runs before the hasAlbum check, so albums stored earlier are returned
        // even if hasAlbum was later set to false.
        if (albumsReady && albums != null) {//已经加载请求过了
            result = new PictureListResult(0, "succeed");
            result.setPictures(albums);
            return result;
        }

        if (hasAlbum == false) {
            throw new NoAlbumException("this picture has no album");
        }

        ImageSource imageSource = ImageSourceFactory.getImageSource(source);
        if (imageSource == null) {
            result = new PictureListResult(401, "implement error");
        } else {
            result = imageSource.loadImage(this);
            // albumsReady is set even when getPictures returned null. A null list cannot pass the
            // check above, so the next call requests again, while getAlbums returns null.
            if (result.isSuccess()) {
                albums = result.getPictures();
                albumsReady = true;
            }
        }

        return result;
    }

    /**
     * 获取已加载过的子图集
     * 如果结果为空，说明已经请求过，但是没有返回数据
     */
    public List<Picture> getAlbums() throws AlbumNotPreparedException, NoAlbumException {
        // Not synchronized, and never loads. Throws NoAlbumException without an album, and
        // AlbumNotPreparedException before a successful loadAlbums or a non-null setAlbums.
        if (hasAlbum == false) {
            throw new NoAlbumException("this picture has no album");
        }
        if (!albumsReady) {
            throw new AlbumNotPreparedException("album not prepared");
        }
        return albums == null ? null : albums;
    }

    /**
     * 返回tags拼接字符串
     */
    public String getTagsJoined() {
        // Joins with a bar and no trailing separator: {"a","b","c"} gives "a|b|c". Null or empty
        // tags give an empty string.
        StringBuilder tagBuilder = new StringBuilder();
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                tagBuilder.append(tags[i]);
                if (i < tags.length - 1) {
                    tagBuilder.append("|");
                }
            }
        }
        return tagBuilder.toString();
    }

    /* 用于标识一个Picture对象 */
    @Override
    public String getDistinction() {
        // Source "s", id "42" and hasAlbum true give "s_42_true". Title and images play no part.
        return String.format("%s_%s_%s", source, id, hasAlbum);
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public String getTitle() {
        return title;
    }

    //Exception

    public static class NoAlbumException extends Exception {
        public NoAlbumException(String message) {
            super(message);
        }
    }

    public class AlbumNotPreparedException extends Exception {
        public AlbumNotPreparedException(String message) {
            super(message);
        }
    }

}
