/*
 * Keeps the user's browser search terms in the browser_search_history table. addSearchHistory
 * stores a title with a time stamp in seconds, loadHistory lists them newest first, and
 * removeHistory deletes by exact title. It uses the same lazily built singleton and
 * ImageViewerDatabaseHelper pattern as the page history manager. Writes honor the same no-history
 * preference.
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

public class BrowserSearchHistoryManager {
    /**
     * volatile so the unlocked read in getInstance sees a fully built instance from any thread.
     */
    private static volatile BrowserSearchHistoryManager instance = null;
    private ImageViewerDatabaseHelper dbHelper;

    private BrowserSearchHistoryManager(Context context) {
        dbHelper = new ImageViewerDatabaseHelper(context.getApplicationContext());
    }

    /**
     * Double-checked locking creates one shared instance; only the first caller's context is used,
     * reduced to the application context.
     */
    public static BrowserSearchHistoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BrowserSearchHistoryManager.class) {
                if (instance == null) {
                    instance = new BrowserSearchHistoryManager(context);
                }
            }
        }
        return instance;
    }

    private SQLiteDatabase getDatabase() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Returns null when the table is empty. Each item carries only the title, with null link and
     * icon. Unlike searchHistory, duplicates are not collapsed, so a term saved twice is listed
     * twice.
     */
    public List<BrowserHistoryItem> loadHistory() {
        List<BrowserHistoryItem> items = null;
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query("browser_search_history",
                null,
                null,
                null,
                null,
                null,
                "time_stamp DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            // An empty cursor stays after the last row following moveToFirst, which sends control
            // to the branch that only closes it.
            if (!cursor.isAfterLast() && !cursor.isBeforeFirst()) {
                items = new ArrayList<>();
                do {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    BrowserHistoryItem item = new BrowserHistoryItem(null, null, title);
                    items.add(item);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Deletes every row with exactly this title, so all copies of a repeated term go at once.
     * Returns true when at least one row was removed.
     */
    public boolean removeHistory(String title) {
        SQLiteDatabase db = getDatabase();
        int row = db.delete("browser_search_history",
                "title = ?",
                new String[]{title});
        return (row > 0);
    }

    /**
     * Stores the title with the current time in seconds. Returns false without writing when the
     * no-history preference is on, and also when insert reports -1.
     */
    public boolean addSearchHistory(String link, String title, String iconUrl) {
        if (MinePrefs.getInstance(AppHolder.context).isNoHistory()) {
            return false;
        }
        boolean success = false;
        SQLiteDatabase db = getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("time_stamp", System.currentTimeMillis() / 1000);
        long rowId = db.insert("browser_search_history",
                null, contentValues);
        if (rowId != -1) {
            success = true;
        }
        return success;
    }
}
