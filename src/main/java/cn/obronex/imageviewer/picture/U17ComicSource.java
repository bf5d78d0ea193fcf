package cn.obronex.imageviewer.picture;

/**
 * U17 chapter pages come complete, with their thumbnails.
 */
class U17ComicSource extends CompleteImageSource {
}
