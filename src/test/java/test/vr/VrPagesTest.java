/*
 * Drives VR pages in Robolectric through VrHost, one flow per test: enter VR, pick a control from
 * the PieceHub that ImageViewerScene.getSceneController() returns, then check the page by its name
 * string with VrHost.shows. StubServer.start() runs once before any test. Controls are picked by
 * list index, so reordering a piece's buttons or groups changes which page a test reaches.
 */
package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.animetimeline.AnimeTimelineActivity;
import cn.obronex.vr.a.a.page.PageGroup;

import cnvr.obronex.imageviewer.lihai.piece.PieceHub;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * VR pages by gaze: 视频's page lists the shows of its first module and plays one, the gallery's
 * back leaves the picture, the timetable's search button opens the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrPagesTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void theVideoPageListsTheFiveShowsOfItsFirstModuleAndPlaysOne() {
        // Robolectric's ShadowMediaPlayer needs MediaInfo registered for a data source before it
        // can play it; this gives the episode URL a 60 000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://web-play.pptv.com/file/dragons-1.mp4?hd=1"),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        FPSCtrlActivity vr = VrHost.enter();
        PieceHub pieces = ImageViewerScene.getSceneController();
        VrHost.select(vr, pieces.channelList.getButtons().get(2));
        VrHost.shows("VR_page_module");
        // five shows on one page: the last is Paper Dragons, no sixth
        PageGroup shows = VrHost.cells(pieces.indexPartPiece.getPageLoader(), 4);
        // Index 4 is the fifth cell; the wait ends once its picture URL is the Paper Dragons one,
        // and only then is the sixth cell, index 5, checked.
        runUntil(() -> "http://list.pptv.com/file/paper-dragons.jpg".equals(VrHost.url(shows.getItems().get(4))));
        assertFalse(shows.getItems().get(5).getPanel().isEnabled());

        // its first episode plays
        VrHost.gaze(shows.getItems().get(4).getPanel());
        VrHost.shows("VR_page_video");
        VrHost.plays();
    }

    @Test
    public void theGallerysBackLeavesThePictureByGaze() {
        FPSCtrlActivity vr = VrHost.enter();
        PieceHub pieces = ImageViewerScene.getSceneController();
        VrHost.select(vr, pieces.channelList.getButtons().get(4));
        VrHost.select(vr, pieces.rightPiece.getGroups().get(0).getPanel());
        VrHost.shows("VR_page_classify_detail");
        VrHost.select(vr, VrHost.cells(pieces.listPanelPiece.getGroup(), 0).getItems().get(0).getPanel());
        VrHost.shows("VR_page_gallery");

        // Gallery button 1 is gazed at, and the page must go back to the classify detail that was
        // shown before the picture opened.
        VrHost.gaze(pieces.galleryBtn.getButtons().get(1));
        VrHost.shows("VR_page_classify_detail");
    }

    @Test
    public void theTimetablesSearchButtonOpensTheKeyboardByGaze() {
        // This flow starts from the timetable screen's float_vr view instead of from
        // VrHost.enter().
        AnimeTimelineActivity timetable = Screens.open(new Intent(VrHost.app(), AnimeTimelineActivity.class));
        VrHost.enterFrom(timetable.findViewById(R.id.float_vr));
        VrHost.shows("VR_page_timeline");
        VrHost.lookAt(ImageViewerScene.getSceneController().searchBar.getButtons().get(0));
        VrHost.keyboard();
    }
}
