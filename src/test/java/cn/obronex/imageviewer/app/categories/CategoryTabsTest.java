/*
 * Opens category screens and pocket history and checks where their items lead. open starts
 * CategoriesActivity with a section and a category. tabs() reads the tab strip's titles. item()
 * waits until the current tab's page fragment is created and shows a row, then returns that row.
 * The first test checks tab order, the starting tab, tab clicks and onNewIntent. The second taps a
 * show, a comic and a picture item. It then checks the started screen, the item that DataCache
 * hands over, and the page that the gallery reports back. The third writes three history entries
 * with HistoryStoreImpl and taps each in the pocket's history page. Every test begins with
 * Screens.fresh(true), so the content links are loaded first.
 */
package cn.obronex.imageviewer.app.categories;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obronex.api.image.DefaultImage;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.pocket.PocketFragment;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.historydata.HistoryStoreImpl;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * A category screen: its section's categories as tabs (SectionCategoriesPresenter through
 * ChannelRepositoryImpl); items of a category page (CategoryFragment) and of the pocket's history
 * open the show, comic and gallery screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CategoryTabsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /**
     * The section picks which categories become tabs, and the category name picks the tab the
     * pager starts on.
     */
    private static CategoriesActivity open(Application app, String section, String category) {
        return Screens.open(new Intent(app, CategoriesActivity.class)
                .putExtra(CategoriesActivity.EXTRA_SECTION, section).putExtra(CategoriesActivity.EXTRA_CATEGORY_NAME, category));
    }

    private static List<String> tabs(Activity screen) {
        // The tab layout's first child is the strip holding one TextView per tab, read left to
        // right.
        LinearLayout strip = (LinearLayout) ((ViewGroup) screen.findViewById(R.id.tab_layout)).getChildAt(0);
        runUntil(() -> strip != null && strip.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The item of the given title (or the first item) on the current tab's page, once it is shown. */
    private static View item(CategoriesActivity screen, String title) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        SectionCategoriesFragment tabs = (SectionCategoriesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        View[] item = new View[1];
        runUntil(() -> {
            // Pages are looked up by the tag FragmentPagerAdapter gives them,
            // "android:switcher:<pagerId>:<position>", here for the pager's current position.
            Fragment page = tabs.h().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
            // The page fragment may not exist or be inflated yet right after the screen opens or a
            // tab changes, so the wait goes on.
            if (page == null || page.getView() == null) {
                return false;
            }
            ViewGroup list = page.getView().findViewById(R.id.recyclerView);
            List<TextView> titles = Screens.withText(list, title == null ? "" : title);
            // With no title, the first row is taken once the list holds more than one child (2
            // children gives child 0). With a title, the matching TextView's parent is taken as
            // the row to click.
            item[0] = title == null ? (list.getChildCount() > 1 ? list.getChildAt(0) : null)
                    : titles.isEmpty() ? null : (View) titles.get(0).getParent();
            return item[0] != null;
        });
        return item[0];
    }

    @Test
    public void aCategoryScreenShowsItsSectionsCategoriesAsTabsFromTheOneAskedFor() {
        Application app = Screens.fresh(true);
        CategoriesActivity screen = open(app, "视频", "动漫");
        // Section 视频's categories in order. The asked-for 动漫 is at index 2, which the pager starts
        // on.
        assertEquals(List.of("电影", "电视剧", "动漫", "综艺"), tabs(screen));
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("视频", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        ((LinearLayout) ((ViewGroup) screen.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        // A new intent with only a category name moves the pager to that category's tab, here 电影
        // at index 0.
        screen.onNewIntent(new Intent(app, CategoriesActivity.class).putExtra(CategoriesActivity.EXTRA_CATEGORY_NAME, "电影"));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void itsItemsOpenTheShowTheComicAndTheGalleryWhichSaysWhereItEnded() {
        Application app = Screens.fresh(true);
        CategoriesActivity shows = open(app, "视频", "动漫");
        item(shows, "Railway Cats").performClick();
        assertEquals(VideoOverviewActivity.class.getName(), Screens.started().getComponent().getClassName());
        // The tapped show is handed to the next screen through the DataCache singleton, not
        // through the intent.
        assertEquals("Railway Cats", DataCache.getInstance().getVideoData().getTitle());

        CategoriesActivity comics = open(app, "漫画", "热门漫画");
        item(comics, "Star Courier").performClick();
        assertEquals(ComicActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertEquals("195", DataCache.getInstance().getComicItem().getComicId());

        CategoriesActivity pictures = open(app, "美女", "风景");
        // With no title, the first picture of the 风景 page is taken; the gallery is started for a
        // result.
        item(pictures, null).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(pictures).getNextStartedActivityForResult();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery's result says how many pages it loaded (3), and the category page's
        // presenter carries on from that page.
        shadowOf(pictures).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent()
                .putExtra("cn.obronex.imageviewer.newui.gallery.ImageGalleryActivity.EXTRA_RESULT_MORE_PAGE", 3));
        assertEquals("the list goes on after the pages the gallery loaded",
                3, pictures.getSectionPresenter().getCurrentPresenter().getPage());
    }

    @Test
    public void thePocketsHistoryOpensItsComicShowAndPicture() throws Exception {
        Application app = Screens.fresh(true);
        // Entries are written straight to the history store. blockingFirst waits for each write,
        // so all three are there before home opens.
        HistoryStoreImpl history = new HistoryStoreImpl(app);
        Comic comic = new Comic("comic_u17", "195");
        comic.setTitle("Star Courier");
        Show show = new Show("show_pptv", "PPTV_show_8051270", 102);
        show.setTitle("River Town");
        Picture picture = new Picture("picture_baidu", "cat-sofa", 2000);
        picture.setTitle("Cat on the sofa");
        picture.setImage(new DefaultImage(Uri.parse("http://image.baidu.com/file/cat-sofa-1.jpg")));
        picture.setHasAlbum(true);
        picture.setAlbumId("cat-sofa");
        // The picture is its own album of one, which is why the gallery's first page later holds
        // exactly one picture.
        picture.setAlbums(Collections.singletonList(picture));
        history.addHistory(comic).blockingFirst();
        history.addHistory(show).blockingFirst();
        history.addHistory(picture).blockingFirst();
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_pocket).performClick();
        ((PocketFragment) home.getCurrentFragment()).setCurrentPage(2);
        View page = home.getCurrentFragment().getView();
        ((View) Screens.text(page, "Star Courier").getParent().getParent()).performClick();
        assertEquals(ComicActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertEquals("195", DataCache.getInstance().getComicItem().getComicId());
        ((View) Screens.text(page, "River Town").getParent().getParent()).performClick();
        assertEquals(VideoOverviewActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertEquals("River Town", DataCache.getInstance().getVideoData().getTitle());
        ((View) Screens.text(page, "Cat on the sofa").getParent().getParent()).performClick();
        assertEquals(ImageGalleryActivity.class.getName(), Screens.started().getComponent().getClassName());
        // The gallery reads its album from DataCache; the album of one gives a first page of size
        // 1.
        assertEquals(1, DataCache.getInstance().getGallery().loadFirstPage().blockingFirst().getValue().size());
    }
}
