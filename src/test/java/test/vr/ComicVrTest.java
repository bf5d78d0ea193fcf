package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;

import android.app.Application;
import android.content.Intent;

import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.data.ComicRepository;
import cn.obronex.vr.a.a.page.PageScene;
import cn.obronex.vr.control.SceneStack;

import cnvr.obronex.imageviewer.lihai.browse.GalleryPage;
import cnvr.obronex.imageviewer.lihai.browse.GalleryScene;
import cnvr.obronex.imageviewer.lihai.scene.comic.ComicSceneData;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A comic read in VR: its page, its chapter list, a chapter opened in the VR gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComicVrTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void aChapterChosenInTheListOpensInTheGallery() {
        FPSCtrlActivity vr = VrHost.start(FPSCtrlActivity.class, new Intent());
        Comic comic = ComicRepository.fetchComicList(1).blockingFirst().getComics().get(1);
        ComicSceneData page = new ComicSceneData("VR_page_comic_selectview");
        page.setComicData(comic);
        VrHost.open(vr, page);

        // the chapter list button answers once the comic's chapters are in
        runUntil(() -> {
            ImageViewerScene.getSceneController().comicDetailPiece.getItems().get(2).dispatchEvent(100);
            return SceneStack.getInstance().isSwitching();
        });
        VrHost.shows("VR_page_comic_listview");
        ImageViewerScene.getSceneController().chapterListPiece.getItems().get(1).dispatchEvent(100);
        VrHost.shows("VR_page_gallery");

        GalleryPage gallery = ((GalleryScene) SceneStack.getInstance().getCurrentScene()).getGalleryPage();
        cnvr.obronex.imageviewer.lihai.d.pages.GalleryPage shown = ImageViewerScene.getSceneController().galleryPiece;
        runUntil(() -> "http://app.u17.com/file/sc-2-1.jpg".equals(url(shown.getCurrentPicture())));

        // the controller's next key turns to the chapter's second page
        gallery.onPointerEvent(0, 14, true);
        runUntil(() -> "http://app.u17.com/file/sc-2-2.jpg".equals(url(shown.getCurrentPicture())));
    }

    private static String url(PageScene picture) {
        return picture == null || picture.getTexture() == null ? null : picture.getTexture().getUrl();
    }
}
