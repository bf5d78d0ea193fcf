/*
 * Wraps the album flow view: creates a FlowPageScene as its renderer, shows the tab part and index
 * piece, and holds the PageSceneData in which page turns record the current page.
 */
package cnvr.obronex.imageviewer.lihai.scene.flow;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

public class FlowScene extends VrSceneBase {
    public FlowScene(String scene) {
        super(scene);
        renderer = new FlowPageScene(this);
    }


    @Override
    public PlaybackState getHitTarget() {
        return getSceneData();
    }

    @Override
    public void setHitTarget(PlaybackState data) {
        hitTarget = data;
        // Any state is stored, but one that is not a PageSceneData is only logged here and would
        // fail the cast in getSceneData.
        if (!(hitTarget instanceof PageSceneData)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }
    }

    @Override
    public CameraStateHandler getHolder() {
        return updateKeyboardState();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        sceneObjects.clear();
        sceneObjects.add(ImageViewerScene.getSceneController().tabPart);
        sceneObjects.add(ImageViewerScene.getSceneController().indexPartPiece);
        addPrimaryRenderable();
        addSecondaryRenderable();
    }

    public FlowPageScene updateKeyboardState() {
        return (FlowPageScene) renderer;
    }

    public PageSceneData getSceneData() {
        // A missing state is replaced by a new PageSceneData, so callers such as FlowPageScene's
        // page turns always get an object.
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new PageSceneData("");
        }
        return (PageSceneData) hitTarget;
    }

}
