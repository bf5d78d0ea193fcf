package cn.obronex.imageviewer.bean;

import cn.obronex.imageviewer.data.PhotoItem;

/**
 * Marker subtype of PhotoItem for video items such as LocalVideo.
 */
public interface VideoSource extends PhotoItem{

}
