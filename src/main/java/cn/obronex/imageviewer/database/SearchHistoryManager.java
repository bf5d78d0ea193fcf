/*
 * Keeps a short search history in the search_history table of ImageViewerDatabaseHelper, through
 * one shared instance built from the application context. The title column stores title plus "_"
 * plus type; getSearchHistory strips that suffix and removeSearchHistory rebuilds it to match
 * rows. addSearchHistory writes nothing while MinePrefs has history turned off. Otherwise it
 * inserts and then trims the list to the newest four entries.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.bean.SearchHistoryBean;
import cn.obronex.imageviewer.config.AppHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {

    private static SearchHistoryManager instance;
    private ImageViewerDatabaseHelper dbHelper;

    private SearchHistoryManager(Context context) {
        this.dbHelper = new ImageViewerDatabaseHelper(context.getApplicationContext());
    }

    /**
     * The instance is created on the first call; this method has no locking.
     */
    public static SearchHistoryManager getInstance(Context context) {
        if(instance == null) {
            instance = new SearchHistoryManager(context);
        }
        return instance;
    }

    private SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }


    // Keeps only the four newest entries.
    private void trimHistory() {
        List<SearchHistoryBean> list = getSearchHistory();
        // The list is newest first, so index 4 is the fifth entry. Each insert removes at most one
        // entry, which keeps the count at four once it reaches four.
        if (list.size() > 4) {
            removeSearchHistory(list.get(4));
        }
    }



    public List<SearchHistoryBean> getSearchHistory() {
        List<SearchHistoryBean> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDb();
        Cursor cursor = db.query("search_history", null, null, null, null, null, "timeAdded DESC");
        cursor.moveToFirst();
        if (!cursor.isBeforeFirst() && !cursor.isAfterLast()) {
            do {
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                // For example, the stored title "cat_search_image" with type "search_image"
                // becomes "cat". An empty type falls back to "search_image" only after the strip.
                title = title.replace("_" + type, "");
                if (TextUtils.isEmpty(type)) {
                    type = "search_image";
                }
                list.add(new SearchHistoryBean(type, title));
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
        }
        return list;
    }

    public void addSearchHistory(SearchHistoryBean bean) {
        MinePrefs prefs = MinePrefs.getInstance(AppHolder.context);
        boolean noHistory = prefs.isNoHistory();
        if (noHistory) {
            return;
        }
        ContentValues values = new ContentValues();
        // This composite title is also the key that removeSearchHistory matches, so the two
        // methods must build it the same way.
        values.put("title", bean.getTitle() + "_" + bean.getType());
        values.put("type", bean.getType());
        values.put("timeAdded", System.currentTimeMillis());
        SQLiteDatabase db = getWritableDb();
        db.insert("search_history", null, values);

        trimHistory();
    }

    public void clearSearchHistory() {
        SQLiteDatabase db = getWritableDb();
        db.delete("search_history", null, null);
    }

    public void removeSearchHistory(SearchHistoryBean bean) {
        SQLiteDatabase db = getWritableDb();
        String where = "title = ?";
        // Deletes every row whose composite title matches, including duplicates of the same
        // search.
        String[] whereArgs = {bean.getTitle() + "_" + bean.getType()};
        db.delete("search_history", where, whereArgs);
    }
}
