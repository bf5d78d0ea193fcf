/*
 * Scene that owns a FlowPresenter as its renderer and keeps its data as a GridSceneData, from
 * which the presenter reads the title and page index.
 */
package cnvr.obronex.imageviewer.lihai.f.grid;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

public class FlowScene extends VrSceneBase {

    public FlowScene(String name) {
        super(name);
        renderer = new FlowPresenter(this);
    }

    @Override
    public PlaybackState getHitTarget() {
        return getFlowData();
    }

    @Override
    public void setHitTarget(PlaybackState mSceneData) {
        hitTarget = mSceneData;
        // A value of another type is still stored; only an error is logged.
        if (!(this.hitTarget instanceof GridSceneData)) {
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

        // create scene objects
        sceneObjects.clear();
        sceneObjects.add(ImageViewerScene.getSceneController().rightPiece);
        sceneObjects.add(ImageViewerScene.getSceneController().indexPartPiece);
        sceneObjects.add(ImageViewerScene.getSceneController().indexPiece);
    }

    @Override
    public void onStart() {
        super.onStart();
        addSecondaryRenderable();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Releasing the scene resets the selected index to 0.
        getFlowData().setSelectedIndex(0);
    }

    public FlowPresenter updateKeyboardState() {
        return (FlowPresenter) renderer;
    }

    public GridSceneData getFlowData() {
        // When there is no data, an empty-titled GridSceneData is created and kept, so callers
        // never receive null.
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new GridSceneData("");
        }
        return (GridSceneData) hitTarget;
    }
}
