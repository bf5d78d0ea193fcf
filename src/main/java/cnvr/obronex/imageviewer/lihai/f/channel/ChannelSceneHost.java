/*
 * Hosts the channel scene. It creates a ChannelScene as its renderer, returns that scene as the
 * camera state handler, and keeps a ChannelCategoryState as scene data, creating an empty one when
 * none is set. On create its scene objects become the channel list and the shared list panel.
 */
package cnvr.obronex.imageviewer.lihai.f.channel;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.f.gallery.ChannelCategoryState;

public class ChannelSceneHost extends VrSceneBase {

    /**
     * The constructor sets renderer to a ChannelScene, and this cast relies on that.
     */
    public ChannelScene updateKeyboardState() {
        return (ChannelScene) renderer;
    }

    @Override
    public CameraStateHandler getHolder() {
        return updateKeyboardState();
    }


    /**
     * Never returns null: a missing target is logged and replaced by a state built with an empty
     * string. A target of another type makes the cast throw ClassCastException.
     */
    public ChannelCategoryState getSceneData() {
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new ChannelCategoryState("");
        }
        return (ChannelCategoryState) hitTarget;
    }

    @Override
    public void setHitTarget(PlaybackState t) {
        hitTarget = t;
        if (!(hitTarget instanceof ChannelCategoryState)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }
    }

    @Override
    public PlaybackState getHitTarget() {
        return getSceneData();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Clearing first leaves exactly these two objects, whatever the base onCreate put in the
        // list.
        sceneObjects.clear();
        sceneObjects.add(ImageViewerScene.getSceneController().channelList);
        sceneObjects.add(ImageViewerScene.getSceneController().listPanelPiece);

    }

    public ChannelSceneHost(String name) {
        super(name);
        renderer = new ChannelScene(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        addPrimaryRenderable();
    }
}
