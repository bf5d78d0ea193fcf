/*
 * Status result carrying a list of Pictures. AlbumParser and Picture.loadAlbums set the list on
 * success, and it stays null for error codes.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.imageviewer.data.Status;

import java.util.List;

public final class PictureListResult extends Status {

    private List<Picture> pictures;

    public PictureListResult(int code, String msg) {
        super(code, msg);
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }
}
