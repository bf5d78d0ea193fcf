/*
 * Gives one shared, lazily created access point to the three tables in VideoDbHelper's video.db.
 * video_degree holds playback positions keyed by identification, show_track holds the last episode
 * keyed by distinction, and show_collection holds collected shows keyed by distinction. Each key
 * column is UNIQUE ON CONFLICT REPLACE, so a second save for the same key overwrites the earlier
 * row instead of failing. Reads fall back to 0, false, an empty list or a bare ShowTrack when no
 * row matches. Track saving respects the MinePrefs no-history setting.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.remote.ShowExtra;
import cn.obronex.api.image.Image;
import cn.obronex.storage.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoDataManager {
    private VideoDbHelper dbHelper;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile VideoDataManager ourInstance;

    private VideoDataManager(Context context) {
        this.dbHelper = new VideoDbHelper(context.getApplicationContext());
    }

    public static VideoDataManager getInstance(Context context) {
        if (ourInstance == null) {
            synchronized (VideoDataManager.class) {
                if (ourInstance == null) {
                    ourInstance = new VideoDataManager(context);
                }
            }
        }
        return ourInstance;
    }

    /**
     * Returns 0 for a null video, a null identification or no saved row, so playback then starts
     * from the beginning.
     */
    public long getVideoPosition(FullVideo video) {
        if (video == null || video.getIdentification() == null) return 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("video_degree", null, "identification = ?", new String[]{video.getIdentification()}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            return 0;
        }
        long position = cursor.getLong(cursor.getColumnIndex("position"));
        cursor.close();
        return position;
    }

    public boolean clearShowCollections() {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // Returns true only if rows were deleted; clearing an empty table returns false.
        int i = writableDatabase.delete("show_collection", null, null);
        return i > 0;
    }

    /**
     * Because identification replaces on conflict, this insert acts as an update for a video that
     * already has a position. It returns false only for null input or an insert failure (-1).
     */
    public boolean saveVideoPosition(FullVideo video, long position) {
        if (video == null || video.getIdentification() == null) return false;
        ContentValues values = new ContentValues();
        values.put("identification", video.getIdentification());
        values.put("position", position);
        values.put("time_stamp", System.currentTimeMillis());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long i = db.insert("video_degree", null, values);
        return i != -1;
    }

    /**
     * The no-history check runs before the null check, so with history off a null track also logs
     * and returns false.
     */
    public boolean saveShowTrack(ShowTrack showTrack) {
        MinePrefs prefs = MinePrefs.getInstance(AppHolder.context);
        boolean noHistory = prefs.isNoHistory();
        if (noHistory) {
            Logger.error("不记录视频浏览历史");
            return false;
        }
        if (showTrack == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("distinction", showTrack.getDistinction());
        // A replaced row loses any column not set here, so the episode id and name are saved
        // together.
        values.put("last_episode_id", showTrack.getLastEpisodeId());
        values.put("last_episode_name", showTrack.getLastEpisodeName());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long i = db.insert("show_track", null, values);
        return i != -1;
    }

    /**
     * The cover is stored as its URI string and meta as ShowExtra.toExtraString;
     * getShowCollections reverses both. A missing cover or extra leaves the column NULL.
     */
    public boolean addShowCollection(Show show) {
        if (show == null) return false;
        ContentValues values = new ContentValues();
        values.put("source", show.getSource());
        values.put("title", show.getTitle());
        values.put("show_id", show.getShowId());
        Image cover = show.getCover();
        if (cover != null) {
            values.put("cover", cover.getUri().toString());
        }
        values.put("type", show.getType());
        ShowExtra showExtra = show.getShowExtra();
        if (showExtra != null) {
            values.put("meta", showExtra.toExtraString());
        }

        values.put("distinction", show.getDistinction());
        // Collecting an already collected show replaces its row with a fresh time_added, which
        // moves it to the top of the newest-first list.
        values.put("time_added", System.currentTimeMillis());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long i = db.insert("show_collection", null, values);
        return i != -1;
    }

    /**
     * All deletes run in one transaction, and null entries are skipped. The result is true even
     * when no row matched. An exception returns false, and the deletes are not committed.
     */
    public boolean removeShowCollections(List<Show> shows) {
        if (shows == null) return false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            String whereClause = "distinction= ?";
            for (int i = 0; i < shows.size(); i++) {
                Show show = shows.get(i);
                if (show != null) {
                    String[] whereArgs = {show.getDistinction()};
                    db.delete("show_collection", whereClause, whereArgs);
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

    /**
     * Returns shows newest first. When nothing is stored it returns Collections.emptyList(), which
     * callers cannot add to.
     */
    public List<Show> getShowCollections() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String orderBy = "time_added DESC";
        Cursor cursor = db.query("show_collection", null, null, null, null, null, orderBy);
        if (cursor == null) return Collections.emptyList();
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            return Collections.emptyList();
        }
        List<Show> list = new ArrayList<>();
        do {
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String showId = cursor.getString(cursor.getColumnIndex("show_id"));
            String cover = cursor.getString(cursor.getColumnIndex("cover"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String meta = cursor.getString(cursor.getColumnIndex("meta"));

            Show show = new Show(source, showId, type);
            show.setTitle(title);
            // parse is called even when the meta column is NULL.
            ShowExtra showExtra = ShowExtra.parse(meta);
            show.setShowExtra(showExtra);
            if (cover != null) {
                // The cover URI string saved by addShowCollection is turned back into an Image
                // through ImageFactory.
                Image coverImage = ImageFactory.create(Uri.parse(cover), 2000);
                show.setCover(coverImage);
            }
            list.add(show);
        } while (cursor.moveToNext());
        cursor.close();
        return list;
    }



    /**
     * Returns true only if a row with this distinction existed; a null show returns false.
     */
    public boolean removeShowCollection(Show show) {
        if (show != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String whereClause = "distinction= ?";
            String[] whereArgs = {show.getDistinction()};
            int delete = db.delete("show_collection", whereClause, whereArgs);
            return delete > 0;
        }
        return false;
    }

    /**
     * A show counts as collected when any row carries its distinction; the row's other columns are
     * not read.
     */
    public boolean isShowCollected(Show show) {
        if (show == null) return false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("show_collection", null, "distinction = ?", new String[]{show.getDistinction()}, null, null, null);
        if (cursor == null) {
            return false;
        }
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * show must not be null, because its distinction is read before any check. With no stored row,
     * the returned track holds only the distinction.
     */
    public ShowTrack getShowTrack(Show show) {
        ShowTrack showTrack = new ShowTrack(show.getDistinction());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("show_track", null, "distinction = ?", new String[]{show.getDistinction()}, null, null, null);
        if (cursor == null) {
            return showTrack;
        }
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            return showTrack;
        }
        String name = cursor.getString(cursor.getColumnIndex("last_episode_name"));
        String id = cursor.getString(cursor.getColumnIndex("last_episode_id"));
        showTrack.setLastEpisodeId(id);
        showTrack.setLastEpisodeName(name);
        cursor.close();
        return showTrack;
    }
}
