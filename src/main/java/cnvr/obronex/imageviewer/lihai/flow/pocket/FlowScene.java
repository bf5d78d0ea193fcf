package cnvr.obronex.imageviewer.lihai.flow.pocket;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.a.a.page.PageGroup;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

/**
 * Description : 口袋场景
 */

public class FlowScene extends VrSceneBase {

    public FlowScene(String index) {
        super(index);
        // The renderer is always a FlowMenuPage, which makes the cast in updateKeyboardState hold.
        renderer = new FlowMenuPage(FlowScene.this);
    }

    public FlowMenuPage updateKeyboardState() {
        return (FlowMenuPage) renderer;
    }

    @Override
    public PlaybackState getHitTarget() {
        return getFlowSceneData();
    }

    @Override
    public void setHitTarget(PlaybackState sceneData) {
        // Any PlaybackState is stored. A non-FlowSceneData is only logged, and the cast in
        // getFlowSceneData then throws ClassCastException.
        this.hitTarget = sceneData;

        if (!(this.hitTarget instanceof FlowSceneData)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }
    }

    @Override
    public CameraStateHandler getHolder() {
        return updateKeyboardState();
    }

    public FlowSceneData getFlowSceneData() {
        // A missing data object is replaced once and kept, so later calls all get the same
        // instance.
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");

            hitTarget = new FlowSceneData("");
        }
        return (FlowSceneData) hitTarget;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The list is cleared first, so a repeated onCreate does not add the two panels twice.
        sceneObjects.clear();
        sceneObjects.add(ImageViewerScene.getSceneController().rightPiece);
        sceneObjects.add(ImageViewerScene.getSceneController().listPanelPiece);
    }

    @Override
    public void onStart() {
        super.onStart();

        addPrimaryRenderable();
    }

    @Override
    public void onRelease() {
        super.onRelease();

        // Before the scene is left, the index of the first item on the current flow page is saved
        // into the flags, where getState reads it. Nothing is saved when the items list is empty.
        PageGroup pageGroup = (PageGroup) ImageViewerScene.getSceneController().listPanelPiece.getGroup().getCurrentContent();
        if (pageGroup != null && pageGroup.getItems() != null && !pageGroup.getItems().isEmpty()) {
            //获取单元的索引
            getFlowSceneData().setFlags(pageGroup.getItems().get(0).getIndex());
        }
    }


}
