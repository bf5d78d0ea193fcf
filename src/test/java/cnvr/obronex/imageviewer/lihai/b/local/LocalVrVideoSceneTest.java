/*
 * Loads the local VR video library through LocalVrVideoScene.enter and checks the list its
 * listener receives. The listener only collects each delivered list; the test waits on the main
 * loop for the first one, then checks titles with their first video type, one video path, one
 * cover path, and that the scene keeps the very list it delivered.
 */
package cnvr.obronex.imageviewer.lihai.b.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Environment;

import cn.obronex.imageviewer.MainLoop;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.vr.runscene.task.LoadListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The VR library of local 3-D and panorama videos, as its bundled lists name them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalVrVideoSceneTest {

    @Test
    public void theLibraryListsTheThreeDVideosThenThePanoramasUnderTheVideoFolder() {
        TestApp.fresh();
        LocalVrVideoScene library = new LocalVrVideoScene();
        List<List<LocalVideo>> loaded = new ArrayList<>();
        // enter gets null as its first argument; the list may arrive later in onLoaded, so it is
        // collected for the wait below.
        library.enter(null, new LoadListener<List<LocalVideo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(List<LocalVideo> videos, boolean abort) {
                loaded.add(videos);
            }
        });
        MainLoop.runUntil(() -> !loaded.isEmpty());

        List<String> found = new ArrayList<>();
        for (LocalVideo video : loaded.get(0)) {
            // Each video is summed up as its title and the type of its first video entry.
            found.add(video.getTitle() + " " + video.getVideo().getVideos()[0].getVideoType());
        }
        // left-right, compressed top-bottom, plain panorama, left-right and top-bottom panoramas
        assertEquals(List.of("3D 演示 左右 1001", "3D 演示 上下 1006", "全景 城市 1003", "全景 海 1004", "全景 山谷 1005",
                "全景 街道 1003"), found);
        // Paths are expected under the external storage directory's 3dVideo folder.
        String folder = Environment.getExternalStorageDirectory().getPath() + "/3dVideo/";
        assertEquals(folder + "demo-ud.mp4", loaded.get(0).get(1).getVideo().getUri().getPath());
        assertEquals(folder + "pano-sea.jpg", loaded.get(0).get(3).getCoverImagePath());
        // The scene's items must be the same list instance handed to onLoaded.
        assertSame(loaded.get(0), library.getItems());
    }
}
