/*
 * Defines the schema of view_history.db: three history tables for pictures, comics and shows. Each
 * table is keyed by a unique distinction string and stamped with the time the row was added. The
 * public constants are the table and column names that ViewHistoryManager uses for both writes and
 * reads, so renaming one changes the stored schema. SQLiteOpenHelper calls onCreate only when it
 * opens a database file that does not exist yet.
 */
package cn.obronex.imageviewer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ViewHistoryDbHelper extends SQLiteOpenHelper {
    public static final String SOURCE = "source";
    public static final String PICTURE_ID = "picture_id";
    public static final String IMAGE_TYPE = "image_type";
    public static final String TITLE = "title";
    public static final String HAS_ALBUM = "has_album";
    public static final String ALBUM_ID = "album_id";
    public static final String ALBUM_COUNT = "album_count";
    public static final String IMAGE_CONTENT = "image_content";
    public static final String THUMB_IMAGE_CONTENT = "thumb_image_content";
    public static final String DISTINCTION = "distinction";
    public static final String TIME_ADDED = "time_added";
    public static final String COMIC_ID = "comic_id";
    public static final String COVER = "cover";
    public static final String META = "meta";
    public static final String TAG = "tag";
    public static final String EXTRA = "extra";
    public static final String SHOW_ID = "show_id";
    /**
     * The stored column name is plain "type", so queries must go through this constant rather than
     * a name guessed from it.
     */
    public static final String SHOW_TYPE = "type";
    public static final String HISTORY_PICTURE = "view_history_picture";
    public static final String HISTORY_COMIC = "view_history_comic";
    public static final String HISTORY_SHOW = "view_history_show";

    private static final String DB_NAME = "view_history.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; existing installs only
     * see schema changes when it is raised and onUpgrade runs, never through onCreate.
     */
    private static final int DB_VERSION = 1;

    private Context context;

    public ViewHistoryDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file that already has the table without failing.
        // DISTINCTION identifies an entry: with UNIQUE ON CONFLICT REPLACE, inserting a row whose
        // distinction already exists deletes the old row first. Viewing an item again therefore
        // leaves one row carrying the new time_added, not a duplicate.
        String createTable = "CREATE TABLE IF NOT EXISTS " + HISTORY_PICTURE + " ( " +
                SOURCE + " TEXT NOT NULL, " +
                PICTURE_ID + " TEXT NOT NULL, " +
                IMAGE_TYPE + " INTEGER NOT NULL, " +
                TITLE + " TEXT, " +
                HAS_ALBUM + " INTEGER, " +
                ALBUM_ID + " TEXT, " +
                ALBUM_COUNT + " INTEGER, " +
                IMAGE_CONTENT + " TEXT, " +
                THUMB_IMAGE_CONTENT + " TEXT, " +
                EXTRA + " TEXT, " +
                TAG + " TEXT, " +
                DISTINCTION + " TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                TIME_ADDED + " INTEGER NOT NULL " + " ) ";
        db.execSQL(createTable);
        // Comics keep only what is needed to rebuild a list entry: source, id, cover URI text and
        // title, plus the shared distinction and time columns.
        String comicTable = "CREATE TABLE IF NOT EXISTS " + HISTORY_COMIC + " ( " +
                SOURCE + " TEXT NOT NULL, " +
                COMIC_ID + " TEXT NOT NULL, " +
                COVER + " TEXT, " +
                TITLE + " TEXT, " +
                DISTINCTION + " TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                TIME_ADDED + " INTEGER NOT NULL " + " ) ";
        db.execSQL(comicTable);
        // Shows add a type and a META text written by ShowExtra. The same replace-on-duplicate
        // distinction rule keeps one row per show.
        String showTable = "CREATE TABLE IF NOT EXISTS " + HISTORY_SHOW + " ( " +
                SOURCE + " TEXT NOT NULL, " +
                SHOW_ID + " TEXT NOT NULL, " +
                SHOW_TYPE + " INTEGER NOT NULL, " +
                COVER + " TEXT, " +
                TITLE + " TEXT, " +
                META + " TEXT, " +
                DISTINCTION + " TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                TIME_ADDED + " INTEGER NOT NULL " + " ) ";
        db.execSQL(showTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
