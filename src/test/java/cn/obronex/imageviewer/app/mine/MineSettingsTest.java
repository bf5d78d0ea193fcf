/*
 * Checks SettingPresenter against a recording view, and SettingActivity against Fresco's disk
 * cache. Page appends one line for each call the presenter makes. open builds a presenter over a
 * new Page, asks it to open the section and waits for two lines, because the settings are read off
 * the main thread; it then sorts the lines so their order does not depend on which arrives first.
 * setUp resets MinePrefs and starts Fresco with the app's pipeline config before each test, which
 * the cache tests rely on.
 */
package cn.obronex.imageviewer.app.mine;

import static cn.obronex.imageviewer.MainLoop.runFor;
import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.config.PipelineConfig;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.nio.file.Files;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Mine page's settings, kept in MinePrefs through the settings presenter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineSettingsTest {

    /** Records what the presenter shows. */
    private static class Page implements SettingsContract.SettingsView {
        /**
         * Holds lines of the form "settings a b c d" and "quality n"; the cache size passed to
         * saveSettings is not recorded.
         */
        final List<String> shown = new ArrayList<>();

        @Override
        public void setPresenter(SettingsContract.SettingsPresenter presenter) {
        }

        @Override
        public void saveSettings(boolean noHistory, boolean mobileDownload, boolean autoUpdate, boolean notification, String cacheSize) {
            shown.add("settings " + noHistory + " " + mobileDownload + " " + autoUpdate + " " + notification);
        }

        @Override
        public void selectItem(int option) {
            shown.add("quality " + option);
        }

        @Override
        public void clearCache() {
            shown.add("clearing");
        }

        @Override
        public void reset() {
            shown.add("cleared");
        }
    }

    private Application app;
    private SettingPresenter presenter;

    @Before
    public void setUp() {
        app = TestApp.fresh(MinePrefs.class);
        Fresco.initialize(app, PipelineConfig.createConfig(app));
    }

    /** Opens the page and waits until the settings read in the background are shown, in name order. */
    private Page open() throws InterruptedException {
        Page page = new Page();
        presenter = new SettingPresenter(app, page);
        presenter.openSection();
        // Polls for up to 200 rounds of 10 ms, about two seconds, draining the looper each round
        // so posted results reach the page, and stops as soon as two lines are recorded.
        for (int i = 0; i < 200 && page.shown.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Collections.sort(page.shown);
        return page;
    }

    @Test
    public void keepsTheMinePageSettingsInMinePrefs() throws InterruptedException {
        open();
        // The presenter's setter names differ from the MinePrefs values they change; the asserts
        // below and the reopened page show the effect: no-history and mobile download on, auto
        // update and notification off, quality 1.
        presenter.setDarkMode(true);
        presenter.setVrEnabled(true);
        presenter.setNotifyEnabled(false);
        presenter.setAutoPlay(false);
        presenter.showImageCount(1);

        MinePrefs prefs = MinePrefs.getInstance(app);
        assertTrue(prefs.isNoHistory());
        assertFalse(prefs.isAutoCheckUpdate());
        assertFalse(prefs.isNotification());
        assertEquals(1, prefs.getGraphicsQuality());
        // Reopening reads everything back from MinePrefs, so the sorted lines show the saved
        // values.
        assertEquals(List.of("quality 1", "settings true true false false"), open().shown);
    }

    @Test
    public void aFreshPageShowsTheDefaults() throws InterruptedException {
        // The defaults are quality -1, no-history and mobile download off, and auto update and
        // notification on.
        assertEquals(List.of("quality -1", "settings false false true true"), open().shown);
    }

    @Test
    public void clearingTheCacheShowsProgressForASecond() throws InterruptedException {
        Page page = open();
        page.shown.clear();

        presenter.clearCache();
        assertEquals(List.of("clearing"), page.shown);
        // Nothing has changed after 900 ms; the reset call arrives at 1000 ms, so the progress
        // shows for one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(List.of("clearing"), page.shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("clearing", "cleared"), page.shown);
    }

    @Test
    public void clearingTheCacheEmptiesTheDiskCacheThatTheSettingsPageMeasures() throws Exception {
        FileCache disk = Fresco.getImagePipelineFactory().getMainFileCache();
        File picture = disk.newTempFile();
        // 2048 zero bytes give a cache size that the page shows as "2.0 KB".
        Files.write(picture.toPath(), new byte[2048]);
        disk.insert(new SimpleCacheKey("http://content.example/a.jpg"), picture);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        TextView size = settings.get().findViewById(R.id.tv_cache_size);
        runUntil(() -> size.getText().toString().equals("2.0 KB"));

        ((View) size.getParent().getParent()).performClick();
        // One second of looper time covers the delayed end of the clearing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Back on the page, it measures the cache again.
        settings.pause().resume();
        // runFor gives the size measurement made after the resume time to update the text.
        runFor(300);
        assertEquals("0 B", size.getText().toString());
    }
}
