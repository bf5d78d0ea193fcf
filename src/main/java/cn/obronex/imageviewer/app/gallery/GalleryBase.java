package cn.obronex.imageviewer.app.gallery;

/**
 * Base implementation of {@link GalleryDataSource2}.
 */
public abstract class GalleryBase implements GalleryDataSource2 {
}
