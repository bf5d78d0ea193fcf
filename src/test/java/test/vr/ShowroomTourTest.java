package test.vr;

import static cn.obronex.imageviewer.MainLoop.runFor;
import static cn.obronex.imageviewer.MainLoop.runUntil;

import cn.obronex.vr.control.SceneStack;

import cnvr.obronex.imageviewer.lihai.scene2.SceneData;
import cnvr.obronex.imageviewer.lihai.scene2.SceneHub;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The VR showroom tour: opened by the VR home's banner, it moves between its rooms' panoramas by their doors. */
@RunWith(RobolectricTestRunner.class)
public class ShowroomTourTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void theVrHomesBannerOpensTheTourWhoseDoorsLeadFromRoomToRoom() {
        FPSCtrlActivity vr = VrHost.enter();
        VrHost.select(vr, ImageViewerScene.getSceneController().overflowPiece.getOverflow().getFrame());
        inRoom("caffee_show");

        SceneHub tour = ImageViewerScene.getSceneController().sceneBridge;
        // a door opens when the gaze rests on it
        VrHost.lookAt(tour.rooms.get("caffee_show").getMarkers().get("coffee_parlor").anchor);
        inRoom("coffee_parlor");
        VrHost.lookAt(tour.rooms.get("coffee_parlor").getMarkers().get("caffee_show").anchor);
        inRoom("caffee_show");
    }

    /**
     * Waits until the tour shows the panorama of the room, and a few frames more: on entering, the
     * room turns the view towards the door that led in for one frame.
     */
    private static void inRoom(String room) {
        runUntil(() -> !SceneStack.getInstance().isSwitching() && "screen_house".equals(SceneStack.getInstance().getCurrentScene().name)
                && room.equals(((SceneData) SceneStack.getInstance().getCurrentScene().getHitTarget()).getRoomKey()));
        runFor(1000);
    }
}
