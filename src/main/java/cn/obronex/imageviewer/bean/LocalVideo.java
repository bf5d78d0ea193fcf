package cn.obronex.imageviewer.bean;

import android.net.Uri;

import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.net.FullVideoWrapper;

import java.io.File;

/**
 * VideoSource wrapping a FullVideoWrapper, with a mutable title and cover. A cover set directly or
 * built from a cover file path takes precedence. Otherwise getImage builds one from the video's
 * own Uri on its first call and caches it.
 */
public class LocalVideo implements VideoSource {
    private FullVideoWrapper mVideo;
    private Image mCoverImage;
    private String mTitle;
    private String mCoverImagePath;

    public LocalVideo(FullVideoWrapper video) {
        mVideo = video;
    }

    public String getCoverImagePath() {
        return mCoverImagePath;
    }

    @Override
    public String getDistinction() {
        return mVideo.getIdentification();
    }

    @Override
    public Image getImage() {
        if (mCoverImage == null) {
            mCoverImage = ImageFactory.create(mVideo.getUri(),2000);
        }
        return mCoverImage;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public FullVideoWrapper getVideo() {
        return mVideo;
    }

    public void setCoverImagePath(String path) {
        mCoverImagePath = path;
        // A null path only clears the stored path and keeps the current cover. A non-null path
        // replaces the cover with one built from that file.
        if (path != null)
            mCoverImage = ImageFactory.create(Uri.fromFile(new File(path)),2000);
    }

    public void setImage(Image image) {
        mCoverImage = image;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
