/*
 * Drives the category screen through the real UI under Robolectric, with StubServer answering the
 * network. Each test resets the app with Screens.fresh, then fromChannels opens home, switches to
 * the channels tab and taps a category. list then waits for the shown tab's RecyclerView, and
 * footer reads that list's last child, so the three helpers must run in that order. Tests poll
 * with runUntil until the footer text reaches a target state, then compare the presenter's items.
 * Two tests replace HttpLoader's client with one whose interceptor fails chosen requests, to reach
 * the failure and retry paths of paging.
 */
package cn.obronex.imageviewer.app.categories;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.util.HttpLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A category's list, opened from the channels tab, page after page from the stand-in sites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CategoryTest {

    /**
     * Runs once for the whole class, so every test shares the same server.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** The category screen the channels tab opens for a category of the given channel. */
    private static CategoriesActivity fromChannels(int channel, String category) {
        HomeActivity home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.ll_channel).performClick();
        ViewGroup channels = home.findViewById(R.id.channels_container);
        // Indexing a channel by position is only sound once all four channel groups are attached.
        runUntil(() -> channels.getChildCount() == 4);
        View tapped = Screens.text(channels.getChildAt(channel), category);
        // The text view that matches may not take clicks itself, so this climbs to the nearest
        // clickable ancestor, which is the view a finger's tap reaches.
        while (!tapped.isClickable()) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();
        // The tap only records an intent; Screens.started hands it over and Screens.open builds
        // the activity from it.
        return Screens.open(Screens.started());
    }

    /** The list of the tab shown, once it is there. */
    private static RecyclerView list(CategoriesActivity screen) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        SectionCategoriesFragment tabs = (SectionCategoriesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // A one-element array lets the polling lambda store its result, because a lambda cannot
        // assign a local variable.
        RecyclerView[] list = new RecyclerView[1];
        runUntil(() -> {
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
            // this finds the current tab's fragment in the child manager that tabs.h() returns.
            Fragment page = tabs.h().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
            // Either the page or its view may still be missing while the pager builds it; both
            // cases give null and keep the poll going.
            list[0] = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
            return list[0] != null;
        });
        return list[0];
    }

    /** The words the list's footer shows. */
    private static String footer(RecyclerView list) {
        View footer = list.getChildAt(list.getChildCount() - 1);
        TextView tips = footer == null ? null : footer.findViewById(R.id.text);
        TextView loading = footer == null ? null : footer.findViewById(R.id.tv_load_more_title);
        // No load-more title means the last child is not the footer, which gives the empty string.
        // Otherwise the tips line wins when shown, and the loading title is the fallback.
        return loading == null ? "" : tips.isShown() ? tips.getText().toString() : loading.getText().toString();
    }

    /** The titles of the items the list holds. */
    private static List<String> titles(CategoriesActivity screen) {
        List<String> titles = new ArrayList<>();
        // Reads the presenter's data rather than the views, so items scrolled off screen are
        // counted too.
        for (PhotoItem item : screen.getSectionPresenter().getCurrentPresenter().getItems()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void theSetsCategoryListsMzituAndMm131SetsLoadingItsNextPageByItself() {
        Screens.fresh(true);
        CategoriesActivity screen = fromChannels(2, "套图");
        RecyclerView list = list(screen);
        // Its first page fits the screen: the second comes without a scroll, and the sites end there.
        runUntil(() -> footer(list).equals("看完啦～"));
        assertEquals(List.of("湖畔晨光", "春日花园", "山间小路", "海边漫步", "古城夜色", "雪中小镇"), titles(screen));
        // Six items plus the footer row make seven children.
        assertEquals(7, list.getChildCount());
    }

    @Test
    public void aKeywordOfMoreThanOnePageOfBaiduAlbumsShowsThemAllAndEnds() {
        Screens.fresh(true);
        CategoriesActivity screen = fromChannels(2, "秋天");
        RecyclerView list = list(screen);
        // More than 30 children means the first page is laid out while the next is still pending.
        runUntil(() -> list.getChildCount() > 30);
        assertEquals("正在加载更多", footer(list));
        // Bringing the last child into view is what asks for the next page.
        list.scrollToPosition(list.getChildCount() - 1);
        runUntil(() -> footer(list).equals("看完啦～"));
        List<String> expected = new ArrayList<>(List.of("Autumn forest"));
        // One forest album plus 33 leaves albums gives 34 titles in all.
        for (int i = 1; i <= 33; i++) {
            expected.add("Autumn leaves " + i);
        }
        List<String> shown = titles(screen);
        // The albums from several sites arrive in no fixed order, so both lists are sorted before
        // comparing.
        Collections.sort(shown);
        Collections.sort(expected);
        assertEquals(expected, shown);
    }

    @Test
    public void aNextPageThatFailsOnEverySiteIsAskedForAgain() {
        Screens.fresh(true);
        // The three sites' searches for the second page fail, so that page comes back not a success.
        int[] failing = new int[1];
        HttpLoader.setClient(HttpLoader.client.newBuilder().addInterceptor(chain -> {
            if (failing[0] > 0 && chain.request().url().toString().contains("autumn")) {
                failing[0]--;
                // An IOException thrown from an interceptor fails the call as a network error
                // would.
                throw new java.io.IOException("unreachable");
            }
            return chain.proceed(chain.request());
        }).build());
        CategoriesActivity screen = fromChannels(2, "秋天");
        RecyclerView list = list(screen);
        runUntil(() -> list.getChildCount() > 30);
        // Armed only after the first page has arrived, so just the next page's requests fail.
        failing[0] = 3;
        list.scrollToPosition(list.getChildCount() - 1);
        // All three injected failures have been used up.
        runUntil(() -> failing[0] == 0);
        // Scrolling to the end again asks for the second page once more, not the third.
        runUntil(() -> {
            list.scrollToPosition(0);
            list.scrollToPosition(list.getChildCount() - 1);
            return footer(list).equals("看完啦～");
        });
        // 34 is the full set, so the failed page was loaded again and not skipped.
        assertEquals(34, titles(screen).size());
    }

    @Test
    public void theAnimeCategoryPagesThroughBilibiliAndAFailedPageLoadsOnRetry() {
        Screens.fresh(true);
        // The network fails once, on bilibili's second page.
        boolean[] failed = new boolean[1];
        HttpLoader.setClient(HttpLoader.client.newBuilder().addInterceptor(chain -> {
            String url = chain.request().url().toString();
            if (!failed[0] && url.contains("index_global") && url.contains("page=2")) {
                failed[0] = true;
                // A SecurityException rather than an IOException, yet the footer still has to show
                // the retry state.
                throw new SecurityException("Permission denied (missing INTERNET permission?)");
            }
            return chain.proceed(chain.request());
        }).build());
        CategoriesActivity screen = fromChannels(0, "动漫");
        RecyclerView list = list(screen);
        runUntil(() -> footer(list).equals("加载更多失败，点击重试"));
        assertEquals(List.of("Moonlit Lantern Festival", "Railway Cats", "星之旅人", "森之声", "Paper Dragons"), titles(screen));

        // The retry text sits in the footer; tapping it asks for the same second page again.
        Screens.text(list, "加载更多失败，点击重试").performClick();
        runUntil(() -> footer(list).equals("看完啦～"));
        assertEquals(List.of("Moonlit Lantern Festival", "Railway Cats", "星之旅人", "森之声", "Paper Dragons",
                "Harbor Lights", "Moss Garden", "星河小馆", "Kite Days"), titles(screen));
    }
}
