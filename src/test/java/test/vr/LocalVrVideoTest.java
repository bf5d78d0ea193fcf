package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.video.player.VideoController;

import cnvr.obronex.imageviewer.lihai.b.local.LocalVrVideoScene;
import cnvr.obronex.imageviewer.lihai.f.video.VideoSceneData;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A panorama from the VR library of local videos plays on the VR video page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalVrVideoTest {

    @Test
    public void aLocalPanoramaPlaysOnTheVideoPage() {
        FPSCtrlActivity vr = VrHost.start(FPSCtrlActivity.class, new Intent());
        List<LocalVideo> library = new ArrayList<>();
        new LocalVrVideoScene().enter(null, new LoadListener<List<LocalVideo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(List<LocalVideo> videos, boolean abort) {
                library.addAll(videos);
            }
        });
        runUntil(() -> !library.isEmpty());
        LocalVideo city = library.get(2);
        Uri file = city.getVideo().getUri();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), file),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));

        VideoSceneData page = new VideoSceneData("VR_page_video");
        page.setVideoSource(city);
        VrHost.open(vr, page);
        runUntil(() -> {
            VideoController player = ImageViewerScene.getSceneController().videoPartPiece.getPlayer();
            return player != null && player.isPlaying();
        });
    }
}
