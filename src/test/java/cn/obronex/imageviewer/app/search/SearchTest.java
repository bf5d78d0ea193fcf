/*
 * Drives the search screen under Robolectric against a StubServer started once for the class, and
 * checks the result sections, the screens a result opens, and the search history both as shown and
 * as stored. The search helper types a keyword and clicks the search button, idles the main
 * looper, then polls until the loading frame is hidden. Other helpers read section titles, history
 * rows and stored keywords back out of the views and SearchHistoryManager, so each test can
 * compare what the screen shows with what was saved. Each test begins with Screens.fresh(true) and
 * opens its own screens.
 */
package cn.obronex.imageviewer.app.search;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.bean.SearchHistoryBean;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.database.SearchHistoryManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Search: three searches at once on the stand-in sites, their results, and the search history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest {

    /**
     * The extra under which SearchActivity receives a keyword. It is written out as a literal, so
     * if the activity's key changes, this string must change with it.
     */
    private static final String KEYWORD = "cn.obronex.imageviewer.app.search.SearchActivity.EXTRA_SEARCH_KEYWORD";

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once, before any test sends a search.
        StubServer.start();
    }

    private static SearchActivity openSearch(Application app) {
        return Screens.open(new Intent(app, SearchActivity.class));
    }

    /** Searches the keyword and waits for the answers of the sites. */
    private static void search(SearchActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        // The click starts the search. The idle then runs whatever the click posted, so that the
        // loading frame has appeared before the poll below looks for it to go away.
        screen.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A hidden loading frame is taken to mean that the sites have answered. runUntil keeps
        // polling until this holds.
        runUntil(() -> !screen.findViewById(R.id.fl_loading).isShown());
    }

    /** The titles of the result sections, once they are shown. */
    private static List<String> sections(SearchActivity screen, int count) {
        // The null check covers the time before the content is inflated. Waiting for exactly count
        // children keeps the titles from being read while sections are still being added.
        runUntil(() -> screen.findViewById(R.id.ll_content) != null
                && ((ViewGroup) screen.findViewById(R.id.ll_content)).getChildCount() == count);
        ViewGroup content = screen.findViewById(R.id.ll_content);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each section's title is found by its id, not by its position in the section.
            titles.add(((TextView) content.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** The keywords the history panel shows. */
    private static List<String> history(SearchActivity screen) {
        // A RecyclerView's children are only the rows currently laid out, so this count depends on
        // the fixed 360x640dp screen from @Config.
        ViewGroup rows = screen.findViewById(R.id.rv_search);
        List<String> keywords = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            keywords.add(((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return keywords;
    }

    private static List<String> stored(Application app) {
        List<String> keywords = new ArrayList<>();
        // Reads the database directly, independent of the screen, so a test can check that the two
        // agree.
        for (SearchHistoryBean bean : SearchHistoryManager.getInstance(app).getSearchHistory()) {
            keywords.add(bean.getTitle());
        }
        return keywords;
    }

    @Test
    public void oneSearchAsksForShowsComicsAndPicturesAndItsResultsOpenTheirScreens() {
        Application app = Screens.fresh(true);
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        // The home screen's search bar does not show the search screen itself. It starts an
        // intent, which Screens.started hands back so the test can open it.
        home.findViewById(R.id.ll_search_background).performClick();
        SearchActivity screen = Screens.open(Screens.started());
        // Waits for the empty-history title, since the history loads after the screen opens.
        runUntil(() -> "没有搜索记录".equals(((TextView) screen.findViewById(R.id.tv_title_search_history)).getText().toString()));

        search(screen, "er");
        // For "er", three sections come back in this order: videos, pictures, comics.
        assertEquals(List.of("视频", "图片", "漫画"), sections(screen, 3));
        ViewGroup content = screen.findViewById(R.id.ll_content);
        // The video section shows four shows, and its "更多" row appears exactly once.
        assertEquals("four shows of more", 4, items(content, 0).getChildCount());
        assertEquals(List.of("更多"), texts(content.getChildAt(0), "更多"));

        ((View) Screens.text(content, "Star Courier").getParent()).performClick();
        assertEquals(ComicActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertEquals("Star Courier", DataCache.getInstance().getComicItem().getTitle());
        ((View) Screens.text(content, "River Town").getParent()).performClick();
        assertEquals(VideoOverviewActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertEquals("River Town", DataCache.getInstance().getVideoData().getTitle());
        ViewGroup pictures = items(content, 1);
        // Taps the last picture. The gallery's saved position is that picture's index, so with
        // five pictures it would be 4.
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        assertEquals(ImageGalleryActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertEquals(pictures.getChildCount() - 1, DataCache.getInstance().getGallery().getSavedPosition());

        ((View) Screens.text(content, "更多").getParent()).performClick();
        // The "更多" row swaps a SearchMoreFragment into R.id.container. The test polls because the
        // transaction is not immediate.
        runUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchMoreFragment);
        View more = screen.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Waiting for more than four items shows that the fragment loads its own longer list, not
        // the four the first page showed.
        runUntil(() -> items(more.findViewById(R.id.ll_content), 0).getChildCount() > 4);
        // Only the typed keyword is stored. Opening results adds nothing to the history.
        assertEquals(List.of("er"), stored(app));
    }

    /** The item list of the given result section. */
    private static ViewGroup items(ViewGroup content, int section) {
        // Child 1 of each section holds its items. Reordering the section layout's children breaks
        // this helper.
        return (ViewGroup) ((ViewGroup) content.getChildAt(section)).getChildAt(1);
    }

    /**
     * Collects every view under root with this text, so a one-element result proves there is a
     * single match.
     */
    private static List<String> texts(View root, String text) {
        List<String> found = new ArrayList<>();
        for (TextView view : Screens.withText(root, text)) {
            found.add(view.getText().toString());
        }
        return found;
    }

    @Test
    public void theHistoryKeepsTheFourLatestKeywordsNewestFirstAndIsDeletedAndCleared() {
        Application app = Screens.fresh(true);
        SearchActivity first = openSearch(app);
        // Five searches against a history that keeps four: "er", the oldest, should drop out.
        for (String keyword : List.of("er", "cat", "sea", "star", "river")) {
            search(first, keyword);
        }
        // A second screen reads the history afresh from storage.
        SearchActivity screen = openSearch(app);
        runUntil(() -> history(screen).size() == 4);
        assertEquals(List.of("river", "star", "sea", "cat"), history(screen));

        ((View) Screens.text(screen.findViewById(R.id.rv_search), "cat").getParent()).performClick();
        Intent again = Screens.started();
        assertEquals(SearchActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("cat", again.getStringExtra(KEYWORD));
        runUntil(() -> history(screen).get(0).equals("cat"));
        // "cat" moves from last to first without a duplicate, so the four rows are still distinct.
        assertEquals("a keyword searched again moves up, once", List.of("cat", "river", "star", "sea"), history(screen));
        // The repeated search fills the box with its keyword, and for "cat" only the video and
        // picture sections come back.
        SearchActivity repeated = Screens.open(again);
        assertEquals("cat", ((EditText) repeated.findViewById(R.id.et_search)).getText().toString());
        assertEquals(List.of("视频", "图片"), sections(repeated, 2));

        ((ViewGroup) screen.findViewById(R.id.rv_search)).getChildAt(1).findViewById(R.id.icon).performClick();
        runUntil(() -> history(screen).size() == 3);
        assertEquals(List.of("cat", "star", "sea"), history(screen));
        assertEquals(List.of("cat", "star", "sea"), stored(app));

        // Delete-all clears both the list and storage, hides the list frame, and brings back the
        // empty-history title.
        screen.findViewById(R.id.iv_delete_all).performClick();
        assertEquals("没有搜索记录", ((TextView) screen.findViewById(R.id.tv_title_search_history)).getText().toString());
        assertFalse(screen.findViewById(R.id.fl_history_list).isShown());
        assertTrue(stored(app).isEmpty());
    }

    @Test
    public void aSearchWithoutResultsSaysSoAndUnderNoHistoryIsNotKept() {
        Application app = Screens.fresh(true);
        SearchActivity screen = openSearch(app);
        // The no-history button sets MinePrefs' no-history flag, which is checked before
        // searching.
        screen.findViewById(R.id.ib_no_history).performClick();
        assertTrue(MinePrefs.getInstance(app).isNoHistory());
        search(screen, "zzz");
        // The null check guards against the no-result layout not being found yet.
        runUntil(() -> screen.findViewById(R.id.rl_no_result) != null && screen.findViewById(R.id.rl_no_result).isShown());
        assertEquals("哎呦～搜不到相关结果呢", ((TextView) screen.findViewById(R.id.tv_no_result)).getText().toString());
        // Even though a search ran, nothing is stored while the no-history flag is set.
        assertTrue(stored(app).isEmpty());
    }

    @Test
    public void aSearchWithoutResultsAfterOneWithResultsShowsNoneOfTheOld() {
        Application app = Screens.fresh(true);
        SearchActivity screen = openSearch(app);
        search(screen, "er");
        // Waiting for all three sections here makes the later zero count prove that the old
        // results were removed, not that they never appeared.
        sections(screen, 3);
        search(screen, "zzz");
        runUntil(() -> screen.findViewById(R.id.rl_no_result).isShown());
        // The empty search leaves no section from the earlier "er" results.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ll_content)).getChildCount());
    }
}
