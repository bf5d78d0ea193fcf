/*
 * Opens the local ImageViewer.db SQLite database at schema version 8 and keeps its tables in shape
 * through SQLiteOpenHelper. SQLiteOpenHelper calls onCreate for a database that does not exist yet
 * and onUpgrade when the stored version is older. onCreate builds the seven tables of the current
 * schema in one pass. onUpgrade instead replays every step from the stored version up to 8 through
 * a falling-through switch, and the step from version 3 copies rows from the older collection and
 * album_collection tables into pic_collection through two migration helpers. Both helpers read all
 * rows into memory first, close the cursor, then write everything inside one transaction.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cn.obronex.api.image.AbsImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.storage.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Current DB version 8
 */
class ImageViewerDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Sets the file name and version 8; with a higher number here SQLiteOpenHelper calls onUpgrade
     * on existing databases, passing the stored version as oldVersion, and the null argument
     * selects the default cursor factory.
     */
    public ImageViewerDatabaseHelper(Context context) {
        super(context, "ImageViewer.db", null, 8);
    }

    /**
     * Runs only for a database that does not exist yet, so no onUpgrade step follows it; that is
     * why columns that upgrades add later, such as local_video.duration and
     * browse_history.video_link, already appear in these definitions.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE ON CONFLICT REPLACE on title means saving a title that already exists deletes the
        // old row and inserts the new one, so the entry gets a fresh id and timeAdded instead of a
        // duplicate.
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history ( id INTEGER PRIMARY KEY" +
                " AUTOINCREMENT, title TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, type TEXT, timeAdded INTEGER NOT NULL )");
        db.execSQL("CREATE TABLE IF NOT EXISTS local_photo ( " +
                "path TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                "title TEXT, " +
                "height INTEGER, " +
                "width INTEGER, " +
                "date_added INTEGER " +
                " ) ");
        // distinction is the unique key of browse_history, so two entries with the same
        // distinction replace each other and only the latest time_added remains.
        db.execSQL("CREATE TABLE IF NOT EXISTS browse_history ( " +
                "type TEXT NOT NULL, " +
                "tag TEXT NOT NULL, " +
                "has_group INTEGER NOT NULL, " +
                "main_url TEXT NOT NULL, " +
                "sec_url TEXT, " +
                "source TEXT, " +
                "title TEXT, " +
                "height INTEGER, " +
                "width INTEGER, " +
                "from_url TEXT, " +
                "group_id TEXT NOT NULL, " +
                "comic_link TEXT NOT NULL, " +
                "video_link TEXT, " +
                "video_type TEXT, " +
                "distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                "time_added INTEGER NOT NULL " +
                " ) ");
        // ON CONFLICT IGNORE keeps the first row for a main_url: a later insert with the same url
        // is silently dropped, unlike the REPLACE tables where the newest row wins.
        db.execSQL("CREATE TABLE IF NOT EXISTS album_child_history ( " +
                "group_id TEXT NOT NULL, " +
                "main_url TEXT NOT NULL UNIQUE ON CONFLICT IGNORE, " +
                "sec_url TEXT, " +
                "height INTEGER, " +
                "width INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS local_video ( " +
                "path TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                "title TEXT, " +
                "type INTEGER NOT NULL, " +
                "height INTEGER, " +
                "width INTEGER, " +
                "duration INTEGER, " +
                "date_added INTEGER " +
                " ) ");
        // link is the unique key, so visiting the same link again replaces its row and keeps a
        // single entry with the newest time_stamp.
        db.execSQL("CREATE TABLE IF NOT EXISTS browser_history ( " +
                "link TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                "title TEXT, " +
                "icon_url TEXT, " +
                "time_stamp INTEGER " +
                ") ");
        // Repeating a search title replaces the earlier row, leaving one row per title.
        db.execSQL("CREATE TABLE IF NOT EXISTS browser_search_history ( " +
                "title TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                "time_stamp INTEGER " +
                ") ");
    }

    /**
     * No case has a break until version 7, so execution starts at the stored version and falls
     * through every later case; for example an upgrade from 5 creates local_video, then adds its
     * duration column, then creates the two browser tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            // Version 1 databases get the album tables here, so the version 3 step further down
            // can read album_collection from them.
            case 1:
                db.execSQL("CREATE TABLE IF NOT EXISTS album_collection ( " +
                        "main_url TEXT NOT NULL, " +
                        "sec_url TEXT, " +
                        "source TEXT, " +
                        "title TEXT, " +
                        "height INTEGER, " +
                        "width INTEGER, " +
                        "from_url TEXT, " +
                        "group_id TEXT NOT NULL, " +
                        "time_added INTEGER NOT NULL " +
                        " ) ");
                db.execSQL("CREATE TABLE IF NOT EXISTS album_child ( " +
                        "group_id TEXT NOT NULL, " +
                        "main_url TEXT NOT NULL, " +
                        "sec_url TEXT, " +
                        "height INTEGER, " +
                        "width INTEGER )");
            case 2:
                // ALTER keeps the existing search rows rather than recreating the table; only
                // databases stored at version 1 or 2 reach this line.
                db.execSQL("ALTER TABLE search_history ADD COLUMN type TEXT");
            case 3:
                // Each of these CREATE statements uses IF NOT EXISTS, so running one on a database
                // that already has that table leaves the table and its rows untouched.
                db.execSQL("CREATE TABLE IF NOT EXISTS local_photo ( " +
                        "path TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                        "title TEXT, " +
                        "height INTEGER, " +
                        "width INTEGER, " +
                        "date_added INTEGER " +
                        " ) ");
                // pic_collection receives the rows of both migration helpers called below; its
                // distinction column decides which migrated rows collapse into one.
                db.execSQL("CREATE TABLE IF NOT EXISTS pic_collection ( " +
                        "type TEXT NOT NULL, " +
                        "tag TEXT NOT NULL, " +
                        "has_group INTEGER NOT NULL, " +
                        "main_url TEXT NOT NULL, " +
                        "sec_url TEXT, " +
                        "source TEXT, " +
                        "title TEXT, " +
                        "height INTEGER, " +
                        "width INTEGER, " +
                        "from_url TEXT, " +
                        "group_id TEXT NOT NULL, " +
                        "distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                        "time_added INTEGER NOT NULL " +
                        " ) ");
                db.execSQL("CREATE TABLE IF NOT EXISTS browse_history ( " +
                        "type TEXT NOT NULL, " +
                        "tag TEXT NOT NULL, " +
                        "has_group INTEGER NOT NULL, " +
                        "main_url TEXT NOT NULL, " +
                        "sec_url TEXT, " +
                        "source TEXT, " +
                        "title TEXT, " +
                        "height INTEGER, " +
                        "width INTEGER, " +
                        "from_url TEXT, " +
                        "group_id TEXT NOT NULL, " +
                        "comic_link TEXT NOT NULL, " +
                        "video_link TEXT, " +
                        "video_type TEXT, " +
                        "distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                        "time_added INTEGER NOT NULL " +
                        " ) ");
                db.execSQL("CREATE TABLE IF NOT EXISTS album_child_history ( " +
                        "group_id TEXT NOT NULL, " +
                        "main_url TEXT NOT NULL UNIQUE ON CONFLICT IGNORE, " +
                        "sec_url TEXT, " +
                        "height INTEGER, " +
                        "width INTEGER )");
                // Should migrate user's picture collection and album collection to
                // new table
                migrateToPicCollection(db);
            case 4:
                // Versions before 4 already get these columns from the table created in case 3.
                if (oldVersion == 4) {
                    // SQLite accepts ADD without the COLUMN keyword, so these two statements
                    // extend browse_history the same way ADD COLUMN would.
                    db.execSQL("ALTER TABLE browse_history ADD video_link TEXT ");
                    db.execSQL("ALTER TABLE browse_history ADD video_type TEXT ");
                }
            case 5:
                // Created here without duration; the version 6 step that follows adds it, so every
                // upgrade path ends with the same set of columns as the local_video of onCreate.
                db.execSQL("CREATE TABLE IF NOT EXISTS local_video ( " +
                        "path TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                        "title TEXT, " +
                        "type INTEGER NOT NULL, " +
                        "height INTEGER, " +
                        "width INTEGER, " +
                        "date_added INTEGER " +
                        " ) ");
            case 6:
                // Reached by databases stored at 6 and, through fall-through, right after case 5
                // created the table; ADD COLUMN fails when the column already exists, so the case
                // 5 definition must stay without duration.
                db.execSQL("ALTER TABLE local_video ADD COLUMN duration INTEGER");
            case 7:
                db.execSQL("CREATE TABLE IF NOT EXISTS browser_history ( " +
                        "link TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                        "title TEXT, " +
                        "icon_url TEXT, " +
                        "time_stamp INTEGER " +
                        ") ");
                db.execSQL("CREATE TABLE IF NOT EXISTS browser_search_history ( " +
                        "title TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                        "time_stamp INTEGER " +
                        ") ");
                // The only break, reached by every upgrade, since each case from 1 to 7 falls
                // through to the next.
                break;
        }
    }

    /**
     * Collection rows are written before album rows, and both land in pic_collection keyed by
     * distinction, so a main_url present in both tables ends up as the album row with has_group 1.
     */
    private void migrateToPicCollection(SQLiteDatabase db) {
        // Migrate database from old style to new style.
        migrateCollectionTable(db);
        migrateAlbumTable(db);
    }

    /**
     * Copies each album_collection row into pic_collection as a grouped entry, with has_group 1
     * and the group_id of the old row.
     */
    private void migrateAlbumTable(SQLiteDatabase db) {
        Cursor cursor = db.query("album_collection", null, null, null,
                null, null, null);
        if (cursor != null) {
            // An empty result reports both isBeforeFirst and isAfterLast as true, so the check
            // below passes only when moveToFirst landed on a row; otherwise the cursor is just
            // closed and nothing is written.
            cursor.moveToFirst();
            // albumHistory and albumTime are parallel lists: the time for albumHistory.get(i) sits
            // at albumTime.get(i), because both are appended once per row in the same loop.
            List<Picture> albumHistory = new ArrayList<>();
            List<Long> albumTime = new ArrayList<>();
            if (!cursor.isAfterLast() && !cursor.isBeforeFirst()) {
                do {
                    String aUrl = cursor.getString(cursor.getColumnIndex("main_url"));
                    String aSecUrl = cursor.getString(cursor.getColumnIndex("sec_url"));
                    String aTitle = cursor.getString(cursor.getColumnIndex("title"));
                    String aGroupId = cursor.getString(cursor.getColumnIndex("group_id"));
                    String aTag = cursor.getString(cursor.getColumnIndex("source"));
                    String aLink = cursor.getString(cursor.getColumnIndex("from_url"));
                    int aHeight = cursor.getInt(cursor.getColumnIndex("height"));
                    int aWidth = cursor.getInt(cursor.getColumnIndex("width"));
                    long timeAdded = cursor.getLong(cursor.getColumnIndex("time_added"));
                    Picture picture = new Picture(aTag, aLink, 2000);
                    picture.setTitle(aTitle);
                    if (aUrl != null) {
                        // Only an image built from a non-null main_url carries the stored height
                        // and width, applied through the AbsImage cast; a null main_url leaves the
                        // picture without an image.
                        Image image = ImageFactory.create(Uri.parse(aUrl), 2000);
                        ((AbsImage) image).setHeight(aHeight);
                        ((AbsImage) image).setWidth(aWidth);
                        picture.setImage(image);
                    }
                    if (aSecUrl != null)
                        picture.setThumbnail(ImageFactory.create(Uri.parse(aSecUrl), 2000));
                    picture.setAlbumId(aGroupId);
                    picture.setHasAlbum(true);
                    albumHistory.add(picture);
                    albumTime.add(timeAdded);
                } while (cursor.moveToNext());
                Logger.debug("history " + albumHistory.size());
                // Closed once every row is buffered in memory, before any write starts on the same
                // database.
                cursor.close();
                // All inserts commit together; if any throws, the exception is printed and
                // endTransaction runs without setTransactionSuccessful, so the inserts of this
                // method are rolled back.
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < albumHistory.size(); i++) {
                        Picture picture = albumHistory.get(i);
                        // values is reused across rows, so clearing it keeps a column such as
                        // sec_url from carrying over from the previous row when the current
                        // picture has no thumbnail.
                        values.clear();
                        values.put("type", "normal");
                        String tag = picture.getExtra();
                        if (tag == null)
                            tag = "";
                        values.put("tag", tag);
                        values.put("has_group", 1);
                        Image image = picture.getImage();
                        // Without an image no main_url or distinction is put, and both are NOT
                        // NULL in pic_collection, so that insert fails; SQLiteDatabase.insert
                        // reports this by returning -1 rather than throwing, and the loop goes on.
                        if (image != null) {
                            values.put("main_url", image.getUri().toString());
                            values.put("height", image.getHeight());
                            values.put("width", image.getWidth());
                            // distinction is the url followed by the text false, so a main_url of
                            // x.jpg yields x.jpgfalse; two rows with the same main_url share one
                            // key and the later insert replaces the earlier.
                            values.put("distinction", image.getUri().toString() + "false");
                        }
                        Image thumbnail = picture.getThumbnail();
                        if (thumbnail != null) {
                            values.put("sec_url", thumbnail.getUri().toString());
                        }
                        values.put("source", picture.getSource());
                        values.put("title", picture.getTitle());
                        values.put("from_url", picture.getId());
                        values.put("group_id", picture.getAlbumId());
                        // Integer division makes the stored value 1000 times smaller and drops the
                        // remainder, so 1500000000999 becomes 1500000000.
                        values.put("time_added", (long) albumTime.get(i) / 1000);
                        db.insert("pic_collection", null, values);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } else {
                cursor.close();
            }
        }
    }

    /**
     * Copies each row of the old collection table into pic_collection as an ungrouped entry, with
     * has_group 0 and empty group_id and from_url.
     */
    private void migrateCollectionTable(SQLiteDatabase db) {
        Cursor cursor = db.query("collection", null, null, null,
                null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isBeforeFirst() && !cursor.isAfterLast()) {
                List<Picture> pictures = new ArrayList<>();
                List<Long> times = new ArrayList<>();
                do {
                    // The old tag column rides on the picture as its extra and is written back to
                    // pic_collection.tag, with null turned into an empty string.
                    String path = cursor.getString(cursor.getColumnIndex("tag"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String main = cursor.getString(cursor.getColumnIndex("main_url"));
                    String sec = cursor.getString(cursor.getColumnIndex("sec_url"));
                    long timeAdded = cursor.getLong(cursor.getColumnIndex("timeAdded"));
                    // Unlike album rows, no height or width is read here, so the stored height and
                    // width are whatever the image from ImageFactory reports.
                    Picture pic = new Picture("", "", 2000);
                    pic.setTitle(title);
                    if (main != null)
                        pic.setImage(ImageFactory.create(Uri.parse(main), 2000));
                    if (sec != null)
                        pic.setThumbnail(ImageFactory.create(Uri.parse(sec), 2000));
                    pic.setExtra(path);
                    pictures.add(pic);
                    times.add(timeAdded);
                } while (cursor.moveToNext());
                cursor.close();
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < pictures.size(); i++) {
                        long time = times.get(i);
                        Picture picture = pictures.get(i);
                        values.clear();
                        values.put("type", "normal");
                        values.put("tag", picture.getExtra() == null ? "" : picture.getExtra());
                        values.put("has_group", 0);
                        Image image = picture.getImage();
                        if (image != null) {
                            values.put("main_url", image.getUri().toString());
                            values.put("height", image.getHeight());
                            values.put("width", image.getWidth());
                            values.put("distinction", image.getUri().toString() + "false");
                        }
                        Image thumbnail = picture.getThumbnail();
                        if (thumbnail != null) {
                            values.put("sec_url", thumbnail.getUri().toString());
                        }
                        String source = picture.getSource();
                        // A null source is stored as an empty string here, while the album
                        // migration passes getSource() through unchanged.
                        if (source == null)
                            source = "";
                        values.put("source", source);
                        values.put("title", picture.getTitle());
                        values.put("from_url", "");
                        // group_id is NOT NULL in pic_collection, so ungrouped rows get an empty
                        // string rather than null.
                        values.put("group_id", "");
                        // Same truncating division as in the album step, applied to the long read
                        // from timeAdded.
                        values.put("time_added", time / 1000);
                        db.insert("pic_collection", null, values);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } else {
                cursor.close();
            }
        }
    }
}
