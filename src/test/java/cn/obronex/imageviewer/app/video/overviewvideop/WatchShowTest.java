package cn.obronex.imageviewer.app.video.overviewvideop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.MainLoop;
import cn.obronex.imageviewer.StandInServerTest;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.app.video.VideoPlayer;
import cn.obronex.imageviewer.app.video.overviewvideop.content.OverviewContract;
import cn.obronex.imageviewer.app.video.overviewvideop.content.OverviewPresenter;
import cn.obronex.imageviewer.app.video.overviewvideop.presenter.DetailContract;
import cn.obronex.imageviewer.app.video.overviewvideop.presenter.OverviewVideoPresenter;
import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.data2.PairCallback;
import cn.obronex.imageviewer.database.VideoDataManager;
import cn.obronex.imageviewer.remote.Episode;
import cn.obronex.imageviewer.remote.ProviderFactory;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.trackdata.RecordStoreImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import org.robolectric.shadows.ShadowMediaPlayer;

/** A PPTV series watched on the phone: its overview, episodes and related shows, then its first episode played. */
public class WatchShowTest extends StandInServerTest {

    /** The overview part of the show's screen. */
    static class Overview implements OverviewContract.View2 {
        final List<String> shown = new ArrayList<>();
        List<String> related;

        public void onResult(OverviewContract.Presenter presenter) {
        }

        public void setControls(boolean hasRewind, boolean hasNext) {
        }

        public void showEpisodes(List<Episode> episodes, String current) {
            for (Episode episode : episodes) {
                shown.add((episode.getEpisodeId().equals(current) ? "> " : "") + episode.getTitle());
            }
        }

        public void showEpisode(String source, String people) {
            shown.add(source + ": " + people);
        }

        public void showLoadError(Throwable error) {
            shown.add("load error " + error);
        }

        public void showError(Throwable error) {
            shown.add("error " + error);
        }

        public void showDetail(ModuleGroup content) {
            content.getContentModule().load(new PairCallback<cn.obronex.imageviewer.app.modules.ContentLoader, List<ContentItem>>() {
                public void onResult(cn.obronex.imageviewer.app.modules.ContentLoader loader, List<ContentItem> items) {
                    List<String> titles = new ArrayList<>();
                    for (ContentItem item : items) {
                        titles.add(item.getContent().getTitle());
                    }
                    related = titles;
                }

                public void onError(Throwable e) {
                    related = List.of("error " + e);
                }
            });
        }

        public void showImage(String url) {
        }

        public void showMessage(String msg) {
            shown.add(msg);
        }

        public void showTitle(String title) {
            shown.add(title);
        }
    }

    /** The player part of the show's screen: the app's player plays what the presenter hands it. */
    static class Player implements DetailContract.DetailView {
        final VideoPlayer player;
        String title;
        FullVideo video;
        long start = -1;

        Player(VideoPlayer player) {
            this.player = player;
        }

        public void onResult(DetailContract.DetailPresenter presenter) {
        }

        public long getTrackId() {
            return player.getCurrentPosition();
        }

        public void playVideo(FullVideo video, long position, boolean playWhenReady) {
            this.video = video;
            start = position;
            player.release();
            player.prepare(video);
            player.seekTo(position);
            player.setPlayWhenReady(playWhenReady);
        }

        public void showVideo(Show show, OverviewVideoModel model) {
        }

        public void showError(Throwable throwable) {
            title = "error " + throwable;
        }

        public void updateFavoriteState(boolean available, boolean favorite) {
        }

        public void showLoading() {
        }

        public void hideLoading() {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSource(String source) {
        }

        public void setVideoType(String type) {
        }

        public void setBadgeUri(Uri uri) {
        }

        public void setNextEnabled(boolean enabled) {
        }

        public void updatePaused(boolean paused) {
        }
    }

    private static Player watch(Application app, Show show) {
        Player screen = new Player(VideoPlayer.getInstance(app));
        OverviewVideoModel model = new OverviewVideoModel(show, new ShowTrack(show.getDistinction()));
        new OverviewVideoPresenter(app, screen, show, model).openSection();
        MainLoop.runUntil(() -> screen.start >= 0 && screen.player.isPlaying());
        return screen;
    }

    @Test
    public void aSeriesShowsItsOverviewThenPlaysItsFirstEpisodeAndResumesItLater() {
        Application app = TestApp.fresh(VideoDataManager.class, VideoPlayer.class);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_440_000, 0));
        Show show = ProviderFactory.forSource("show_pptv").fetchPage("2", 1).getItems().get(0);

        Overview overview = new Overview();
        OverviewVideoModel model = new OverviewVideoModel(show, new ShowTrack(show.getDistinction()));
        new OverviewPresenter(app, overview, show, model).openSection();
        MainLoop.runUntil(() -> overview.related != null);
        assertEquals(List.of("River Town", "简介：A family inn by the river across four seasons.", "PPTV聚力: 王青 李安然 ",
                "> 第1集", "第2集", "第3集"), overview.shown);
        assertEquals(List.of("Paper Dragons", "Kitchen Night"), overview.related);

        Player first = watch(app, show);
        assertEquals("第1集", first.title);
        assertEquals("the better of the two addresses", "http://web-play.pptv.com/file/river-1.mp4?hd=1",
                first.video.getVideos()[0].getUri().toString());
        assertEquals(0, first.start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        long left = first.player.getCurrentPosition();
        assertTrue(left > 20_000);
        first.player.reset();
        RecordStoreImpl records = new RecordStoreImpl(app);
        MainLoop.runUntil(() -> records.insertRecord(first.video).blockingFirst() == left);

        Player again = watch(app, show);
        assertEquals("resumed where it was left", left, again.start);
    }
}
