/*
 * Creates the cache database file with one key-value table at version 1.
 */
package cn.obronex.imageviewer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ResultCacheHelper extends SQLiteOpenHelper {
    /**
     * Table name shared with ResultCache for its queries and inserts.
     */
    public final static String TABLE_RESULT_CACHE = "result_cache";

    public ResultCacheHelper(Context context) {
        super(context, "cache", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RESULT_CACHE + " ( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "key TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, "
                + "value TEXT, time_stamp INTEGER "
                + " ) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps the table but drops every cached row, so entries saved under an older
        // version are never returned.
        db.delete(TABLE_RESULT_CACHE, null, null);
    }
}
