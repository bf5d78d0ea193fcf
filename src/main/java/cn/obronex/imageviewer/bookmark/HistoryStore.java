/*
 * Records page visits in a SQLite table and reads them back newest first. open() must come before
 * addVisit or getAll, because it sets the database both use; close() releases the helper. Each row
 * is keyed by url and browse date, and getAll rebuilds a HistoryItem from every row.
 */
package cn.obronex.imageviewer.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryStore {

    private Context context = null;

    private static class HistoryDbHelper extends SQLiteOpenHelper {

        private HistoryDbHelper(Context context) {
            super(context, "browser_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists browser_history(id STRING primary key on conflict ignore, url STRING, title STRING, favicon STRING, browse_date INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private HistoryDbHelper dbHelper;
    private SQLiteDatabase database;

    public HistoryStore(Context context) {
        this.context = context;
        dbHelper = new HistoryDbHelper(this.context);
    }

    private String[] getColumns() {
        return new String[]{"id", "url", "title", "favicon", "browse_date"};
    }


    public long addVisit(String url, String title, String favicon, long browseDate) {
        ContentValues fieldsValues = new ContentValues();
        fieldsValues.put("id", url + "|" + browseDate);
        fieldsValues.put("url", url);
        fieldsValues.put("title", title);
        fieldsValues.put("favicon", favicon);
        fieldsValues.put("browse_date", browseDate);
        return database.insert("browser_history", null, fieldsValues);
    }


    public HistoryStore open() {
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }


    public List<HistoryItem> getAll() {
        List<HistoryItem> historyList = new ArrayList<>();
        // Sorting by browse_date DESC puts the largest browse date first in the returned list.
        Cursor cursor = database.query("browser_history", getColumns(), null, null, null, null, "browse_date DESC");
        while (cursor.moveToNext()) {
            String url = cursor.getString(cursor.getColumnIndex("url"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String favicon = cursor.getString(cursor.getColumnIndex("favicon"));
            long browseDate = cursor.getLong(cursor.getColumnIndex("browse_date"));
            HistoryItem historyItem = new HistoryItem(url, title, favicon, browseDate);
            historyList.add(historyItem);
        }
        cursor.close();
        return historyList;
    }
}
