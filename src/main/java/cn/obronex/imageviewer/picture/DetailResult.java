/*
 * Carries only a status code and message from a detail load.
 */
package cn.obronex.imageviewer.picture;

import cn.obronex.imageviewer.data.Status;

public final class DetailResult extends Status {
    public DetailResult(int code, String msg) {
        super(code, msg);
    }
}
