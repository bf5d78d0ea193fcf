/*
 * Read-only description of an image entry: its title, source, cover image and tag URI.
 */
package cn.obronex.imageviewer.app.view;

import android.net.Uri;

import cn.obronex.api.image.Image;

public interface ImageInfo {
    String getTitle();
    String getSource();
    Image getCoverImage();
    Uri getTagUri();
}
