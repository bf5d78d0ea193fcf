/*
 * Hosts the gallery scene. It creates a GalleryScene as its renderer and returns it as the camera
 * state handler. Its scene data is a ChannelCategoryState, created empty when missing, and the
 * scene reads the title, the current page and the paging source from it. On pause it writes a page
 * value back into that data, and on create it keeps only the shared list panel among its scene
 * objects.
 */
package cnvr.obronex.imageviewer.lihai.f.gallery;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.a.a.page.PageGroup;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

public class GalleryHost extends VrSceneBase {

    /**
     * Never returns null: a missing state is logged and replaced by an empty one. A state of
     * another type makes the cast throw ClassCastException.
     */
    public ChannelCategoryState getSceneData() {
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new ChannelCategoryState("");
        }
        return (ChannelCategoryState) hitTarget;
    }

    @Override
    public PlaybackState getHitTarget() {
        return getSceneData();
    }

    @Override
    public void onHost(SceneHost controller) {
        super.onHost(controller);
    }

    @Override
    public void setHitTarget(PlaybackState t) {
        hitTarget = t;
        if (!(hitTarget instanceof ChannelCategoryState)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // After this the list of scene objects holds only the shared list panel.
        sceneObjects.clear();
        sceneObjects.add(ImageViewerScene.getSceneController().listPanelPiece);
    }

    public GalleryHost(String name) {
        super(name);
        renderer = new GalleryScene(this);
    }

    @Override
    public CameraStateHandler getHolder() {
        return updateKeyboardState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the last page the data source has loaded, which the phone's list goes on from.
        // Nothing is stored when no page is current.
        PageGroup page = (PageGroup) ImageViewerScene.getSceneController().listPanelPiece.getGroup().getCurrentContent();
        if (page != null) {
            getSceneData().setPage(getSceneData().getLihaiScene().getStatus());
        }
    }

    /**
     * The constructor sets renderer to a GalleryScene, and this cast relies on that.
     */
    public GalleryScene updateKeyboardState() {
        return (GalleryScene) renderer;
    }

    @Override
    public void onStart() {
        super.onStart();
        addPrimaryRenderable();
    }
}
