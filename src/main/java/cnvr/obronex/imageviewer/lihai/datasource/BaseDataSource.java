/*
 * Base for scene tasks that also expose a photo list; getItems returns null unless a subclass
 * overrides it.
 */
package cnvr.obronex.imageviewer.lihai.datasource;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.vr.runscene.task.SceneTask;

import java.util.List;

public abstract class BaseDataSource implements SceneTask {
    public List<? extends PhotoItem> getItems(){
        return null;
    }
}
