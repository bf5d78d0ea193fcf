/*
 * Exercises the browser's stores with a new TestApp.fresh context before each test. ComicStore
 * acts as the bookmark store under the root folder "/root", CollectionStore records each visit
 * with a time, and BrowserHistoryManager keeps address suggestions that respect MinePrefs'
 * no-history setting. The last test writes ImageViewer.db in an older layout marked version 3
 * before any store opens it. The first BrowserHistoryManager call then has to bring it up to date.
 */
package cn.obronex.imageviewer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.browser.normalbrowser.BrowserHistoryItem;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.bookmark.Bookmark;
import cn.obronex.imageviewer.bookmark.BookmarkFolder;
import cn.obronex.imageviewer.bookmark.HistoryItem;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bookmarks and visited pages of the 2-D browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserDataTest {

    private static final String URL = "http://viewer.example/homepage";

    private Application app;
    /**
     * Both stores are obtained in setUp from the same fresh app, so no data carries over between
     * tests.
     */
    private ComicStore bookmarks;
    private CollectionStore visits;

    @Before
    public void setUp() {
        app = TestApp.fresh(ComicStore.class, CollectionStore.class, BrowserHistoryManager.class, MinePrefs.class);
        bookmarks = ComicStore.getInstance(app);
        visits = CollectionStore.getInstance(app);
    }

    /** As the browser's star button stores the page it shows. */
    private boolean bookmark(String url, String title) {
        // The title is passed twice, with a fixed icon address and "/root" as the folder; the
        // returned boolean says whether the page was stored.
        return bookmarks.addComic(url, title, title, "http://viewer.example/favicon.ico", "/root");
    }

    @Test
    public void storesAndListsABookmarkAndAVisit() {
        assertTrue(bookmark(URL, "Home"));
        // The third argument is left null, and 1000L is the visit's time, which orders the visits.
        assertTrue(visits.addTrack(URL, "Home", null, 1000L));

        BookmarkFolder root = bookmarks.loadRootEntry();
        assertEquals("/root", root.getId());
        assertEquals(1, root.getChildren().size());
        assertEquals("Home", ((Bookmark) root.getChildren().get(0)).getTitle());
        List<HistoryItem> visited = visits.getCollection();
        assertEquals(1, visited.size());
        assertEquals(URL, visited.get(0).getUrl());
    }

    @Test
    public void aPageIsBookmarkedOnceAndUnbookmarkedByItsUrl() {
        bookmark(URL, "Home");
        // Adding the same URL twice leaves one child, so a URL identifies a bookmark.
        bookmark(URL, "Home");
        assertEquals(1, bookmarks.loadRootEntry().getChildren().size());

        assertTrue(bookmarks.removeComic(URL));
        // Once the folder is empty, getChildren returns null rather than an empty list. Removing
        // an absent URL returns false.
        assertNull(bookmarks.loadRootEntry().getChildren());
        assertFalse(bookmarks.removeComic(URL));
    }

    @Test
    public void everyVisitIsKeptNewestFirst() {
        // The same URL at 1000 and 3000 is stored twice: three entries, newest first. So the visit
        // at 3000 leads, and "a" at 2000 comes next.
        visits.addTrack(URL, "Home", null, 1000L);
        visits.addTrack("http://host.example/a", "A", null, 2000L);
        visits.addTrack(URL, "Home", null, 3000L);

        List<HistoryItem> visited = visits.getCollection();
        assertEquals(3, visited.size());
        assertEquals(URL, visited.get(0).getUrl());
        assertEquals("http://host.example/a", visited.get(1).getUrl());
    }

    @Test
    public void addressSuggestionsMatchLinkOrTitleAndHonourNoHistory() {
        BrowserHistoryManager suggestions = BrowserHistoryManager.getInstance(app);
        suggestions.addHistory(URL, "Viewer Home", "icon");
        suggestions.addHistory("http://host.example/a", "Other", "icon");

        // Matching ignores case: "HOME" finds "Viewer Home" only. "example" matches both stored
        // URLs. A search with no hit returns null rather than an empty list.
        List<BrowserHistoryItem> found = suggestions.searchHistory("HOME");
        assertEquals(1, found.size());
        assertEquals(URL, found.get(0).getUrl());
        assertEquals(2, suggestions.searchHistory("example").size());
        assertNull(suggestions.searchHistory("nowhere"));

        MinePrefs.getInstance(app).setNoHistory(true);
        // With no-history set, addHistory refuses the page and returns false.
        assertFalse(suggestions.addHistory("http://host.example/b", "B", "icon"));
    }

    @Test
    public void theDatabaseOfAnEarlyVersionIsBroughtUpToDate() {
        // The tables a version 3 install has, before browsing history was kept.
        SQLiteDatabase old = app.openOrCreateDatabase("ImageViewer.db", 0, null);
        // The four tables of that layout, then version 3 and close, so the app sees an older
        // version when it next opens this database.
        old.execSQL("CREATE TABLE search_history ( id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, type TEXT, timeAdded INTEGER NOT NULL )");
        old.execSQL("CREATE TABLE collection ( tag TEXT, title TEXT, main_url TEXT NOT NULL, sec_url TEXT, timeAdded INTEGER NOT NULL )");
        old.execSQL("CREATE TABLE album_collection ( main_url TEXT NOT NULL, sec_url TEXT, source TEXT, title TEXT, height INTEGER, width INTEGER, from_url TEXT, group_id TEXT NOT NULL, time_added INTEGER NOT NULL )");
        old.execSQL("CREATE TABLE album_child ( group_id TEXT NOT NULL, main_url TEXT NOT NULL, sec_url TEXT, height INTEGER, width INTEGER )");
        old.setVersion(3);
        old.close();

        BrowserHistoryManager suggestions = BrowserHistoryManager.getInstance(app);
        // Adding and then finding a suggestion shows that the history storage exists after the
        // upgrade.
        assertTrue(suggestions.addHistory(URL, "Viewer Home", "icon"));
        assertEquals(1, suggestions.searchHistory("home").size());
    }
}
