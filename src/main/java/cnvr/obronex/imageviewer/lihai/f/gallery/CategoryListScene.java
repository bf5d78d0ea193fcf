/*
 * Ties the category item list scene to its CategoryListController, which is its renderer and
 * holder. Scene data is kept as a ChannelCategoryState and created empty when missing. The scene
 * uses the list panel and the tab panel, and on release it writes an index from the page on
 * display back into the scene data.
 */
package cnvr.obronex.imageviewer.lihai.f.gallery;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.a.a.page.PageGroup;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

/**
 * 图片列表界面
 */
public class CategoryListScene extends VrSceneBase {

    public CategoryListScene(String name) {
        super(name);
        this.renderer = new CategoryListController(this);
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

    @Override
    public CameraStateHandler getHolder() {
        return updateKeyboardState();
    }

    public CategoryListController updateKeyboardState() {
        return (CategoryListController) this.renderer;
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
        sceneObjects.clear();
        // 设置包含的页面
        sceneObjects.add(ImageViewerScene.getSceneController().listPanelPiece);
        sceneObjects.add(ImageViewerScene.getSceneController().tabPart);

    }

    @Override
    public void onStart() {
        super.onStart();
        addSecondaryRenderable();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Reads the page now on display, if any, from the shared list panel after the base release
        // runs.
        PageGroup pageGroup = (PageGroup) ImageViewerScene.getSceneController().listPanelPiece.getGroup().getCurrentContent();
        if (pageGroup != null) {
            // Stores the index held by the first card of that page; nothing is stored when no page
            // is shown.
            getSceneData().setPage(pageGroup.getItems().get(0).getIndex());
        }
    }
}
