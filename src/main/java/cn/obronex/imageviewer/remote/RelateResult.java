/*
 * Status subclass carrying a show's related shows; relates stays null unless setRelates is called,
 * as RelateParser does on success.
 */
package cn.obronex.imageviewer.remote;

import cn.obronex.imageviewer.data.Status;

import java.util.List;

/**
 * 获取相关推荐的结果, 有相关剧集 relates
 */

public final class RelateResult extends Status {
    private List<Show> relates;

    public RelateResult(int code, String msg) {
        super(code, msg);
    }

    public List<Show> getRelates() {
        return relates;
    }

    public void setRelates(List<Show> relates) {
        this.relates = relates;
    }
}
