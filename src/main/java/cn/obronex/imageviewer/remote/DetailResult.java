/*
 * Status of a detail request: a code and message only, with no payload.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.imageviewer.data.Status;

public final class DetailResult extends Status {

    public DetailResult(int code, String msg) {
        super(code, msg);
    }

}
