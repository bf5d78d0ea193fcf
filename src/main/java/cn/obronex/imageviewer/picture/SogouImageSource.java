package cn.obronex.imageviewer.picture;

/**
 * Sogou search results come complete.
 */
class SogouImageSource extends CompleteImageSource {
}
