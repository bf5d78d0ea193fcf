/*
 * Scene for the grid of section pages. It creates a GridPresenter as its renderer and camera
 * holder. It fixes its object list on create (right panel, index piece, overlay) and adds its
 * secondary renderable on each start. Its data is a GridSceneData, created when absent.
 */
package cnvr.obronex.imageviewer.lihai.f.grid;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

public class GridScene extends VrSceneBase {

    public GridScene(String label) {
        super(label);
        renderer = new GridPresenter(this);
    }

    @Override
    public PlaybackState getHitTarget() {
        return getSceneData();
    }

    @Override
    public void setHitTarget(PlaybackState data) {
        // A mismatched type is only logged, and the value is kept as given.
        this.hitTarget = data;
        if (!(this.hitTarget instanceof GridSceneData)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }
    }

    @Override
    public CameraStateHandler getHolder() {
        return getPresenter();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sceneObjects.clear();
        sceneObjects.add(ImageViewerScene.getSceneController().rightPiece);
        sceneObjects.add(ImageViewerScene.getSceneController().indexPartPiece);
        sceneObjects.add(ImageViewerScene.getSceneController().overlay);
    }

    @Override
    public void onStart() {
        super.onStart();
        addSecondaryRenderable();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // The selection goes back to 0 each time the scene is released.
        getSceneData().setSelectedIndex(0);
    }

    public GridPresenter getPresenter() {
        return (GridPresenter) renderer;
    }

    public GridSceneData getSceneData() {
        // Empty-titled data is created when none is set, so a missing value never reaches the
        // presenter as null.
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new GridSceneData("");
        }
        return (GridSceneData) hitTarget;
    }
}
