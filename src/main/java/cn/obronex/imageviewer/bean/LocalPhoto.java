package cn.obronex.imageviewer.bean;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.data.PhotoItem;

/**
 * PhotoItem for an on-device image, holding a fixed image and title.
 */
public class LocalPhoto implements PhotoItem {
    private final Image mImage;
    private final String mTitle;

    public LocalPhoto(Image image, String title) {
        mImage = image;
        mTitle = title;
    }

    @Override
    public String getDistinction() {
        // The distinction is the image Uri's path, so two photos at the same path share one
        // distinction, and a Uri without a path yields null.
        return mImage.getUri().getPath();
    }

    @Override
    public Image getImage() {
        return mImage;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }
}
