package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.vr.pager.PageLoader;

import cnvr.obronex.imageviewer.lihai.f.grid.GridSceneData;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputDevice;

import stubserver.StubServer;

/** The keys of a Bluetooth controller reach the VR page shown: select opens what the gaze is on, right turns the timetable a day on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerKeysVrTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void theSelectKeyOpensTheItemTheGazeIsOn() {
        FPSCtrlActivity vr = VrHost.enter();
        // the pocket's tab of local media
        VrHost.select(vr, ImageViewerScene.getSceneController().tabPart.getButtons().get(3));
        VrHost.shows("VR_page_pocket_class");
    }

    @Test
    public void theRightKeyTurnsTheTimetableToTheNextDay() {
        FPSCtrlActivity vr = VrHost.start(FPSCtrlActivity.class, new Intent());
        LinksManager.getInstance(vr).refresh();
        runUntil(LinksManager.getInstance(vr)::hasLinks);
        GridSceneData timetable = new GridSceneData("VR_page_timeline");
        VrHost.open(vr, timetable);
        PageLoader<?> days = ImageViewerScene.getSceneController().indexPartPiece.getPageLoader();
        runUntil(() -> days.getAdapter().getCount() == 7);
        days.setPage(0);

        // the remote is held sideways: its up key is the right key
        VrHost.key(vr, ShadowInputDevice.makeInputDeviceNamed("SKB-Remote"), KeyEvent.KEYCODE_DPAD_UP);
        runUntil(() -> days.getPage() == 1);
        assertEquals(1, timetable.getPageIndex());
    }
}
