/*
 * Status-only result of a detail request; the details themselves are written into the Comic.
 */
package cn.obronex.imageviewer.comic.remote;

import cn.obronex.imageviewer.data.Status;

public final class ComicDetailResult extends Status {
    public ComicDetailResult(int code, String msg) {
        super(code, msg);
    }
}
