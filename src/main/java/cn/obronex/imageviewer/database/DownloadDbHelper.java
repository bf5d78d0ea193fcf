/*
 * Creates and versions download_data.db, the SQLite database that DownloadDao reads and writes. On
 * a fresh install onCreate builds all four tables. onUpgrade brings a version 1 database to
 * version 2 by adding the chapter table, so both paths end with the same set of tables.
 */
package cn.obronex.imageviewer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper class of managing database of downloaded pictures.
 *
 */

public class DownloadDbHelper extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "download_data.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each increase
     * needs a matching case there.
     */
    private static final int DATABASE_VER = 2;

    public DownloadDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // distinction is unique with ON CONFLICT REPLACE, so inserting a key that already exists
        // deletes the old row first; saving the same picture again overwrites its file row.
        String sqlCreateFileTable =
                "CREATE TABLE IF NOT EXISTS downloaded_picture_file ( " +
                        "image_content TEXT, " +
                        "distinction  TEXT NOT NULL UNIQUE ON CONFLICT REPLACE " +
                        " ) ";

        // DownloadDao writes time_added as epoch milliseconds and has_album as 0 or 1; the same
        // replace rule applies to distinction.
        String sqlCreatePictureTable =
                "CREATE TABLE IF NOT EXISTS downloaded_picture ( " +
                        "source TEXT NOT NULL, " +
                        "picture_id TEXT NOT NULL, " +
                        "image_type INTEGER NOT NULL, " +
                        "title TEXT, " +
                        "has_album INTEGER, " +
                        "album_id TEXT, " +
                        "album_count INTEGER, " +
                        "image_content TEXT, " +
                        "thumb_image_content TEXT, " +
                        "extra TEXT, " +
                        "tag TEXT, " +
                        "time_added INTEGER, " +
                        "distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE " +
                        " ) ";

        // This table has no unique key; rows are found by album_id and ordered by index_in_album.
        String sqlCreateAlbumPictureTable =
                "CREATE TABLE IF NOT EXISTS downloaded_picture_album ( " +
                        "source TEXT NOT NULL, " +
                        "picture_id TEXT NOT NULL, " +
                        "image_type INTEGER NOT NULL, " +
                        "title TEXT, " +
                        "index_in_album INTEGER, " +
                        "has_album INTEGER, " +
                        "album_id TEXT NOT NULL, " +
                        "album_count INTEGER, " +
                        "image_content TEXT, " +
                        "thumb_image_content TEXT, " +
                        "extra TEXT, " +
                        "tag TEXT " +
                        " ) ";

        // This definition is repeated in onUpgrade, and the two must stay identical for upgraded
        // and fresh databases to match.
        String sqlCreateChapterTable =
                "CREATE TABLE IF NOT EXISTS downloaded_chapter ( " +
                        "source TEXT NOT NULL, " +
                        "chapter_id TEXT NOT NULL, " +
                        "title TEXT, " +
                        "cover_content TEXT, " +
                        "description TEXT NOT NULL, " +
                        "pub_date TEXT, " +
                        "image_count INTEGER, " +
                        "is_vip INTEGER, " +
                        "extra TEXT, " +
                        "time_added TEXT, " +
                        "distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE " +
                        " ) ";

        sqLiteDatabase.execSQL(sqlCreateFileTable);
        sqLiteDatabase.execSQL(sqlCreatePictureTable);
        sqLiteDatabase.execSQL(sqlCreateAlbumPictureTable);
        sqLiteDatabase.execSQL(sqlCreateChapterTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only case 1 exists. Upgrading from version 1 adds the chapter table with IF NOT EXISTS;
        // any other old version falls to default and changes nothing.
        switch (oldVersion) {
            case 1:
                String sqlCreateChapterTable =
                        "CREATE TABLE IF NOT EXISTS downloaded_chapter ( " +
                                "source TEXT NOT NULL, " +
                                "chapter_id TEXT NOT NULL, " +
                                "title TEXT, " +
                                "cover_content TEXT, " +
                                "description TEXT NOT NULL, " +
                                "pub_date TEXT, " +
                                "image_count INTEGER, " +
                                "is_vip INTEGER, " +
                                "extra TEXT, " +
                                "time_added TEXT, " +
                                "distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE " +
                                " ) ";
                sqLiteDatabase.execSQL(sqlCreateChapterTable);
                break;
            default:
                break;
        }
    }
}
