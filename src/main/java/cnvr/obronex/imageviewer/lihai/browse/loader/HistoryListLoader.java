/*
 * Loads the viewing history as a single entry. When binding finds no items, it asks the scene to
 * fetch the history. It then keeps the entry chosen by the host's state and selects its page,
 * without paging.
 */
package cnvr.obronex.imageviewer.lihai.browse.loader;

import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.utils.CollectionUtils;
import cnvr.obronex.imageviewer.lihai.browse.GalleryData;

import java.util.ArrayList;
import java.util.List;

public class HistoryListLoader extends ImageListLoader {
    /**
     * 历史记录和正常的item格式不同，故重写
     * 从外部获取到数据后，整个历史记录只需要一张pannel，即长度为1
     * 也不需要翻页，初始化完成后直接开始加载这个scene
     */
    private LoadListener<List<PhotoItem>> historyDataListener = new LoadListener<List<PhotoItem>>() {
        @Override
        public void onStart() {
            // hasMore here is the loader's own field. In onLoaded the parameter of that name hides
            // it, so that method writes HistoryListLoader.this.hasMore.
            hasMore = false;
        }

        @Override
        public void onLoaded(List<PhotoItem> list, boolean hasMore) {
            items = new ArrayList<>();
            // The entry is picked using the host's state as an index, and only its data is kept,
            // so items holds exactly one element.
            HistoryTimeStampData ticks= (HistoryTimeStampData) list.get(host.getState());
            items.add(ticks.getData());
            host.onModeChanged(0);
            HistoryListLoader.this.hasMore = false;
            pageListener.onPageSelected(1);
        }
    };

    @Override
    public void bindScene(GalleryData sceneData) {
        super.bindScene(sceneData);
        // The fetch is started only when nothing is loaded yet, so binding again with existing
        // items does not replace them.
        if (CollectionUtils.isEmpty(items)){
            sceneData.getLihaiScene().enter(sceneData, (LoadListener) historyDataListener);
        }
    }
}
