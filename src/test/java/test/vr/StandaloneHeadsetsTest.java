package test.vr;

import static cn.obronex.imageviewer.MainLoop.runFor;
import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.opengl.Matrix;
import android.view.KeyEvent;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.pick.SceneNode;

import cnvr.obronex.imageviewer.lihai.activity.DaydreamActivity;
import cnvr.obronex.imageviewer.lihai.activity.DpnnVrActivity;
import cnvr.obronex.imageviewer.lihai.activity.VRXActivity;
import cnvr.obronex.imageviewer.lihai.piece.PieceHub;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import com.google.vr.sdk.controller.Controller;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputDevice;

import stubserver.StubServer;

/** The standalone headsets' own input: the VRX's back key, the DPVR's double back, the Daydream controller's click. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandaloneHeadsetsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** The flags the Daydream sets for the whole process go with it (its exitApp ends the process). */
    @After
    public void endTheDaydreamsProcess() {
        AlphaController.alphaLocked = false;
        AlphaController.touchEnabled = true;
    }

    @Test
    public void backOnTheVrxFirstPageAsksToPressAgainToLeave() {
        VRXActivity vr = VrHost.start(VRXActivity.class, new Intent());
        String first = SceneStack.getInstance().getCurrentScene().name;

        // the title hint ("再按一次退出") comes up and the page stays
        back(vr);
        assertTrue(ComponentRegistry.getSceneHandler().isCurrent(1));
        assertEquals(first, SceneStack.getInstance().getCurrentScene().name);
    }

    @Test
    public void backTwiceOnTheDpvrReturnsToTheFirstPage() {
        DpnnVrActivity vr = VrHost.start(DpnnVrActivity.class, new Intent());
        String first = SceneStack.getInstance().getCurrentScene().name;
        // 美女, then its first category
        PieceHub pieces = ImageViewerScene.getSceneController();
        VrHost.gaze(pieces.channelList.getButtons().get(4));
        VrHost.shows("VR_page_module");
        VrHost.gaze(pieces.rightPiece.getGroups().get(0).getPanel());
        VrHost.shows("VR_page_classify_detail");
        assertEquals(3, SceneStack.getInstance().getCurrentStack().size());

        back(vr);
        back(vr);
        VrHost.shows(first);
        assertEquals(1, SceneStack.getInstance().getCurrentStack().size());
    }

    @Test
    public void theDaydreamControllerClicksWhatItPointsAt() {
        VrHost.start(DaydreamActivity.class, new Intent());
        String first = SceneStack.getInstance().getCurrentScene().name;
        Controller controller = Controller.last;
        controller.connect();

        // pointed up, at nothing: its click picks nothing, the page stays
        float[] up = new float[16];
        Matrix.setRotateM(up, 0, 90, 1, 0, 0);
        controller.send(up, false);
        runUntil(() -> ComponentRegistry.release().getTarget() == null);
        click(controller, up);
        assertEquals(first, SceneStack.getInstance().getCurrentScene().name);

        // pointed at 美女: its click opens the channel
        SceneNode beauty = ImageViewerScene.getSceneController().channelList.getButtons().get(4);
        runUntil(() -> {
            controller.send(VrHost.pointAt(beauty), false);
            return ComponentRegistry.release().getTarget() == beauty;
        });
        click(controller, VrHost.pointAt(beauty));
        VrHost.shows("VR_page_module");
    }

    /** Presses and releases the controller's click button where it points, and lets a second pass. */
    private static void click(Controller controller, float[] orientation) {
        controller.send(orientation, true);
        controller.send(orientation, false);
        runFor(1000);
    }

    /** The headset's own back key, a built-in key device. */
    private static void back(Activity vr) {
        VrHost.key(vr, ShadowInputDevice.makeInputDeviceNamed("gpio-keys"), KeyEvent.KEYCODE_BACK);
    }
}
