package cn.obronex.imageviewer.app.animetimeline;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Pair;

import cn.obronex.imageviewer.StandInServerTest;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ContentLoader;
import cn.obronex.imageviewer.config.FormatUtils;
import cn.obronex.imageviewer.data2.PairCallback;
import cn.obronex.imageviewer.links.LinksManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The anime timetable of the content stand-in: a tab a weekday, today's tab chosen, each tab's
 * page showing that day's shows. The screen's fragments open the comic, gallery and show screens
 * and come with the knot of wave 13; here small views take what the presenters give them.
 */
public class TimetableTest extends StandInServerTest {

    private List<Pair<String, ContentLoader>> tabs;
    private String today;
    private ContentLoader page;
    private List<ContentItem> shows;

    @Test
    public void theTimetableOpensOnTodayWithEachDaysShows() {
        LinksManager links = LinksManager.getInstance(TestApp.fresh(LinksManager.class));
        links.refresh();
        runUntil(links::hasLinks);
        new AnimeTimelinePresenter(null, new AnimeTimelineContract.View2() {
            public void onResult(AnimeTimelineContract.Presenter presenter) {
            }

            public void showTimeline(List<Pair<String, ContentLoader>> contentLoaders, String selectedTab) {
                tabs = contentLoaders;
                today = selectedTab;
            }

            public void showLoading() {
            }

            public void showError() {
                today = "error";
            }
        }).openSection();
        runUntil(() -> today != null);
        List<String> names = new ArrayList<>();
        for (Pair<String, ContentLoader> tab : tabs) {
            names.add(tab.first);
        }
        assertEquals(List.of("周一", "周二", "周三", "周四", "周五", "周六", "周日"), names);
        assertEquals(FormatUtils.getChineseWeekday(), today);

        ContentLoader tuesday = tabs.get(1).second;
        new TimelineItemPresenter(new TimelineItemContract.View2() {
            public void onResult(TimelineItemContract.Presenter presenter) {
            }

            public void showItem(ContentLoader loader) {
                page = loader;
            }
        }, tuesday).openSection();
        assertSame(tuesday, page);
        page.load(new PairCallback<ContentLoader, List<ContentItem>>() {
            public void onResult(ContentLoader loader, List<ContentItem> items) {
                shows = items;
            }

            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        runUntil(() -> shows != null);
        assertEquals("Moon Tea House", shows.get(0).title);
    }
}
