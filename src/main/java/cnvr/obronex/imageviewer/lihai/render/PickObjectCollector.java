package cnvr.obronex.imageviewer.lihai.render;

import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.PickController;
import cn.obronex.vr.runscene.PickReceiver;
import cn.obronex.vr.runscene.entity.PickObject;
import cn.obronex.vr.runscene.entity.RenderUnit;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import java.util.ArrayList;
import java.util.List;

/*
* object collector
* */
public class PickObjectCollector extends PickController {
    protected List<PickObject> pickObjects = new ArrayList<PickObject>();

    private void dispatchPickObjects() {
        for (PickReceiver v : graph.getElements().getAll()) {
            // Every receiver gets the same hit result, computed from the secondary view's pick
            // ray.
            v.onPick(findHitElement(ComponentRegistry.secondaryView.getPickRay(), (ArrayList)pickObjects));
        }
    }

    /**
     * The pick list is rebuilt on each scene start: from the model manager's nodes when loaded,
     * otherwise from the graph. Only units being rendered contribute.
     */
    @Override
    public void onSceneStart() {
        if (ImageViewerScene.getModelManager().isLoaded()) {
            // Clearing first keeps objects from earlier starts from piling up.
            pickObjects.clear();
            for (RenderUnit unit : ImageViewerScene.getModelManager().getSceneNodes()) {
                if (unit.isRender()) pickObjects.addAll(unit.getPickObjs());
            }
            dispatchPickObjects();
        } else {
            pickObjects.clear();
            for (RenderUnit node : graph.getNodes()) {
                if (node.isRender()) pickObjects.addAll(node.getPickObjs());
            }
            dispatchPickObjects();
        }
    }
}
