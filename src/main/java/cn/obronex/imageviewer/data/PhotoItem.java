/*
 * Contract for an item that supplies an image, a title and a distinction string.
 */
package cn.obronex.imageviewer.data;

import cn.obronex.api.image.Image;

public interface PhotoItem {

    String getDistinction();

    Image getImage();

    String getTitle();

}
