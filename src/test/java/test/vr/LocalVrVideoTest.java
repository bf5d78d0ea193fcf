package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertFalse;

import android.app.Instrumentation;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import cn.obronex.vr.video.player.VideoController;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The VR library of local 3-D and panorama videos, on the VR home: an entry chosen plays on the VR video page, stopping while the app is left. */
@RunWith(RobolectricTestRunner.class)
public class LocalVrVideoTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void anEntryOfTheLibraryOnTheVrHomePlaysOnTheVideoPage() {
        FPSCtrlActivity vr = VrHost.enter();
        // the home's first entry, the panorama of a city
        Uri file = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "3dVideo/pano-city.mp4"));
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60_000, 0);
        // the decoder reports the picture's size once playback starts, as on a device
        info.scheduleEventAtOffset(1, (player, shadow) -> ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(
                player, "mOnVideoSizeChangedListener").onVideoSizeChanged(player, 1920, 960));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), file), info);

        VrHost.select(vr, ImageViewerScene.getSceneController().overflowPiece.getGroups().get(0).getFrame());
        VrHost.shows("VR_page_video");
        VrHost.plays();

        // the app left (the home key) and come back to: the video stops, then plays on
        VideoController player = ImageViewerScene.getSceneController().videoPartPiece.getPlayer();
        runUntil(player::isReady);
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(vr);
        assertFalse(player.isPlaying());
        instrumentation.callActivityOnResume(vr);
        VrHost.plays();
    }
}
