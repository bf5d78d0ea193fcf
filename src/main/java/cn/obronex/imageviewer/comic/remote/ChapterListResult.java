/*
 * Status result for a chapter-list request; the list is set only by a successful parse or by a
 * cached Comic.loadChapters hit, and stays null on errors.
 */
package cn.obronex.imageviewer.comic.remote;

import cn.obronex.imageviewer.data.Status;

import java.util.List;

public final class ChapterListResult extends Status {

    private List<Chapter> chapters;

    public ChapterListResult(int code, String msg) {
        super(code, msg);
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }
}
