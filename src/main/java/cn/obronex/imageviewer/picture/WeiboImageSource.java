package cn.obronex.imageviewer.picture;

/**
 * Weibo album photos come complete.
 */
class WeiboImageSource extends CompleteImageSource {
}
