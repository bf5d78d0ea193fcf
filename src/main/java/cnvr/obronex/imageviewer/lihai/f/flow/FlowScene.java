/*
 * Scene that hosts the help flow. It owns a FlowPresenter as its renderer and hands it out as the
 * camera state holder. On each start it rebuilds its object list in draw order before the base
 * start runs.
 */
package cnvr.obronex.imageviewer.lihai.f.flow;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.page.route.PageScene;

public class FlowScene extends VrSceneBase {

    public FlowScene(String label) {
        super(label);
        renderer = new FlowPresenter(this);
    }

    @Override
    public PlaybackState getHitTarget() {
        // With no data set, a PageScene with an empty label is created once and kept, so callers
        // never receive null.
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new PageScene("");
        }
        return hitTarget;
    }

    @Override
    public void setHitTarget(PlaybackState data) {
        this.hitTarget = data;
        if (!(this.hitTarget instanceof PageScene)) {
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
    }

    @Override
    public void onStart() {
        // The list is cleared first so repeated starts don't add duplicates; the order is help
        // piece, primary renderable, then overlay.
        sceneObjects.clear();
        sceneObjects.add(ImageViewerScene.getSceneController().helpPiece);
        addPrimaryRenderable();
        sceneObjects.add(ImageViewerScene.getSceneController().overlay);
        super.onStart();
    }

    public FlowPresenter getPresenter() {
        return (FlowPresenter) renderer;
    }
}
