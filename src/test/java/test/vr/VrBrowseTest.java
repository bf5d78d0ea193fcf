package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.categories.CategoriesActivity;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.util.HttpLoader;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.a.a.page.PageScene;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vrkeyboard.obj.VrKeyboardView;

import cnvr.obronex.imageviewer.lihai.piece.PieceHub;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/**
 * Browsing in VR from home's VR button: a channel from the channel bar on the first tap, a
 * category's pictures and one of them in the gallery, the dwell after a dropped press, a word
 * searched, a video; and a 2-D category screen's VR button into that category in VR, and its
 * list going on from there once the phone button has left VR.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrBrowseTest {

    /** The pictures baidu's stand-in has for 猫, the first category of 美女. */
    private static final List<String> CATS = List.of("http://image.baidu.com/file/cat-sofa-1.jpg",
            "http://image.baidu.com/file/cat-garden-1.jpg");

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void theFirstTapOnTheChannelBarOpensTheChannel() {
        FPSCtrlActivity vr = VrHost.enter();
        PieceHub pieces = ImageViewerScene.getSceneController();
        VrHost.select(vr, pieces.channelList.getButtons().get(4));
        VrHost.shows("VR_page_module");
    }

    @Test
    public void theChannelTabsVrButtonShowsEveryChannelInVr() {
        HomeActivity home = Screens.open(new Intent(VrHost.app(), HomeActivity.class));
        home.findViewById(R.id.ll_channel).performClick();
        VrHost.enterFrom(home.findViewById(R.id.iv_vr));
        VrHost.shows("VR_page_channel_home");
        // four channels, the last one VR
        PageGroup channels = VrHost.cells(ImageViewerScene.getSceneController().listPanelPiece.getGroup(), 3);
        assertEquals("http://content.example/android/imageviewer/img/ch-vr-vr-big.png",
                VrHost.url(channels.getItems().get(3)));
    }

    @Test
    public void byGazeAloneACategoryListsItsPicturesAndOneOpensInTheGallery() {
        VrHost.enter();
        PieceHub pieces = ImageViewerScene.getSceneController();
        VrHost.gaze(pieces.channelList.getButtons().get(4));
        VrHost.shows("VR_page_module");
        VrHost.gaze(pieces.rightPiece.getGroups().get(0).getPanel());
        VrHost.shows("VR_page_classify_detail");
        PageGroup pictures = shows(pieces, CATS);

        VrHost.gaze(pictures.getItems().get(1).getPanel());
        VrHost.shows("VR_page_gallery");
        runUntil(() -> CATS.get(1).equals(url(pieces.galleryPiece.getCurrentPicture())));
    }

    @Test
    public void aDwellWhosePressWasDroppedFiresAgain() {
        VrHost.enter();
        PieceHub pieces = ImageViewerScene.getSceneController();
        // the crosshair as after a dwell's fire whose press never came (VR left with it on its way)
        ComponentRegistry.renderer.setFired(true);
        VrHost.gaze(pieces.channelList.getButtons().get(4));
        VrHost.gaze(pieces.rightPiece.getGroups().get(0).getPanel());
        VrHost.shows("VR_page_classify_detail");
    }

    @Test
    public void aWordTypedOnTheSearchButtonsKeyboardListsItsResults() {
        FPSCtrlActivity vr = VrHost.enter();
        PieceHub pieces = ImageViewerScene.getSceneController();
        VrHost.select(vr, pieces.channelList.getButtons().get(4));
        VrHost.shows("VR_page_module");
        VrHost.select(vr, pieces.searchBar.getButtons().get(0));
        VrKeyboardView keys = VrHost.keyboard();
        // to English, then the word, its keys in front of the page's pieces by gaze, the rest by the remote
        VrHost.select(vr, VrHost.keyLabelled(keys, "language"));
        VrHost.typeByGaze(keys, "t", "u", "t", "o", "r", "i");
        for (String label : new String[]{"a", "l", "enter"}) {
            VrHost.select(vr, VrHost.keyLabelled(keys, label));
        }

        VrHost.shows("VR_page_search");
        // videos come first of the kinds found
        PageGroup found = VrHost.cells(pieces.searchPiece.getPageLoader(), 0);
        assertEquals("http://search.bilibili.com/file/tutorial.jpg", VrHost.url(found.getItems().get(0)));
    }

    @Test
    public void aWordTypedOnTheSearchPagesKeyboardListsItsResults() {
        FPSCtrlActivity vr = VrHost.enter();
        PieceHub pieces = ImageViewerScene.getSceneController();
        VrHost.select(vr, pieces.channelList.getButtons().get(4));
        VrHost.select(vr, pieces.searchBar.getButtons().get(0));
        VrKeyboardView keys = VrHost.keyboard();
        // enter with no word: the search page asks for one on its keyboard
        VrHost.select(vr, VrHost.keyLabelled(keys, "enter"));
        VrHost.shows("VR_page_search");
        VrHost.keyboard();
        VrHost.select(vr, VrHost.keyLabelled(keys, "language"));
        VrHost.typeByGaze(keys, "k", "i", "t", "e");
        VrHost.select(vr, VrHost.keyLabelled(keys, "enter"));

        PageGroup found = VrHost.cells(pieces.searchPiece.getPageLoader(), 0);
        assertEquals("http://search.bilibili.com/file/kite.jpg", VrHost.url(found.getItems().get(0)));
        // the keyboard closed, the channel bar opens a channel again
        VrHost.select(vr, pieces.channelList.getButtons().get(2));
        VrHost.shows("VR_page_module");
    }

    @Test
    public void theEyeRemotesHookPlaysAVideoOfTheVrChannel() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        FPSCtrlActivity vr = VrHost.enter();
        PieceHub pieces = ImageViewerScene.getSceneController();
        VrHost.select(vr, "Eye", KeyEvent.KEYCODE_HEADSETHOOK, pieces.channelList.getButtons().get(1));
        VrHost.shows("VR_page_module");
        // 3D视频
        VrHost.select(vr, "Eye", KeyEvent.KEYCODE_HEADSETHOOK, pieces.rightPiece.getGroups().get(2).getPanel());
        VrHost.shows("VR_page_classify_detail");
        PageGroup videos = VrHost.cells(pieces.listPanelPiece.getGroup(), 0);
        assertEquals("http://content.example/android/imageviewer/img/3d-lr.jpg", VrHost.url(videos.getItems().get(0)));

        VrHost.select(vr, "Eye", KeyEvent.KEYCODE_HEADSETHOOK, videos.getItems().get(0).getPanel());
        VrHost.shows("VR_page_video");
        VrHost.plays();
    }

    @Test
    public void theVrButtonOfACategoryScreenShowsItsPicturesInVr() {
        VrHost.enterFrom(catsScreen().findViewById(R.id.float_vr));
        VrHost.shows("VR_page_classify_detail");
        shows(ImageViewerScene.getSceneController(), CATS);
    }

    @Test
    public void aCategoryLeftFromVrForThePhoneLoadsOnAfterThePageItHas() {
        FPSCtrlActivity vr = VrHost.enterFrom(catsScreen().findViewById(R.id.float_vr));
        VrHost.shows("VR_page_classify_detail");

        // the phone button: home comes up over VR and opens the category screen again
        vr.findViewById(R.id.s2_phone).performClick();
        Intent home = Screens.started();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(vr);
        String[] next = new String[1];
        HttpLoader.setClient(HttpLoader.client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().contains("word=cat")) {
                next[0] = chain.request().url().queryParameter("pn");
            }
            return chain.proceed(chain.request());
        }).build());
        Screens.open(home);
        Screens.open(Screens.started());
        // its list asks baidu for the second 30, not the first again
        runUntil(() -> next[0] != null);
        assertEquals("30", next[0]);
    }

    /** The category screen of 猫 that the channels tab opens, its pictures loaded. */
    private static CategoriesActivity catsScreen() {
        Application app = VrHost.app();
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_channel).performClick();
        ViewGroup channels = home.findViewById(R.id.channels_container);
        runUntil(() -> channels.getChildCount() == 4);
        View cat = Screens.text(channels.getChildAt(2), "猫");
        while (!cat.isClickable()) {
            cat = (View) cat.getParent();
        }
        cat.performClick();
        CategoriesActivity screen = Screens.open(Screens.started());
        runUntil(() -> screen.getSectionPresenter().getCurrentPresenter().getItems().size() == CATS.size());
        return screen;
    }

    /** The category page's cells show these pictures, and no more. */
    private static PageGroup shows(PieceHub pieces, List<String> pictures) {
        PageGroup page = VrHost.cells(pieces.listPanelPiece.getGroup(), pictures.size() - 1);
        assertEquals(pictures, List.of(VrHost.url(page.getItems().get(0)), VrHost.url(page.getItems().get(1))));
        assertFalse(page.getItems().get(pictures.size()).getPanel().isEnabled());
        return page;
    }

    private static String url(PageScene picture) {
        return picture == null || picture.getTexture() == null ? null : picture.getTexture().getUrl();
    }
}
