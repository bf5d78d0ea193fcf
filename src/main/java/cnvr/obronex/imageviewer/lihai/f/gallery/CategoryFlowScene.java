/*
 * Ties a category-grid scene to its CategoryFlowController: the constructor installs the
 * controller as renderer, and the holder accessor returns it. Scene data is kept as a
 * ChannelCategoryState and is never handed out as null.
 */
package cnvr.obronex.imageviewer.lihai.f.gallery;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

public class CategoryFlowScene extends VrSceneBase {

    public CategoryFlowScene(String name) {
        super(name);
        this.renderer = new CategoryFlowController(this);
    }

    @Override
    public PlaybackState getHitTarget() {
        return getSceneData();
    }

    @Override
    public void setHitTarget(PlaybackState sceneData) {
        this.hitTarget = sceneData;
        // A value of another type is still stored; only a log entry marks it.
        if (!(this.hitTarget instanceof ChannelCategoryState)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }
    }

    public CategoryFlowController updateKeyboardState() {
        return (CategoryFlowController) this.renderer;
    }

    /**
     * When nothing is set, an empty-titled ChannelCategoryState is created and kept, so callers
     * get no null.
     */
    public ChannelCategoryState getSceneData() {
        if(this.hitTarget==null){
            Logger.error("注意:SceneData为 null !!");
            this.hitTarget = new ChannelCategoryState("");

        }
        return (ChannelCategoryState) this.hitTarget;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The scene is made of exactly two shared panels, the right-hand grid and the list panel,
        // in that order.
        sceneObjects.clear();
        sceneObjects.add(ImageViewerScene.getSceneController().right2x4Piece);
        sceneObjects.add(ImageViewerScene.getSceneController().listPanelPiece);
    }

    @Override
    public void onStart() {
        super.onStart();
        addPrimaryRenderable();
    }

    @Override
    public CameraStateHandler getHolder() {
        return updateKeyboardState();
    }

}
