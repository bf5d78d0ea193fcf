/*
 * Hosts the comic detail page. The constructor installs a ComicDetailScene as the renderer,
 * onCreate puts the shared detail panel from the scene controller into the scene, and the scene
 * data is handed out as ComicSceneData.
 */
package cnvr.obronex.imageviewer.lihai.scene.comic;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

public class ComicDetailContainer extends VrSceneBase {

    public ComicDetailContainer(String s) {
        super(s);
        renderer = new ComicDetailScene(this);
    }

    /**
     * The cast holds because the constructor installs a ComicDetailScene.
     */
    public ComicDetailScene updateKeyboardState() {
        return (ComicDetailScene) renderer;
    }

    /**
     * When no data was set, it logs the gap and stores an empty ComicSceneData, so callers such as
     * the renderer's setup get an object rather than null.
     */
    public ComicSceneData requireComicData() {
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new ComicSceneData("");
        }
        return (ComicSceneData) hitTarget;
    }

    @Override
    public CameraStateHandler getHolder() {
        return updateKeyboardState();
    }

    @Override
    public PlaybackState getHitTarget() {
        return requireComicData();
    }

    @Override
    public void setHitTarget(PlaybackState d) {
        hitTarget = d;
        // A value of another type is still stored; the mismatch is only logged.
        if (!(hitTarget instanceof ComicSceneData)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Clearing first keeps the detail panel as the single scene object, even when onCreate
        // runs more than once.
        sceneObjects.clear();
        sceneObjects.add(ImageViewerScene.getSceneController().comicDetailPiece);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
