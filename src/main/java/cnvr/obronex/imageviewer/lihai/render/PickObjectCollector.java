/*
 * Rebuilds the list of pickable objects at each scene start and hands the element under the
 * secondary view's pick ray to every element visitor. When the model manager is active, its
 * visible objects are the source; otherwise the scene graph's elements are. Only nodes whose
 * isRender is true contribute.
 */
package cnvr.obronex.imageviewer.lihai.render;

import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.SceneController;
import cn.obronex.vr.runscene.ElementVisitor;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.SceneNode;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import java.util.ArrayList;
import java.util.List;

/*
* object collector
* */
public class PickObjectCollector extends SceneController {
    protected List<Pickable> pickObjects = new ArrayList<Pickable>();

    private void dispatchPickObjects() {
        // Each visitor gets its own hit test against the same ray and list.
        for (ElementVisitor v : graph.getConfig().getElements()) {
            v.visit(findHitElement(ComponentRegistry.secondaryView.getPickRay(), (ArrayList)pickObjects));
        }
    }

    @Override
    public void onSceneStart() {
        if (ImageViewerScene.getModelManager().isActive()) {
            // Clearing first keeps objects from earlier starts out of the list.
            pickObjects.clear();
            for (SceneNode unit : ImageViewerScene.getModelManager().getVisibleObjects()) {
                if (unit.isRender()) pickObjects.addAll(unit.getPickObjs());
            }
            dispatchPickObjects();
        } else {
            pickObjects.clear();
            for (SceneNode node : graph.getElements()) {
                if (node.isRender()) pickObjects.addAll(node.getPickObjs());
            }
            dispatchPickObjects();
        }
    }
}
