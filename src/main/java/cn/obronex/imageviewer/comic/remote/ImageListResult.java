/*
 * Status result for a chapter's pages; images is set by a successful parse or from Chapter's cache
 * and stays null on errors.
 */
package cn.obronex.imageviewer.comic.remote;

import cn.obronex.imageviewer.data.Status;
import cn.obronex.imageviewer.picture.Picture;

import java.util.List;

public final class ImageListResult extends Status {

    private List<Picture> images;

    public ImageListResult(int code, String msg) {
        super(code, msg);
    }

    public List<Picture> getImages() {
        return images;
    }

    public void setImages(List<Picture> images) {
        this.images = images;
    }
}
