/*
 * Opens home, finds the module headed 今日更新 and taps its icon, then checks that the started intent
 * names AnimeTimelineActivity. It opens that intent as a screen and checks that the pager starts
 * on today's tab. It then taps every weekday tab in turn, waiting each time until that day's show
 * is in view. Screens.fresh(true) resets the app's stores and loads the links before home opens,
 * and onScreen keeps the pager's neighbouring pages from counting.
 */
package cn.obronex.imageviewer.app.animetimeline;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.config.FormatUtils;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The anime timetable of the content stand-in, opened from home's 今日更新 module: a tab a weekday,
 * today's tab chosen, each tab's page showing that day's shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TimetableTest {

    /**
     * The tab titles in tab order, so a title's index is also its page index in the pager and the
     * argument to show().
     */
    private static final List<String> DAYS = List.of("周一", "周二", "周三", "周四", "周五", "周六", "周日");

    /**
     * Started once before any test of the class, since the timetable's content is fetched from
     * StubServer.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** Whether the words show on the screen itself, not on a page beside it. */
    private static boolean onScreen(View root, String text) {
        // withText only checks isShown, which a neighbouring pager page also passes while it sits
        // laid out off to the side.
        for (TextView view : Screens.withText(root, text)) {
            // getGlobalVisibleRect is false when the view's rectangle is clipped away entirely, so
            // only words on the page actually in view count.
            if (view.getGlobalVisibleRect(new Rect())) {
                return true;
            }
        }
        return false;
    }

    /** The show of the stand-in's timetable on the given day, from Monday on. */
    private static String show(int day) {
        // Even indices (Monday 0, Wednesday 2, Friday 4, Sunday 6) give the first show and odd
        // ones the second, so neighbouring days always show different titles.
        return day % 2 == 0 ? "Moonlit Lantern Festival" : "Moon Tea House";
    }

    @Test
    public void homesEntryOpensTheTimetableOnTodayWithEachDaysShows() {
        Application app = Screens.fresh(true);
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        ViewGroup module = (ViewGroup) Screens.text(home.findViewById(R.id.ll_section_container), "今日更新").getParent();
        module.findViewById(R.id.icon).performClick();
        Intent started = Screens.started();
        assertEquals(AnimeTimelineActivity.class.getName(), started.getComponent().getClassName());

        AnimeTimelineActivity timetable = Screens.open(started);
        View screen = timetable.getWindow().getDecorView();
        ViewGroup tabs = timetable.findViewById(R.id.tab_layout);
        ViewPager pages = timetable.findViewById(R.id.viewpager);
        // Today's index into DAYS, which is also the pager position the timetable is expected to
        // open on.
        int today = DAYS.indexOf(FormatUtils.getChineseWeekday());
        // Pages fill in asynchronously, so the test waits for today's show before it checks the
        // selected page.
        runUntil(() -> onScreen(screen, show(today)));
        assertEquals(today, pages.getCurrentItem());
        for (String day : DAYS) {
            Screens.text(tabs, day).performClick();
            runUntil(() -> onScreen(screen, show(DAYS.indexOf(day))));
        }
    }
}
