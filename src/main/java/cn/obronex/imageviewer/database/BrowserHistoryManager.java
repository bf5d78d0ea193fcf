/*
 * Records visited pages in the browser_history table and searches them for address-bar
 * suggestions. Each row holds a link, title, icon URL and a time in seconds. A single lazily
 * created instance owns one ImageViewerDatabaseHelper, and every call opens the writable database
 * through it. addHistory writes nothing when the no-history preference is on. searchHistory
 * matches a fragment against link or title and returns rows newest first, dropping repeated links.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.obronex.imageviewer.app.browser.normalbrowser.BrowserHistoryItem;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.config.AppHolder;

import java.util.ArrayList;
import java.util.List;

public class BrowserHistoryManager {
    private ImageViewerDatabaseHelper dbHelper;
    /**
     * Read without the lock in getInstance; volatile lets any thread see a fully constructed
     * manager once it is published.
     */
    private static volatile BrowserHistoryManager instance = null;

    private BrowserHistoryManager(Context context) {
        // Keeps the application context instead of the caller's, because the singleton outlives
        // whatever Activity first asked for it.
        dbHelper = new ImageViewerDatabaseHelper(context.getApplicationContext());
    }

    private SQLiteDatabase getDatabase() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists. The inner
     * test stops two threads that both saw null from building two managers. The context argument
     * matters only on the first call.
     */
    public static BrowserHistoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BrowserHistoryManager.class) {
                if (instance == null) {
                    instance = new BrowserHistoryManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, when nothing matches. Example: the fragment "cat" becomes
     * "%cat%" for both columns, so a row whose link contains "cats" or whose title is "Cats"
     * matches whatever the letter case.
     */
    public List<BrowserHistoryItem> searchHistory(String incompleteContent) {
        List<BrowserHistoryItem> items = null;
        SQLiteDatabase db = getDatabase();
        String selection = "link LIKE ? COLLATE NOCASE OR " +
                "title LIKE ? COLLATE NOCASE ";
        String[] selectionArgs = new String[]{
                "%" + incompleteContent + "%",
                "%" + incompleteContent + "%"
        };
        Cursor cursor = db.query("browser_history",
                null,
                selection,
                selectionArgs,
                null,
                null,
                "time_stamp DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            // On an empty result moveToFirst leaves the cursor after the last row, so this test
            // separates "no rows" from "at least one".
            if (!cursor.isAfterLast() && !cursor.isBeforeFirst()) {
                items = new ArrayList<>();
                List<String> links = new ArrayList<>();

                do {
                    String link = cursor.getString(cursor.getColumnIndex("link"));
                    // Rows arrive newest first, so the first row seen for a link is kept and older
                    // visits to the same link are skipped.
                    if (!links.contains(link)) {
                        links.add(link);
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
                        BrowserHistoryItem historyItem = new BrowserHistoryItem(link, iconUrl, title);
                        items.add(historyItem);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return items;
    }

    public boolean addHistory(String link, String title, String iconUrl) {
        if (MinePrefs.getInstance(AppHolder.context).isNoHistory()) {
            return false;
        }
        boolean success = false;
        SQLiteDatabase db = getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("link", link);
        contentValues.put("title", title);
        contentValues.put("icon_url", iconUrl);
        // Stored in whole seconds; searchHistory orders results by this value.
        contentValues.put("time_stamp", System.currentTimeMillis() / 1000);
        long rowId = db.insert("browser_history",
                null, contentValues);
        // insert reports failure as -1 instead of throwing, so this is the only failure signal.
        if (rowId != -1) {
            success = true;
        }
        return success;
    }
}
