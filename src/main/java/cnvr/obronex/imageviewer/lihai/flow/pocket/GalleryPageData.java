/*
 * Wraps the gallery page as a scene: it creates the GalleryPage renderer, limits its scene objects
 * to the shared list panel and keeps a FlowSceneData as hit target, created empty when none was
 * set. On pause it saves where the visible page starts.
 */
package cnvr.obronex.imageviewer.lihai.flow.pocket;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.a.a.page.PageGroup;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

public class GalleryPageData extends VrSceneBase {
    public GalleryPageData(String id) {
        super(id);
        renderer = new GalleryPage(this);
    }

    @Override
    public PlaybackState getHitTarget() {
        return getSceneData();
    }

    @Override
    public void setHitTarget(PlaybackState data) {
        hitTarget = data;
        // Any other type is stored anyway, but getSceneData casts the hit target to FlowSceneData.
        if (!(hitTarget instanceof FlowSceneData)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }
    }

    @Override
    public CameraStateHandler getHolder() {
        return getGalleryPage();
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
        // remember the index of the first item on the current page
        PageGroup row = (PageGroup) ImageViewerScene.getSceneController().listPanelPiece.getGroup().getCurrentContent();
        if (row != null && row.getItems() != null && !row.getItems().isEmpty()) {
            FlowSceneData sceneData = getSceneData();
            sceneData.setFlags(row.getItems().get(0).getIndex());
        }
    }

    public GalleryPage getGalleryPage() {
        return (GalleryPage) renderer;
    }

    public FlowSceneData getSceneData() {
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new FlowSceneData("");
        }
        return (FlowSceneData) hitTarget;
    }
}
