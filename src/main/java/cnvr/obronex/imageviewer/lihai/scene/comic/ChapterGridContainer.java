/*
 * Hosts the chapter grid page. The constructor installs a ChapterGridScene as the renderer,
 * onCreate puts the shared chapter list panel from the scene controller into the scene, and the
 * scene data is handed out as ComicSceneData. On release it writes the chapter index where the
 * current grid page begins into that data, so the reading position outlives the scene.
 */
package cnvr.obronex.imageviewer.lihai.scene.comic;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.text.ImageLabel;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

import java.util.List;

public class ChapterGridContainer extends VrSceneBase {


    public ChapterGridContainer(String s) {
        super(s);
        renderer = new ChapterGridScene(this);
    }

    /**
     * The cast holds because the constructor installs a ChapterGridScene as the renderer.
     */
    public ChapterGridScene updateKeyboardState() {
        return (ChapterGridScene) renderer;
    }

    /**
     * When no data was set, it logs the gap and stores an empty ComicSceneData, so callers get an
     * object rather than null.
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
        // Clearing first keeps the chapter list panel as the single scene object, even when
        // onCreate runs more than once.
        sceneObjects.clear();
        sceneObjects.add(ImageViewerScene.getSceneController().chapterListPiece);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // save position
        List<ImageLabel> panelLabels = ImageViewerScene.getSceneController().chapterListPiece.getItems();
        if (panelLabels != null) {
            int startIndex = updateKeyboardState().pageIndex;
            // This turns a page number into a chapter offset. With 8 labels on page 2 it stores
            // 16, the first chapter shown on that page.
            int index = panelLabels.size() * startIndex;
            requireComicData().setPageIndex(index);
        }
    }
}
