/*
 * Serves a fixed list built once from the given content items. It reports that list unchanged on
 * both enter and exit, with nothing to load or cancel.
 */
package cnvr.obronex.imageviewer.lihai.datasource;

import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.PlaybackState;

import java.util.ArrayList;
import java.util.List;

public class ListCategorySource extends BaseDataSource {
    private List<PhotoItem> items;
    /**
     * Set true in the constructor and never changed, so listeners always receive true and isPaused
     * always returns true.
     */
    private boolean hasMore;

    public ListCategorySource(List<ContentItem> contents) {
        items = new ArrayList<>();
        hasMore = true;
        // Each ContentItem adds its getContent value, in order; a null contents list throws here.
        for(int i =0;i<contents.size();i++){
            items.add(contents.get(i).getContent());
        }
    }

    @Override
    public void enter(PlaybackState source, LoadListener listener) {
        listener.onLoaded(items, hasMore);
    }

    @Override
    public void exit(PlaybackState source, final LoadListener listener) {
        listener.onLoaded(items, hasMore);
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return hasMore;
    }

    @Override
    public int getStatus() {
        return 0;
    }


    @Override
    public List<? extends PhotoItem> getItems() {
        return items;
    }
}
