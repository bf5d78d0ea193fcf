package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;

import cn.obronex.vr.control.SceneStack;

import cnvr.obronex.imageviewer.lihai.f.grid.GridSceneData;
import cnvr.obronex.imageviewer.lihai.piece.PieceHub;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The VR home entered from home is the web tag page: its channel bar opens a channel's page, and
 * its menu the mine page (its pocket tabs: VrLocalMediaTest; its banner: ShowroomTourTest).
 */
@RunWith(RobolectricTestRunner.class)
public class VrHomeTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void theChannelBarOfTheVrHomeOpensAChannel() {
        VrHost.enter();
        VrHost.shows("VR_page_web_tag_choose");
        VrHost.lookAt(ImageViewerScene.getSceneController().channelList.getButtons().get(2));
        VrHost.shows("VR_page_module");
        assertEquals("视频", ((GridSceneData) SceneStack.getInstance().getCurrentScene().getHitTarget()).getTitle());
    }

    @Test
    public void theMenuOfTheVrHomeOpensTheMinePage() {
        FPSCtrlActivity vr = VrHost.enter();
        PieceHub pieces = ImageViewerScene.getSceneController();
        VrHost.select(vr, pieces.overflowPiece.getModels().get(0));
        runUntil(() -> ImageViewerScene.getModelManager().isActive());
        VrHost.select(vr, pieces.popupHome.getButtons().get(4));
        VrHost.shows("VR_page_mine");
    }
}
