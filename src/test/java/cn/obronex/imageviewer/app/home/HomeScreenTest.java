/*
 * Drives the home screen against the stub content server: the tab bar switches among four
 * fragments and marks one tab, and the home feed fills a banner, a channel list and a column of
 * modules. Each test resets the app through Screens.fresh, whose flag decides whether the feed
 * comes from the server or from bundled defaults, and then opens HomeActivity. The helpers
 * moduleTitles, bannerTitles and channelTitles poll with runUntil until their views are filled,
 * then read the titles in view order. hintCameIntoSight builds home with its own controller, so it
 * can report window focus and advance the clock.
 */
package cn.obronex.imageviewer.app.home;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.channel.ChannelFragment;
import cn.obronex.imageviewer.app.mine.MineFragment;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.app.pocket.PocketFragment;
import cn.obronex.imageviewer.app.section.SectionActivity;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.app.view.CycleViewer;
import cn.obronex.imageviewer.app.view.ImageInfo;
import cn.obronex.imageviewer.data.DataCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The home screen: its four tabs, and the home feed from the content server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeScreenTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /**
     * Builds the intent on the current Robolectric application and opens it through Screens.
     */
    static HomeActivity openHome() {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** The titles of the home modules, once that many are shown. */
    static List<String> moduleTitles(HomeActivity home, int count) {
        ViewGroup modules = home.findViewById(R.id.ll_section_container);
        // The wait is for exactly count children, so a feed with a different number of modules
        // keeps waiting instead of returning a partial list.
        runUntil(() -> modules.getChildCount() == count);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(((TextView) modules.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static List<String> bannerTitles(HomeActivity home) {
        CycleViewer banner = home.findViewById(R.id.banner);
        // Both null and empty data keep the wait going; once the banner is filled, its whole list
        // is read.
        runUntil(() -> banner.getData() != null && !banner.getData().isEmpty());
        List<String> titles = new ArrayList<>();
        for (ImageInfo item : banner.getData()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static List<String> channelTitles(HomeActivity home) {
        RecyclerView channels = home.findViewById(R.id.rv_category);
        // The wait ends once the first channel's text appears; then every laid-out child is read,
        // including a place whose text is empty.
        runUntil(() -> !Screens.withText(channels, "视频").isEmpty());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < channels.getChildCount(); i++) {
            titles.add(((TextView) channels.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theFourTabsShowHomeChannelsPocketAndMine() {
        Screens.fresh(true);
        HomeActivity home = openHome();
        assertTrue(home.getCurrentFragment() instanceof HomeFragment);
        assertFalse("the debug label is for debuggable builds", home.findViewById(R.id.tv_debug).isShown());
        // tabs are the views clicked and marks the views whose selected state is checked; for
        // pocket and home the click target is a different view from the one that carries the mark.
        int[] tabs = {R.id.ll_channel, R.id.iv_pocket, R.id.ll_mine, R.id.iv_home};
        int[] marks = {R.id.ll_channel, R.id.ll_pocket, R.id.ll_mine, R.id.ll_home};
        Class<?>[] pages = {ChannelFragment.class, PocketFragment.class, MineFragment.class, HomeFragment.class};
        // The last round clicks home, so the loop also proves that switching back from another tab
        // works.
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = home.getCurrentFragment();
            assertEquals(pages[i], page.getClass());
            assertTrue(page.getView().isShown());
            for (int mark : marks) {
                // After each click, exactly one of the four marks may be selected: the one at the
                // same index as the click.
                assertEquals("the tab of " + pages[i].getSimpleName() + " alone is marked",
                        mark == marks[i], home.findViewById(mark).isSelected());
            }
        }
    }

    @Test
    public void theHomeFeedShowsTheContentServersBannerChannelsAndModules() {
        Screens.fresh(true);
        HomeActivity home = openHome();
        assertEquals(List.of("热门动画", "3D 视频", "今日更新", "推荐"), moduleTitles(home, 4));
        assertEquals(List.of("Moonlit Lantern Festival", "Star Courier", "春日花园", "港口全景"), bannerTitles(home));
        // The list holds five entries: four channel names and a trailing place with empty text.
        assertEquals("five places, four channels", List.of("视频", "漫画", "美女", "VR", ""), channelTitles(home));

        ((View) Screens.text(home.findViewById(R.id.rv_category), "漫画").getParent()).performClick();
        Intent section = Screens.started();
        assertEquals(SectionActivity.class.getName(), section.getComponent().getClassName());
        // The extra under this key must carry the name of the chosen channel.
        assertEquals("漫画", section.getStringExtra("cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION"));

        ((View) Screens.text(home.findViewById(R.id.ll_section_container), "River Town").getParent()).performClick();
        assertEquals(VideoOverviewActivity.class.getName(), Screens.started().getComponent().getClassName());
        // Opening a module item stores that item in DataCache, and the overview screen reads it
        // from there.
        assertEquals("River Town", DataCache.getInstance().getVideoData().getTitle());
    }

    @Test
    public void beforeTheLinksAreThereTheFeedComesFromTheBundledDefaults() {
        // With false the app starts without links, so the feed comes from the bundled defaults:
        // three modules and three banner items, against four of each from the server.
        Screens.fresh(false);
        HomeActivity home = openHome();
        assertEquals(List.of("热门动画", "今日更新", "推荐"), moduleTitles(home, 3));
        assertEquals(List.of("视频", "漫画", "美女", "VR", ""), channelTitles(home));
        assertEquals(List.of("Moonlit Lantern Festival", "Star Courier", "春日花园"), bannerTitles(home));
    }

    /**
     * Opens home with its window focused, as on a device once it shows, lets it run for three
     * seconds and tells whether the no-history hint came into sight meanwhile; it is out of sight at
     * the end.
     */
    private static boolean hintCameIntoSight() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View hint = home.get().findViewById(R.id.no_history_hint);
        // seen starts with the hint's visibility at build time, so a hint shown before the first
        // draw still counts; the one-element array lets the listener lambda update it.
        boolean[] seen = {hint.getGlobalVisibleRect(new Rect())};
        hint.getViewTreeObserver().addOnPreDrawListener(() -> {
            // The check runs on every pre-draw, so a hint that slides in and out again within the
            // three seconds is still recorded.
            seen[0] |= hint.getGlobalVisibleRect(new Rect());
            return true;
        });
        // Window focus is reported as it would be on a device once the screen shows; home can then
        // start the hint.
        home.windowFocusChanged(true);
        // Advancing three seconds of looper time runs delayed posts and any slide-in and slide-out
        // animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("out of sight at the end", hint.getGlobalVisibleRect(new Rect()));
        return seen[0];
    }

    @Test
    public void theNoHistoryHintSlidesInOnlyWithNoHistoryOn() {
        Screens.fresh(false);
        assertFalse("no hint with no-history off", hintCameIntoSight());
        // The second call builds a new home, which reads the no-history setting now turned on.
        MinePrefs.getInstance(RuntimeEnvironment.getApplication()).setNoHistory(true);
        assertTrue("the hint slides in with no-history on", hintCameIntoSight());
    }

    /**
     * Prints the view tree depth first, one line per view, indented two spaces per level. Each
     * line gives the entry name only for ids above the threshold, a hidden mark when the view is
     * not shown, and the text of a TextView.
     */
    public static void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + (v.getId() > 0x7f000000 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "") + (v.isShown() ? "" : " (hidden)") + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
