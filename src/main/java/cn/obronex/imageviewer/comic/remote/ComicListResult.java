/*
 * Status result for a page of comics from browsing or search. Comics and end are set only on a
 * successful parse, so error results carry a null list and end false.
 */
package cn.obronex.imageviewer.comic.remote;

import cn.obronex.imageviewer.data.Status;

import java.util.List;

public final class ComicListResult extends Status {

    private List<Comic> comics;
    private boolean end;

    public ComicListResult(int code, String msg) {
        super(code, msg);
    }

    public List<Comic> getComics() {
        return comics;
    }

    public void setComics(List<Comic> comics) {
        this.comics = comics;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isEnd() {
        return end;
    }
}
