package cn.obronex.imageviewer.bean;

import android.net.Uri;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.app.view.ImageInfo;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

/**
 * Adapts a show, picture or comic into the fields a banner needs: cover, title, source, link, type
 * and badge, read through ImageInfo. The constructor copies these once, choosing the branch by
 * runtime type. Any other PhotoItem leaves them null with type -1.
 */
public class BannerItem implements ImageInfo {
    private final String mTitle;
    private final String mContentLink;
    private final Image mCover;
    private final int mType;
    private final String mSource;
    private Uri mTagUri;
    private PhotoItem mContent;
    private String mMetaData;

    public BannerItem(PhotoItem data) {
        mContent = data;
        if (data instanceof Show) {
            mCover = ((Show) data).getCover();
            mTitle = data.getTitle();
            mSource = ((Show) data).getSource();
            mContentLink = ((Show) data).getShowId();
            mType = ((Show) data).getType();
            // Only the show, picture and comic branches set a badge, taken from the item itself.
            mTagUri = ListItemFactory.getBadgeUri(data);
        } else if (data instanceof Picture) {
            mCover = data.getImage();
            mTitle = data.getTitle();
            mSource = ((Picture) data).getSource();
            mContentLink = ((Picture) data).getId();
            mType = ((Picture) data).getImageType();
            mTagUri = ListItemFactory.getBadgeUri(data);
        } else if (data instanceof Comic) {
            mCover = ((Comic) data).getCover();
            mTitle = data.getTitle();
            mSource = ((Comic) data).getSource();
            mContentLink = ((Comic) data).getComicId();
            mType = -1;
            mTagUri = ListItemFactory.getBadgeUri(data);
        } else {
            mCover = null;
            mTitle = null;
            mContentLink = null;
            mType = -1;
            mSource = null;
        }
    }

    public String getContentLink() {
        return mContentLink;
    }

    public Image getCover() {
        return mCover;
    }

    @Override
    public Image getCoverImage() {
        return mCover;
    }

    public String getMetaData() {
        return mMetaData;
    }

    public void setMetaData(String metaData) {
        mMetaData = metaData;
    }

    public PhotoItem getNetData() {
        return mContent;
    }

    @Override
    public String getSource() {
        return mSource;
    }

    @Override
    public Uri getTagUri() {
        // The badge is resolved lazily and cached. If no Uri is set yet, the call derives one from
        // mMetaData. Once a non-null Uri is cached, later setMetaData calls no longer change the
        // badge unless setTagUri(null) clears it.
        if (mTagUri == null) {
            mTagUri = ListItemFactory.getLabelUriByTag(mMetaData);
        }
        return mTagUri;
    }

    public void setTagUri(Uri tagUri) {
        this.mTagUri = tagUri;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }
}
