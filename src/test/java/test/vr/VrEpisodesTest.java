package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.video.VideoPlayer;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.vr.pick.SceneNode;

import cnvr.obronex.imageviewer.lihai.d.items.TagPanel;
import cnvr.obronex.imageviewer.lihai.piece.PieceHub;
import cnvr.obronex.imageviewer.lihai.scene.PageManager;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** A show with episodes watched in VR from its phone screen's VR button: the menu, the episode list, the pause, the picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrEpisodesTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void anEpisodePickedByGazeFromTheListPlaysAndTheRemotePausesItAndPlaysItAgainOnThePicture() {
        // the decoder reports the picture's size once playback starts, as on a device
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1_440_000, 0);
            info.scheduleEventAtOffset(1, (player, shadow) -> ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(
                    player, "mOnVideoSizeChangedListener").onVideoSizeChanged(player, 1280, 720));
            return info;
        });
        // the frame thread's vsync keeps to the main loop's clock, as to a display's, instead of running it to the show's end
        ShadowChoreographer.setPaused(true);
        HomeActivity home = Screens.open(new Intent(VrHost.app(), HomeActivity.class));
        ((View) Screens.text(home.findViewById(R.id.ll_section_container), "River Town").getParent()).performClick();
        VideoOverviewActivity show = Screens.open(Screens.started());
        runUntil(() -> show.getVideoPresenter() != null && show.getVideoPresenter().getEpisodeId() != null);
        FPSCtrlActivity vr = VrHost.enterFrom(show.findViewById(R.id.float_vr));
        VrHost.shows("VR_page_video");
        VrHost.plays();
        PieceHub pieces = ImageViewerScene.getSceneController();
        PageManager pages = ImageViewerScene.getModelManager();

        // the menu, shown once the picture has its size: the list button opens the episodes
        runUntil(() -> pages.isActive() && pages.getState() == 2);
        VrHost.select(vr, (SceneNode) pieces.videoMenuPiece.getExtraObjs().get(1));
        runUntil(() -> pages.getState() == 9 && pieces.videoSelect.getPageLoader().getCurrentContent() != null);
        TagPanel episodes = (TagPanel) pieces.videoSelect.getPageLoader().getCurrentContent();
        VrHost.lookAt(episodes.getTagButtons().get(2));
        VideoPlayer player = VideoPlayer.getInstance(vr);
        runUntil(() -> player.isPlaying() && player.getVideoInfo().getVideos()[0].getUri().toString().endsWith("river-3.mp4?hd=1"));

        runUntil(() -> pages.isActive() && pages.getState() == 2);
        VrHost.select(vr, (SceneNode) pieces.videoMenuPiece.getExtraObjs().get(6));
        assertFalse(pieces.videoPartPiece.getPlayer().isPlaying());

        // closed, the menu leaves the picture to take the select, which plays again
        VrHost.select(vr, (SceneNode) pieces.videoMenuPiece.getExtraObjs().get(7));
        VrHost.select(vr, pieces.videoPartPiece.getRootChartlet());
        VrHost.plays();
        assertFalse(pages.isActive());
    }
}
