/*
 * Caches string results under string keys in the result_cache table, using one shared instance and
 * the database its helper keeps open. Because key is unique with REPLACE, put on an existing key
 * overwrites the old value.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ResultCache {

    private ResultCacheHelper helper;
    private static volatile ResultCache instance;

    /**
     * Synchronized on this instance, so calls that open the database run one at a time.
     */
    private synchronized SQLiteDatabase openDatabase() {
        return helper.getWritableDatabase();
    }

    private ResultCache(Context context) {
        helper = new ResultCacheHelper(context.getApplicationContext());
    }

    public static ResultCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ResultCache.class) {
                if (instance == null) {
                    instance = new ResultCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a null key or when no row matches; the cursor is closed in both the found
     * and the not-found branch.
     */
    public String get(String key) {
        if (key != null) {
            SQLiteDatabase db = openDatabase();
            Cursor record = db.query(ResultCacheHelper.TABLE_RESULT_CACHE, null,
                    "key = ?", new String[]{key}, null, null, null);
            if (record != null) {
                record.moveToFirst();
                String value = null;
                if (!record.isAfterLast() && !record.isBeforeFirst()) {
                    value = record.getString(record.getColumnIndex("value"));
                    record.close();
                } else {
                    record.close();
                }
                return value;
            }
        }
        return null;
    }

    /**
     * A null key is rejected with false; a null value is stored as NULL.
     */
    public boolean put(String key, String value) {
        if (key != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            // time_stamp is stored in whole seconds, e.g. 1500 ms becomes 1.
            contentValues.put("time_stamp", System.currentTimeMillis() / 1000);
            SQLiteDatabase db = openDatabase();
            long id = db.insert(ResultCacheHelper.TABLE_RESULT_CACHE, null, contentValues);
            return id != -1;
        }
        return false;
    }

}
