package test.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;

import cnvr.obronex.imageviewer.lihai.activity.DpnnVrActivity;
import cnvr.obronex.imageviewer.lihai.activity.VRXActivity;
import cnvr.obronex.imageviewer.lihai.piece.PieceHub;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputDevice;

/** The standalone headsets' own keys: the VRX's back key and the DPVR's double back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandaloneHeadsetsTest {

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

    /** The headset's own back key, a built-in key device. */
    private static void back(Activity vr) {
        VrHost.key(vr, ShadowInputDevice.makeInputDeviceNamed("gpio-keys"), KeyEvent.KEYCODE_BACK);
    }
}
