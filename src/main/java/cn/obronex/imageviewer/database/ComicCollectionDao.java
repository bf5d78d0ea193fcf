/*
 * Stores a user's comic collection and per-comic reading position in the comic_collection and
 * comic_track tables of the database that ComicDbHelper opens. Both tables are keyed by a unique
 * distinction column declared ON CONFLICT REPLACE, so every insert here replaces any row with the
 * same distinction rather than failing. Collection rows are read back as Comic objects ordered
 * newest first, and loadTrack turns a track row into a ComicTrack. One shared instance, built from
 * the application context, is handed out by getInstance.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.obronex.imageviewer.bean.ComicTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class ComicCollectionDao {

    private ComicDbHelper helper;
    private static volatile ComicCollectionDao instance;

    private ComicCollectionDao(Context context) {
        helper = new ComicDbHelper(context.getApplicationContext());
    }

    public static ComicCollectionDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ComicCollectionDao.class) {
                if (instance == null) {
                    instance = new ComicCollectionDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Deletes every collection row and returns true only if at least one row existed; an already
     * empty table gives false.
     */
    public boolean clearCollection() {
        int delete = helper.getWritableDatabase().delete("comic_collection", null, null);
        return delete > 0;
    }

    /**
     * Nothing is written while the no-history preference is on, or for a null track, and both
     * cases return false. Because distinction is unique with REPLACE, saving again for the same
     * comic overwrites its previous position instead of adding a row.
     */
    public boolean saveTrack(ComicTrack its) {
        if (!cn.obronex.imageviewer.app.mine.MinePrefs.getInstance(cn.obronex.imageviewer.config.AppHolder.context).isNoHistory()
                && its != null) {
            ContentValues contentValues = new ContentValues();

            contentValues.put("distinction", its.getDistinction());
            contentValues.put("last_chapter_id", its.getLastChapterId());
            contentValues.put("last_chapter_name", its.getLastChapterName());
            contentValues.put("last_image_in_chapter", its.getLastImageInChapter());
            long id = helper.getWritableDatabase().insert("comic_track", null, contentValues);
            return id != -1;
        }

        return false;
    }

    public boolean addToCollection(cn.obronex.imageviewer.comic.remote.Comic its) {
        if (its != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("source", its.getSource());
            contentValues.put("title", its.getTitle());
            contentValues.put("comic_id", its.getComicId());
            // The cover column stays NULL when the comic has no cover, and loadCollection then
            // leaves the cover unset.
            if (its.getCover() != null) contentValues.put("cover", its.getCover().getUri().toString());
            contentValues.put("distinction", its.getDistinction());
            // time_added is the current time in milliseconds; since a repeat insert replaces the
            // row, re-adding a collected comic moves it to the front of loadCollection's
            // newest-first order.
            contentValues.put("time_added", System.currentTimeMillis());
            long id = helper.getWritableDatabase().insert("comic_collection", null, contentValues);
            return id != -1;
        }
        return false;
    }

    public boolean removeAllFromCollection(List<cn.obronex.imageviewer.comic.remote.Comic> comics) {
        if (comics == null) return false;

        SQLiteDatabase db = helper.getWritableDatabase();
        // All deletes run in one transaction: if any throws, setTransactionSuccessful is skipped,
        // endTransaction rolls every delete back and the method returns false.
        try {
            db.beginTransaction();
            // One argument array is reused for each delete, and null entries in the list are
            // skipped.
            String[] args = new String[1];
            for (int i = 0; i < comics.size(); i++) {
                cn.obronex.imageviewer.comic.remote.Comic c = comics.get(i);
                if (c != null) {
                    args[0] = c.getDistinction();
                    db.delete("comic_collection",
                            "distinction= ?", args);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return false;
    }

    public List<cn.obronex.imageviewer.comic.remote.Comic> loadCollection() {
        Cursor cursor = helper.getReadableDatabase().query("comic_collection", null,
                null, null, null, null, "time_added DESC");
        if (cursor == null) {
            return Collections.emptyList();
        }
        // On an empty result moveToFirst fails and the cursor sits after the last row, so the
        // check below closes the cursor and returns an empty list.
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            return Collections.emptyList();
        }
        List<cn.obronex.imageviewer.comic.remote.Comic> result = new ArrayList<>();
        do {
            // Only source, comic_id, title and cover are read; the distinction and time_added
            // columns are not copied back into the Comic.
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String number = cursor.getString(cursor.getColumnIndex("comic_id"));
            String cover = cursor.getString(cursor.getColumnIndex("cover"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            cn.obronex.imageviewer.comic.remote.Comic comic = new cn.obronex.imageviewer.comic.remote.Comic(source, number);
            comic.setTitle(title);

            if (cover != null) {
                comic.setCover(cn.obronex.api.image.ImageFactory.create(Uri.parse(cover), 2000));
            }

            result.add(comic);
        } while (cursor.moveToNext());
        cursor.close();
        return result;
    }

    public boolean removeFromCollection(cn.obronex.imageviewer.comic.remote.Comic its) {
        if (its == null) return false;
        int delete = helper.getWritableDatabase()
                .delete("comic_collection", "distinction= ?", new String[]{its.getDistinction()});
        return delete > 0;
    }

    /**
     * Returns true when at least one collection row has the comic's distinction; the cursor is
     * closed on every path that received one.
     */
    public boolean isCollected(cn.obronex.imageviewer.comic.remote.Comic coll) {
        if (coll == null) return false;
        Cursor cursor = helper.getReadableDatabase().query("comic_collection", null,
                "distinction = ?"
                ,
                new String[]{coll.getDistinction()}, null, null, null);
        if (cursor == null) return false;
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * The comic must not be null, since its distinction is read before any check. When no track
     * row exists the returned ComicTrack carries only the distinction, so callers always get an
     * object back.
     */
    public ComicTrack loadTrack(cn.obronex.imageviewer.comic.remote.Comic comic) {
        ComicTrack entry = new ComicTrack(comic.getDistinction());
        Cursor cursor = helper.getReadableDatabase().query("comic_track", null,
                "distinction = ?"
                ,
                new String[]{comic.getDistinction()}, null, null, null);
        if (cursor == null) {
            return entry;
        }
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            return entry;
        }

        // Only the first matching row is read; distinction is unique, so there is at most one.
        String last_chapter_name = cursor.getString(cursor.getColumnIndex("last_chapter_name"));
        String last_chapter_id = cursor.getString(cursor.getColumnIndex("last_chapter_id"));
        int last_image_in_chapter = cursor.getInt(cursor.getColumnIndex("last_image_in_chapter"));


        entry.setLastChapterId(last_chapter_id);
        entry.setLastChapterName(last_chapter_name);
        entry.setLastImageInChapter(last_image_in_chapter);

        cursor.close();
        return entry;
    }
}
