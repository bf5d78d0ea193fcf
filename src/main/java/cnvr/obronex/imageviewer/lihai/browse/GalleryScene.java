/*
 * Runs the gallery as a VR scene. It creates the GalleryPage renderer, puts the shared gallery
 * piece and button group into its scene objects on create, and keeps a GalleryData as its scene
 * data. On each view event, GameConfig interaction is turned off only while the pick ray hits the
 * current picture. On release, the page's outer and inner indices are written back into the
 * GalleryData so a later start can restore them.
 */
package cnvr.obronex.imageviewer.lihai.browse;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.a.a.page.PageScene;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.browse.loader.ComicChapterLoader;
import cnvr.obronex.imageviewer.lihai.browse.loader.ImageListLoader;

/**
 * 相册项
 */
public class GalleryScene extends VrSceneBase {

    private cnvr.obronex.imageviewer.lihai.d.pages.GalleryPage pictureRoot;

    public GalleryScene(String levelName) {
        super(levelName);
        renderer = new GalleryPage(this);
    }

    /**
     * Never returns null: missing scene data is replaced, after an error log, by a GalleryData
     * with an empty name.
     */
    public GalleryData updateKeyboardState() {
        if (null == hitTarget) {
            //注意:SceneData为null
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new GalleryData("");
        }
        return (GalleryData) hitTarget;
    }

    @Override
    public PlaybackState getHitTarget() {
        return updateKeyboardState();
    }

    @Override
    public void onEvent(ViewMatrix forwardMatrix) {
        super.onEvent(forwardMatrix);
        // An active scene handler state, an active model manager, or a missing or non-renderable
        // current picture leaves interaction on and skips the hit test.
        if (ComponentRegistry.getSceneHandler().hasActiveState() || ImageViewerScene.getModelManager().isActive() || null == pictureRoot || null == pictureRoot.getCurrentPicture() || !pictureRoot.getCurrentPicture().isRenderable()) {
            GameConfig.setInteractive(true);
            return;
        }

        PageScene current = pictureRoot.getCurrentPicture();
        // The picture is enabled only for the intersection test and disabled right after it.
        current.setEnabled(true);

        // Interaction is turned off while the secondary view's pick ray hits the current picture.
        if (ComponentRegistry.release().testIntersection(ComponentRegistry.secondaryView.getPickRay(), current)) {
            GameConfig.setInteractive(false);
        } else {
            GameConfig.setInteractive(true);
        }
        current.setEnabled(false);

    }

    /**
     * Stores any scene data and only logs when it is not a GalleryData.
     */
    @Override
    public void setHitTarget(PlaybackState sceneData) {
        hitTarget = sceneData;
        if (!(hitTarget instanceof GalleryData)) {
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
        this.sceneObjects.add(ImageViewerScene.getSceneController().galleryPiece);
        this.sceneObjects.add(ImageViewerScene.getSceneController().galleryBtn);
        pictureRoot = ImageViewerScene.getSceneController().galleryPiece;
    }

    @Override
    public void onStart() {
        super.onStart();
        GameConfig.setPanelSize(52.0F, 30.0F);
    }

    @Override
    public void onStop() {
        super.onStop();
        //恢复交互
        GameConfig.setInteractive(true);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        ImageListLoader currentDataSource = getGalleryPage().dataSource;
        // For a ComicChapterLoader, the chapter at the outer index is selected first and the saved
        // page index is then read from the loader. Other loaders save getState() directly, and
        // both paths save setupChannels() as the page count.
        if (currentDataSource instanceof ComicChapterLoader) {
            ((ComicChapterLoader) currentDataSource).selectChapter(getGalleryPage().getState());
            updateKeyboardState().setPageIndex(currentDataSource.refreshFrame());
            updateKeyboardState().setPageCount(getGalleryPage().setupChannels());
        } else {
            updateKeyboardState().setPageIndex(getGalleryPage().getState());
            updateKeyboardState().setPageCount(getGalleryPage().setupChannels());
        }
    }

    public GalleryPage getGalleryPage() {
        return (GalleryPage) renderer;
    }
}
