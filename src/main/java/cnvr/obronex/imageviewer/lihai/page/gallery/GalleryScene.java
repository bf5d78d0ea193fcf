/*
 * Scene shell for the gallery page: the constructor installs a GalleryController as its renderer,
 * and scene data and the controller are read back through typed getters. Scene data is kept in
 * hitTarget, and getSceneData creates an empty GallerySceneData when none was set.
 */
package cnvr.obronex.imageviewer.lihai.page.gallery;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

public class GalleryScene extends VrSceneBase {
    public GalleryScene(String tag) {
        super(tag);
        this.renderer = new GalleryController(this);
    }

    @Override
    public PlaybackState getHitTarget() {
        // Goes through getSceneData, so this never returns null and may create default data.
        return this.getSceneData();
    }

    @Override
    public void setHitTarget(PlaybackState sceneData) {
        // A value of the wrong type is still stored after the error is logged; the cast in
        // getSceneData would then throw ClassCastException.
        this.hitTarget = sceneData;
        if (!(this.hitTarget instanceof GallerySceneData)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }

    }

    @Override
    public CameraStateHandler getHolder() {
        return this.getController();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scene objects are reset to exactly the shared search piece and channel list on each
        // create.
        this.sceneObjects.clear();
        this.sceneObjects.add(ImageViewerScene.getSceneController().searchPiece);
        this.sceneObjects.add(ImageViewerScene.getSceneController().channelList);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public GalleryController getController() {
        return (GalleryController)this.renderer;
    }

    public GallerySceneData getSceneData() {
        if (this.hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            // The fallback data has an empty tag and a null keyword, which makes
            // GalleryController.onStart open the keyboard.
            this.hitTarget = new GallerySceneData("");
        }

        return (GallerySceneData)this.hitTarget;
    }
}
