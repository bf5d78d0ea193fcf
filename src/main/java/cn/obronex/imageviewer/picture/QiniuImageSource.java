package cn.obronex.imageviewer.picture;

/**
 * The app's own picture lists come complete.
 */
class QiniuImageSource extends CompleteImageSource {
}
