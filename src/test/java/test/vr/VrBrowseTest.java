package test.vr;

import android.app.Application;

import cnvr.obronex.imageviewer.lihai.piece.PieceHub;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Browsing in VR: a channel from the channel bar with the remote's select key, on the first tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrBrowseTest {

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
}
