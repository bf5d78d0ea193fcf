package test.vr;

import static cn.obronex.imageviewer.MainLoop.runFor;
import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.KeyEvent;

import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.database.ComicCollectionDao;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.pager.PageLoader;

import cnvr.obronex.imageviewer.lihai.browse.ScenePager;
import cnvr.obronex.imageviewer.lihai.piece.PieceHub;
import cnvr.obronex.imageviewer.lihai.scene.comic.ComicDetailContainer;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputDevice;

import stubserver.StubServer;

/** Comics read in VR with a Moj remote: the comic channel, a comic, its chapter list, a chapter in the VR gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComicVrTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void aChapterChosenInTheListOpensInTheGallery() {
        readsTheSecondChapter(2, "http://app.u17.com/file/star-courier.jpg", "http://app.u17.com/file/sc-2-");
    }

    /** A 2animx chapter's page count is unknown until its pages are fetched. */
    @Test
    public void aChapterOf2animxShowsItsPages() {
        readsTheSecondChapter(1, "http://www.2animx.com/file/shanhai.jpg", "http://www.2animx.com/file/sh-2-");
    }

    /**
     * On the last page of the last chapter the right key does nothing; the left key turns back a
     * page, and from the chapter's first page to the last page of the first chapter (three pages).
     */
    @Test
    public void theLeftKeyTurnsBackWithinTheChapterAndThenIntoThePreviousChapter() {
        FPSCtrlActivity vr = readsTheSecondChapter(2, "http://app.u17.com/file/star-courier.jpg", "http://app.u17.com/file/sc-2-");
        PieceHub pieces = ImageViewerScene.getSceneController();
        turn(vr, KeyEvent.KEYCODE_DPAD_RIGHT);
        runFor(1000);
        turn(vr, KeyEvent.KEYCODE_DPAD_LEFT);
        runUntil(() -> "http://app.u17.com/file/sc-2-1.jpg".equals(url(pieces.galleryPiece.getCurrentPicture())));
        turn(vr, KeyEvent.KEYCODE_DPAD_LEFT);
        runUntil(() -> "http://app.u17.com/file/sc-1-3.jpg".equals(url(pieces.galleryPiece.getCurrentPicture())));
    }

    /** A reading record on the second chapter's second page, as the reader keeps it: resume opens there. */
    @Test
    public void resumeOpensTheChapterAndThePageOfTheReadingRecord() throws Exception {
        FPSCtrlActivity vr = opensTheComic(2, "http://app.u17.com/file/star-courier.jpg");
        Comic comic = ((ComicDetailContainer) SceneStack.getInstance().getCurrentScene()).requireComicData().getComicData();
        ComicTrack track = new ComicTrack(comic.getDistinction());
        track.setLastChapterId(comic.getChapters().get(1).getChapterId());
        track.setLastImageInChapter(1);
        ComicCollectionDao.getInstance(vr).saveTrack(track);
        PieceHub pieces = ImageViewerScene.getSceneController();
        VrHost.select(vr, "Moj", KeyEvent.KEYCODE_BUTTON_A, pieces.comicDetailPiece.getItems().get(1));
        VrHost.shows("VR_page_gallery");
        runUntil(() -> "http://app.u17.com/file/sc-2-2.jpg".equals(url(pieces.galleryPiece.getCurrentPicture())));
    }

    /** From home's VR button, with the Moj's A: the comic channel, the comic of the given cell, its page. */
    private static FPSCtrlActivity opensTheComic(int cell, String cover) {
        FPSCtrlActivity vr = VrHost.enter();
        PieceHub pieces = ImageViewerScene.getSceneController();
        VrHost.select(vr, "Moj", KeyEvent.KEYCODE_BUTTON_A, pieces.channelList.getButtons().get(3));
        VrHost.shows("VR_page_module_tempcomic");
        PageGroup comics = VrHost.cells(pieces.indexPartPiece.getPageLoader(), cell);
        assertEquals(cover, VrHost.url(comics.getItems().get(cell)));

        VrHost.select(vr, "Moj", KeyEvent.KEYCODE_BUTTON_A, comics.getItems().get(cell).getPanel());
        VrHost.shows("VR_page_comic_selectview");
        // the comic's page shows once its chapters are in
        runUntil(() -> cover.equals(url(pieces.comicDetailPiece.getBackdrop())));
        return vr;
    }

    /**
     * From home's VR button, with the Moj's A: the comic channel, the comic of the given cell, its
     * chapter list, its second chapter, which opens on its first page (pages + "1.jpg"); the remote
     * held sideways, its right key turns to the second.
     */
    private static FPSCtrlActivity readsTheSecondChapter(int cell, String cover, String pages) {
        FPSCtrlActivity vr = opensTheComic(cell, cover);
        PieceHub pieces = ImageViewerScene.getSceneController();
        VrHost.select(vr, "Moj", KeyEvent.KEYCODE_BUTTON_A, pieces.comicDetailPiece.getItems().get(2));
        VrHost.shows("VR_page_comic_listview");
        VrHost.select(vr, "Moj", KeyEvent.KEYCODE_BUTTON_A, pieces.chapterListPiece.getItems().get(1));
        VrHost.shows("VR_page_gallery");
        runUntil(() -> (pages + "1.jpg").equals(url(pieces.galleryPiece.getCurrentPicture())));
        turn(vr, KeyEvent.KEYCODE_DPAD_RIGHT);
        runUntil(() -> (pages + "2.jpg").equals(url(pieces.galleryPiece.getCurrentPicture())));
        return vr;
    }

    /** Presses the Moj's key once the gallery's pictures have stopped moving: the gallery drops a key while they move. */
    private static void turn(FPSCtrlActivity vr, int keyCode) {
        PageLoader<PageBase> pictures = ImageViewerScene.getSceneController().galleryPiece.getCarousel();
        runUntil(() -> !pictures.isRunning() && !(pictures.getCurrentContent() instanceof ScenePager
                && ((ScenePager) pictures.getCurrentContent()).getLoader().isRunning()));
        VrHost.key(vr, ShadowInputDevice.makeInputDeviceNamed("Moj"), keyCode);
    }

    private static String url(ImageSprite picture) {
        return picture == null || picture.getTexture() == null ? null : picture.getTexture().getUrl();
    }
}
