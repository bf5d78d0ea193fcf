package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.section.SectionActivity;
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
 * its menu the mine page (its pocket tabs: VrLocalMediaTest; its banner: ShowroomTourTest); the
 * phone button of the panel a tap shows goes back to the 2-D screens.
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
        // the menu shows over the dimming mask, which is drawn
        assertTrue(ImageViewerScene.getModelManager().getVisibleObjects().get(0).getRenderObjs().get(0).isRenderable());
        VrHost.select(vr, pieces.popupHome.getButtons().get(4));
        VrHost.shows("VR_page_mine");
    }

    @Test
    public void theTapPanelsPhoneButtonGoesBackToTheScreensOfThePages() {
        FPSCtrlActivity vr = VrHost.enter();
        VrHost.lookAt(ImageViewerScene.getSceneController().channelList.getButtons().get(4));
        VrHost.shows("VR_page_module");
        VrHost.lookAway();

        // a tap on the screen shows the panel with the phone button
        View panel = vr.findViewById(R.id.rl_Setting2);
        runUntil(() -> panel.getVisibility() == View.GONE);
        View screen = vr.getWindow().getDecorView();
        tap(vr, screen.getWidth() / 2, screen.getHeight() / 2);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // its phone button leaves VR for home, which opens the 2-D screen of the page left, 美女's
        View phone = vr.findViewById(R.id.s2_phone);
        int[] at = new int[2];
        phone.getLocationInWindow(at);
        tap(vr, at[0] + phone.getWidth() / 2, at[1] + phone.getHeight() / 2);
        Intent home = Screens.started();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(vr.isFinishing());
        Screens.open(home);
        Intent section = Screens.started();
        assertEquals(SectionActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("美女", section.getStringExtra("cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION"));
    }

    /**
     * A finger's tap at the point of the VR activity's window, and the main loop run until what it
     * posts (the click) has run, no further: the VR frames race the clock, and the panel hides 3 s on.
     */
    private static void tap(FPSCtrlActivity vr, float x, float y) {
        VrHost.touch(vr, x, y);
        boolean[] done = new boolean[1];
        new Handler(Looper.getMainLooper()).post(() -> done[0] = true);
        while (!done[0]) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
