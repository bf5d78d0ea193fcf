/*
 * Opens local_data.db at version 1. When that file is first created, it builds the local_image and
 * local_video tables and copies rows into them from the local_photo and local_video tables of the
 * database behind ImageViewerDatabaseHelper. The createDb field carries the database being created
 * from onCreate into the two migration methods, so they write through it and depend on onCreate
 * having set it first. Source rows whose file no longer exists on disk are not copied.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class LocalDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Kept so each migration method can open its own ImageViewerDatabaseHelper.
     */
    private Context context;
    /**
     * Set in onCreate just before migrateData, and the migration methods write into it; calling
     * getWritableDatabase from inside onCreate would recurse into the helper while it is still
     * opening.
     */
    private SQLiteDatabase createDb;

    public LocalDatabaseHelper(Context context) {
        // A null factory selects the default cursor factory; SQLiteOpenHelper compares version 1
        // with the version stored in the file.
        super(context, "local_data.db", null, 1);
        this.context = context;
    }

    /**
     * Photos run first, then videos; their boolean results are ignored, so a failure in one does
     * not stop the other from running.
     */
    private void migrateData() {
        migratePhotos();
        migrateVideos();
    }

    /**
     * Returns true when the source query gives no cursor or no rows, and false when copying
     * throws.
     */
    private boolean migratePhotos() {
        ImageViewerDatabaseHelper baseHelper = new ImageViewerDatabaseHelper(context);
        SQLiteDatabase baseDb = baseHelper.getReadableDatabase();
        // 查询基础数据库的图片
        Cursor cursor = baseDb.query("local_photo", null, null, null, null, null, null);
        if (cursor == null) {
            baseHelper.close();
            return true;
        }
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            baseHelper.close();
            return true;
        }
        // Writes go in one transaction, nested in onCreate's. An exception rolls back every row
        // copied so far and the enclosing creation.
        SQLiteDatabase db = createDb;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            do {
                String path = cursor.getString(cursor.getColumnIndex("path"));
                File file = new File(path);
                // In a do-while, continue jumps to the moveToNext condition, so a missing file
                // skips only that row and the loop goes on.
                if (!file.exists())
                    continue;
                String title = cursor.getString(cursor.getColumnIndex("title"));
                int width = cursor.getInt(cursor.getColumnIndex("width"));
                int height = cursor.getInt(cursor.getColumnIndex("height"));
                long date_added = cursor.getLong(cursor.getColumnIndex("date_added"));
                // One ContentValues is reused, and clearing it stops columns of the previous row
                // from carrying into this one.
                values.clear();
                values.put("path", path);
                // Every migrated photo gets the same image type, 2000, because none of the source
                // columns read here carries a type.
                values.put("image_type", 2000);
                values.put("title", title);
                values.put("width", width);
                values.put("height", height);
                values.put("time_added", date_added);
                // The insert result is not checked; because path is UNIQUE ON CONFLICT REPLACE, a
                // later source row with the same path replaces the earlier one.
                db.insert("local_image", null, values);
            } while (cursor.moveToNext());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block ends the transaction and closes the cursor and the base helper on
            // both the success path and the exception path.
            db.endTransaction();
            cursor.close();
            baseHelper.close();
        }
        return true;
    }

    /**
     * Mirrors migratePhotos for videos, also copying duration and taking the type from the source
     * column named type.
     */
    private boolean migrateVideos() {
        ImageViewerDatabaseHelper baseHelper = new ImageViewerDatabaseHelper(context);
        SQLiteDatabase baseDb = baseHelper.getReadableDatabase();
        Cursor cursor = baseDb.query("local_video", null, null, null, null, null, null);
        if (cursor == null) {
            baseHelper.close();
            return true;
        }
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            baseHelper.close();
            return true;
        }
        SQLiteDatabase db = createDb;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            do {
                String path = cursor.getString(cursor.getColumnIndex("path"));
                File file = new File(path);
                if (!file.exists())
                    continue;
                String title = cursor.getString(cursor.getColumnIndex("title"));
                // The source column type is written to image_type, which the video table uses to
                // hold the video type.
                int quality = cursor.getInt(cursor.getColumnIndex("type"));
                int width = cursor.getInt(cursor.getColumnIndex("width"));
                int height = cursor.getInt(cursor.getColumnIndex("height"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                long date_added = cursor.getLong(cursor.getColumnIndex("date_added"));
                values.clear();
                values.put("path", path);
                values.put("image_type", quality);
                values.put("title", title);
                values.put("width", width);
                values.put("height", height);
                values.put("duration", duration);
                values.put("time_added", date_added);
                db.insert("local_video", null, values);
            } while (cursor.moveToNext());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            cursor.close();
            baseHelper.close();
        }
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE ON CONFLICT REPLACE makes path the identity of a row: inserting an existing path
        // deletes the old row and writes the new one instead of failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS local_image ( path TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, image_type INTEGER NOT NULL, title TEXT, width INTEGER, height INTEGER, time_added INTEGER NOT NULL ) ");
        // Same path rule as local_image, plus a duration column; LocalMediaStore matches and
        // removes videos by this path.
        db.execSQL("CREATE TABLE IF NOT EXISTS local_video ( path TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, title TEXT, image_type INTEGER NOT NULL, width INTEGER, height INTEGER, duration INTEGER, time_added INTEGER NOT NULL ) ");
        // onCreate runs only when local_data.db is first created, so the migration runs once. Its
        // exceptions are caught so they do not escape onCreate.
        createDb = db;
        try {
            migrateData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor passes version 1, so SQLiteOpenHelper finds no lower stored version to
     * upgrade from.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
