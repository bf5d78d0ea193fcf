/*
 * Runs the 2-D browser on its WebView page. One test taps a start-page tile and follows its page
 * into history, the bookmark list and ComicStore. Another types words on the search page, checks
 * the suggestions and submits a search. A third empties the search history. Each test starts from
 * setUp, which clears the self-typed singletons of the stores and sets up Fresco on the new
 * application. Clicks go through click(), which idles the main looper, while background writes are
 * awaited with runUntil.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.browser.normalbrowser.data.BrowserDataActivity;
import cn.obronex.imageviewer.app.browser.normalbrowser.search.BrowserSearchActivity;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.config.PipelineConfig;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.database.BrowserHistoryManager;
import cn.obronex.imageviewer.database.BrowserSearchHistoryManager;
import cn.obronex.imageviewer.database.CollectionStore;
import cn.obronex.imageviewer.database.ComicStore;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The 2-D browser: its start page, a page of the stand-in servers, its bookmark and history, and
 * the search page with the Baidu suggestions of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserTest {

    /**
     * The extra under which intents that start WebActivity carry the address to load; the tests
     * read it back from the intents the screens start.
     */
    private static final String EXTRA_URL = "cn.obronex.imageviewer.app.browser.WebActivity.EXTRA_URL";
    /**
     * The address of the first start-page tile, expected as the loaded page, in the visit history
     * and in the bookmark list.
     */
    private static final String HOME = "http://viewer.example/homepage";

    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Static self-typed fields of these classes are nulled so their next getInstance opens
        // stores on this test's application, rather than keeping a store from an earlier test.
        app = TestApp.fresh(ComicStore.class, CollectionStore.class, BrowserHistoryManager.class,
                BrowserSearchHistoryManager.class, MinePrefs.class);
        // Fresco is set up on this test's application with the app's own pipeline config before
        // any screen is built.
        Fresco.initialize(app, PipelineConfig.createConfig(app));
        // The debug settings' switch to the WebView page: the Chromium shell cannot be had here.
        PrefsUtil.put(app, "normal_browser_use_chromium", false);
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * performClick returns true only when a click listener ran, so a view without one fails here;
     * idling then runs what the click posted before the next check.
     */
    private void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStartTileOpensItsPageWhichIsRecordedBookmarkedAndListed() {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)).setup();
        WebActivity browser = controller.get();
        NormalViewWebView web = browser.findViewById(R.id.web_view);
        View startPage = ((View) web.getParent()).findViewById(R.id.container);
        RecyclerView categories = startPage.findViewById(R.id.recyclerView);
        // The start page's categories arrive asynchronously; exactly one category row is expected.
        runUntil(() -> categories.getChildCount() == 1);
        assertEquals("常用", ((TextView) categories.getChildAt(0).findViewById(R.id.title)).getText().toString());
        RecyclerView tiles = categories.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(2, tiles.getChildCount());
        // The pages that load from here on load in full.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // Tapping a tile does not load it in place: it starts a WebActivity intent, which
        // getNextStartedActivity then takes off the started list.
        click(tiles.getChildAt(0));
        Intent page = shadowOf(browser).getNextStartedActivity();
        assertEquals(HOME, page.getStringExtra(EXTRA_URL));
        // The browser is single-top: the tile's page comes to the open one.
        controller.newIntent(page);
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        // Once a page is loaded the start page is hidden behind the web view.
        assertEquals(View.GONE, startPage.getVisibility());
        BrowserHistoryManager visited = BrowserHistoryManager.getInstance(app);
        // searchHistory stays null until the visit is written in the background, so the wait is on
        // a non-null result.
        runUntil(() -> visited.searchHistory("homepage") != null);
        assertEquals(HOME, visited.searchHistory("homepage").get(0).getUrl());
        View collect = browser.findViewById(R.id.iv_browser_collect);
        // The bookmark icon is only enabled once the loaded page has been processed, so clicking
        // earlier would assert false in click().
        runUntil(collect::isEnabled);

        click(collect);
        // Selected once the bookmark has been stored.
        runUntil(collect::isSelected);
        click(browser.findViewById(R.id.browser_more));
        click(browser.findViewById(R.id.browser_history_bottom_more));
        Intent history = shadowOf(browser).getNextStartedActivity();
        assertEquals(BrowserDataActivity.class.getName(), history.getComponent().getClassName());

        Activity data = open(BrowserDataActivity.class, history);
        // The data screen's pager is read by child view, with the second child taken as the
        // history page.
        RecyclerView visits = (RecyclerView) ((ViewGroup) data.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.recyclerView);
        runUntil(() -> visits.getChildCount() == 1);
        assertEquals(HOME, ((TextView) visits.getChildAt(0).findViewById(R.id.link)).getText().toString());
        // The single bookmark made by the click on the bookmark icon is the one child under
        // ComicStore's root entry.
        assertEquals(1, ComicStore.getInstance(app).loadRootEntry().getChildren().size());
    }

    @Test
    public void typedWordsGetSuggestionsAndASearchOpensInTheBrowser() {
        // A visit whose title and address contain the typed word is seeded, so it leads the
        // suggestion list.
        BrowserHistoryManager.getInstance(app).addHistory("http://viewer.example/cats", "Cat pictures", null);
        Activity search = open(BrowserSearchActivity.class, new Intent(app, BrowserSearchActivity.class)
                .putExtra("cn.obronex.imageviewer.app.browser.BrowserSearchActivity.EXTRA_URL", "输入网址搜索"));
        EditText input = search.findViewById(R.id.et_search);
        // The extra's text is not put into the field, which starts empty.
        assertEquals("", input.getText().toString());

        input.setText("cat");
        RecyclerView words = search.findViewById(R.id.rv_link_word);
        // Three rows: the one matching visit plus two words that the search engine's suggestion
        // endpoint on StubServer returns for "cat".
        runUntil(() -> words.getChildCount() == 3);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_link_word).getVisibility());
        // The visited page that matches first, then the engine's words (title, space, no address).
        assertEquals("Cat pictures http://viewer.example/cats", text(words, 0));
        assertEquals("Cat on the sofa ", text(words, 1));
        assertEquals("Cat in the garden ", text(words, 2));

        // Submitting with the keyboard's done action finishes the search screen, starts the
        // browser on the engine's search address built from the word, and records the word as the
        // newest search.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        runUntil(search::isFinishing);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals("https://m.baidu.com/s?word=cat", page.getStringExtra(EXTRA_URL));
        assertEquals("cat", BrowserSearchHistoryManager.getInstance(app).loadHistory().get(0).getTitle());
    }

    @Test
    public void theSearchPagesDeleteAllIconEmptiesItsHistory() {
        // Two saved searches, so the delete-all icon is shown when the screen opens.
        BrowserSearchHistoryManager searches = BrowserSearchHistoryManager.getInstance(app);
        searches.addSearchHistory(null, "cat", null);
        searches.addSearchHistory(null, "dog", null);
        Activity search = open(BrowserSearchActivity.class, new Intent(app, BrowserSearchActivity.class)
                .putExtra("cn.obronex.imageviewer.app.browser.BrowserSearchActivity.EXTRA_URL", "输入网址搜索"));
        View deleteAll = search.findViewById(R.id.iv_delete_all);
        assertTrue(deleteAll.isShown());
        click(deleteAll);
        assertEquals("没有搜索记录", ((TextView) search.findViewById(R.id.tv_title_search_history)).getText().toString());
        // Once history is emptied, loadHistory returns null rather than an empty list.
        assertNull(searches.loadHistory());
    }

    /**
     * Reads a suggestion row by its child index in the list, which is also its position while all
     * three rows fit on screen.
     */
    private static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.text)).getText().toString();
    }
}
