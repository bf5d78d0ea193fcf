/*
 * Scene controller that uses a FlowPageScene as its renderer and camera-state holder, and a
 * GridSceneData as its hit target. If none has been set, it creates an empty GridSceneData on
 * first access. On create it lists the shared index piece and the timeline as its scene objects,
 * and on release it resets the selected index to 0.
 */
package cnvr.obronex.imageviewer.lihai.f.gallery;

import cn.obronex.storage.Logger;

import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.f.grid.GridSceneData;

public class FlowSceneController extends VrSceneBase {

    public FlowSceneController(String name) {
        super(name);
        renderer = new FlowPageScene(this);
    }

    public FlowPageScene getRenderer() {
        return (FlowPageScene) renderer;
    }

    public GridSceneData getSceneData() {
        // Falls back to an empty-named GridSceneData and logs an error, so callers never get null.
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new GridSceneData("");
        }
        return (GridSceneData) hitTarget;
    }

    @Override
    public PlaybackState getHitTarget() {
        return getSceneData();
    }

    @Override
    public void setHitTarget(PlaybackState hitTarget) {
        this.hitTarget = hitTarget;
        // A value of another type is still stored; the cast in getSceneData would then throw
        // ClassCastException.
        if (!(this.hitTarget instanceof GridSceneData)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }
    }
    @Override
    public CameraStateHandler getHolder() {
        return getRenderer();
    }
@Override
public void onCreate() {
    super.onCreate();
    // Cleared first so a repeated onCreate does not register the same objects twice.
    sceneObjects.clear();
    sceneObjects.add(ImageViewerScene.getSceneController().indexPartPiece);
    sceneObjects.add(ImageViewerScene.getSceneController().timeline);
}

    @Override
    public void onStart() {
        super.onStart();
        addSecondaryRenderable();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        getSceneData().setSelectedIndex(0);
    }
}
