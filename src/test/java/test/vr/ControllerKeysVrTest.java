package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.animetimeline.AnimeTimelineActivity;
import cn.obronex.vr.control.SceneStack;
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

/** The keys of a Bluetooth controller reach the VR page shown: right turns the timetable a day on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerKeysVrTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void theRightKeyTurnsTheTimetableToTheNextDay() {
        // into VR from the 2-D timetable's VR button
        AnimeTimelineActivity timetable = Screens.open(new Intent(VrHost.app(), AnimeTimelineActivity.class));
        FPSCtrlActivity vr = VrHost.enterFrom(timetable.findViewById(R.id.float_vr));
        VrHost.shows("VR_page_timeline");
        PageLoader<?> days = ImageViewerScene.getSceneController().indexPartPiece.getPageLoader();
        runUntil(() -> days.getAdapter().getCount() == 7);
        days.setPage(0);

        // the remote is held sideways: its up key is the right key
        VrHost.key(vr, ShadowInputDevice.makeInputDeviceNamed("SKB-Remote"), KeyEvent.KEYCODE_DPAD_UP);
        runUntil(() -> days.getPage() == 1);
        assertEquals(1, ((GridSceneData) SceneStack.getInstance().getCurrentScene().getHitTarget()).getPageIndex());
    }
}
