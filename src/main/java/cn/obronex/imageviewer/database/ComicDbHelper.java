/*
 * Opens the Comic.db SQLite file at schema version 3 and creates or upgrades its tables. A fresh
 * install gets only the comic_collection and comic_track tables. Upgrades from versions 1 or 2 add
 * those tables and then copy each row of the legacy comic table into them, turning its source and
 * link into a comic id and a source_id distinction key.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ComicDbHelper extends SQLiteOpenHelper {

    /**
     * Chapter table, created only by the upgrade from version 1.
     */
    private final String chapterTableSql = "CREATE TABLE IF NOT EXISTS chapter ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name TEXT NOT NULL, "
            + "distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, "
            + "link VARCHAR(255) NOT NULL, "
            + "source TEXT NOT NULL, "
            + "cover_link TEXT "
            + ")";


    /**
     * Layout of the legacy comic table; migrateLegacyComics reads its name, link, source,
     * is_collected, chapter, position_in_chapter and cover_link columns.
     */
    public final String comicTableSql = "CREATE TABLE IF NOT EXISTS comic ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name TEXT NOT NULL, "
            + "is_collected INTEGER NOT NULL, "
            + "link VARCHAR(255) NOT NULL UNIQUE ON CONFLICT REPLACE, "
            + "source TEXT NOT NULL, "
            + "chapter TEXT, "
            + "cover_link TEXT, "
            + "position_in_chapter INTEGER "
            + ")";

    /**
     * distinction is UNIQUE ON CONFLICT REPLACE, so a second insert for the same comic replaces
     * the first row instead of failing.
     */
    public final String comicCollectionTableSql = "CREATE TABLE IF NOT EXISTS comic_collection ( "
            + "source TEXT NOT NULL, "
            + "comic_id TEXT NOT NULL, "
            + "title TEXT, "
            + "cover TEXT, "
            + "distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, "
            + "time_added INTEGER "
            + ")";


    public final String comicTrackTableSql = "CREATE TABLE IF NOT EXISTS comic_track ( "
            + "distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, "
            + "last_chapter_id TEXT, "
            + "last_chapter_name TEXT, "
            + "last_image_in_chapter INTEGER "
            + ")";

    ComicDbHelper(Context context) {
        super(context, "Comic.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(comicCollectionTableSql);
        db.execSQL(comicTrackTableSql);
    }

    /**
     * Maps a legacy link to a comic id by source: comic_u17 links give the digits captured after
     * comicid=, comic_2animx links are used whole, and any other source yields null, which makes
     * migrateLegacyComics skip that row.
     */
    private String resolveComicId(String source, String link) {
        String comicId;
        switch (source) {
            case "comic_u17":
                comicId = cn.obronex.util.RegexUtil.findFirstGroup(new String[]{"comicid=(\\d+)"}, link, 1);
                break;
            case "comic_2animx":
                comicId = link;
                break;
            default:
                comicId = null;
        }
        return comicId;
    }

    private void migrateLegacyComics(SQLiteDatabase db) {
        Cursor cursor = db.query("comic", null, null, null, null,
                null, null);
        if (cursor == null) return;
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            return;
        }
        // All inserts share one transaction; if any step throws, setTransactionSuccessful is not
        // reached and endTransaction in the finally block rolls back, while the cursor is closed
        // either way.
        db.beginTransaction();
        try {
            // One ContentValues object is reused, so it is cleared before each insert to keep the
            // previous row's keys out.
            ContentValues contentValues = new ContentValues();
            do {
                String source = cursor.getString(cursor.getColumnIndex("source"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String link = cursor.getString(cursor.getColumnIndex("link"));
                boolean collected = 1 == cursor.getInt(cursor.getColumnIndex("is_collected"));
                String lastChapterName = cursor.getString(cursor.getColumnIndex("chapter"));
                int positionInLastChapter = cursor.getInt(cursor.getColumnIndex("position_in_chapter"));
                String cover = cursor.getString(cursor.getColumnIndex("cover_link"));
                String comicId = resolveComicId(source, link);
                if (comicId != null) {
                    if (collected) {
                        contentValues.clear();
                        contentValues.put("source", source);
                        contentValues.put("title", name);
                        contentValues.put("comic_id", comicId);
                        contentValues.put("cover", cover);
                        contentValues.put("distinction", buildDistinction(source, comicId));
                        contentValues.put("time_added", System.currentTimeMillis());
                        db.insert("comic_collection", null, contentValues);
                    }

                    // A track row is written for every comic with a resolved id, collected or not;
                    // the legacy table stores only a chapter name, so last_chapter_id stays NULL.
                    contentValues.clear();
                    contentValues.put("distinction", buildDistinction(source, comicId));
                    contentValues.put("last_chapter_name", lastChapterName);
                    contentValues.put("last_image_in_chapter", positionInLastChapter);
                    db.insert("comic_track", null, contentValues);

                }
            } while (cursor.moveToNext());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.endTransaction();
        }
    }

    /**
     * Joins source and comic id with an underscore, e.g. source comic_u17 and id 123 give
     * comic_u17_123.
     */
    private String buildDistinction(String source, String comicId) {
        return String.format("%s_%s", source, comicId);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 2 the collection and track tables must exist before migrateLegacyComics
        // inserts into them; any other old version hits default and changes nothing.
        switch (oldVersion) {
            case 1:
                db.execSQL(chapterTableSql);
                // falls through: upgrading from version 1 also needs the version 2 steps
            case 2:
                db.execSQL(comicCollectionTableSql);
                db.execSQL(comicTrackTableSql);
                migrateLegacyComics(db);
            default:
        }
    }
}
