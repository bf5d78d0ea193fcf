/*
 * Owns a GalleryScene as its renderer and keeps its scene data typed as FlowSceneData, creating an
 * empty one when none is set. On create, it makes the shared list panel its only scene object. On
 * pause, it saves the list index of the first item on the panel's current page into the scene data
 * flags.
 */
package cnvr.obronex.imageviewer.lihai.flow.pocket;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.a.a.page.PageGroup;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

public class GalleryScreen extends VrSceneBase {

    public GalleryScreen(String name){
        super(name);
        renderer = new GalleryScene(this);
    }

    @Override
    public PlaybackState getHitTarget() {
        return getSceneData();
    }

    @Override
    public void setHitTarget(PlaybackState sceneData) {
        this.hitTarget = sceneData;
        if (!(this.hitTarget instanceof FlowSceneData)) {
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
        sceneObjects.add(ImageViewerScene.getSceneController().listPanelPiece);

    }

    @Override
    public void onStart() {
        super.onStart();
        addPrimaryRenderable();
    }

    @Override
    public void onPause() {
        super.onPause();
        PageGroup pager = (PageGroup) ImageViewerScene.getSceneController().listPanelPiece.getGroup().getCurrentContent();
        if (pager != null && pager.getItems() != null) {
            // The first slot holds the page's first list index: on the third page at 12 per page,
            // that is 24.
            getSceneData().setFlags(pager.getItems().get(0).getIndex());
        }
    }

    public GalleryScene updateKeyboardState() {
        return (GalleryScene) renderer;
    }

    public FlowSceneData getSceneData() {
        // Never returns null: a missing target is replaced by an empty FlowSceneData, which all
        // later calls then share.
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new FlowSceneData("");
        }
        return (FlowSceneData) hitTarget;
    }
}
