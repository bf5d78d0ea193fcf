/*
 * Per-site contract for loading one Picture's details and its album images.
 */
package cn.obronex.imageviewer.picture;

public interface ImageSource {
    PictureListResult loadImage(Picture target);
    DetailResult loadDetail(Picture target);
}
