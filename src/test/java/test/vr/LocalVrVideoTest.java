package test.vr;

import android.net.Uri;
import android.os.Environment;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The VR library of local 3-D and panorama videos, on the VR home: an entry chosen plays on the VR video page. */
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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), file),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));

        VrHost.select(vr, ImageViewerScene.getSceneController().overflowPiece.getGroups().get(0).getFrame());
        VrHost.shows("VR_page_video");
        VrHost.plays();
    }
}
