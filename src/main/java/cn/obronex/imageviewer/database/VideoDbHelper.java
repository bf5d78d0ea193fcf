/*
 * Creates "video.db" at schema version 3. onCreate builds the show_collection, show_track and
 * video_degree tables directly for a new file. onUpgrade from version 1 or 2 adds the missing
 * tables and moves old video_collection rows into them. The migration translates the old source
 * names and type strings, then converts each row's link into a show id for that source. It writes
 * collected rows to show_collection and every accepted row's last episode to show_track, all in
 * one transaction.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.obronex.api.show.bilibili.ShowIds;
import cn.obronex.api.show.mgtv.provider.IdConverter;
import cn.obronex.api.show.pptv.PptvUtil;
import cn.obronex.storage.Logger;

class VideoDbHelper extends SQLiteOpenHelper {
    VideoDbHelper(Context context) {
        super(context, "video.db", null, 3);
    }

    /**
     * Returns null for any name other than the three known ones, and the caller skips that row.
     */
    private String toShowSourceName(String oldSource) {
        String newSoruce = null;
        switch (oldSource) {
            case "pptv":
                newSoruce = "show_pptv";
                break;
            case "bilibili":
                newSoruce = "show_bilibili";
                break;
            case "mgtv":
                newSoruce = "show_mgtv";
                break;
        }
        return newSoruce;
    }

    /**
     * Maps old type strings to codes, for example "drama" to 102. Unknown strings give -1, which
     * the caller uses to skip the row.
     */
    private int toVideoTypeCode(String oldType) {
        int type = -1;
        switch (oldType) {
            case "movie":
                type = 101;
                break;
            case "drama":
                type = 102;
                break;
            case "anime":
                type = 103;
                break;
            case "variety":
                type = 104;
                break;
            case "single_video":
                type = 105;
                break;
        }
        return type;
    }

    /**
     * Joins the source and show id with an underscore: "show_mgtv" and "abc" give "show_mgtv_abc".
     * This value is the unique key of both new tables.
     */
    private String formatDistinction(String source, String sourceShowId) {
        return String.format("%s_%s", source, sourceShowId);
    }

    /**
     * Reads video_collection from the same database that onUpgrade is upgrading, after the new
     * tables exist.
     */
    private void migrateCollectionData(SQLiteDatabase db) {
        Cursor cursor = db.query("video_collection", null, null, null, null, null, null);
        if (cursor == null) return;
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            return;
        }
        try {
            ContentValues values = new ContentValues();
            // The rows are inserted in one transaction; an exception prints and skips
            // setTransactionSuccessful, so endTransaction does not commit any of the migrated
            // rows.
            db.beginTransaction();
            do {
                String oldSourceName = cursor.getString(cursor.getColumnIndex("source"));
                String source = toShowSourceName(oldSourceName);
                if (source == null) {
                    Logger.error("忽略了没有来源的");
                    // continue moves on to moveToNext, so a skipped row does not stop the
                    // migration.
                    continue;
                }
                String oldVideoType = cursor.getString(cursor.getColumnIndex("type"));
                int videoType = toVideoTypeCode(oldVideoType);
                if (videoType == -1) {
                    Logger.error("忽略了节目类型错误的");
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int isCollectedInt = cursor.getInt(cursor.getColumnIndex("is_collected"));
                boolean isCollected = isCollectedInt == 1;
                String identification = cursor.getString(cursor.getColumnIndex("link"));

                String newShowId = null;
                // Each source converts the old link with its own helper, and bilibili also needs
                // the type code.
                switch (source) {
                    case "show_pptv":
                        newShowId = PptvUtil.toPptvShowId(identification);
                        break;
                    case "show_bilibili":
                        newShowId = ShowIds.toShowId(identification, videoType);
                        break;
                    case "show_mgtv":
                        newShowId = IdConverter.toVideoId(identification);
                        break;
                    default:
                        break;
                }

                // Rows without a newShowId are skipped; the stored show_id and distinction are
                // built from newShowId.
                if (newShowId == null) {
                    Logger.error("忽略了没有新节目id的");
                    continue;
                }

                String coverLink = cursor.getString(cursor.getColumnIndex("cover_link"));
                String lastTrackEpisode = cursor.getString(cursor.getColumnIndex("episode"));
                String distinction = formatDistinction(source, newShowId);

                // Only collected rows become collections, and each gets the migration time as
                // time_added.
                if (isCollected) {
                    values.clear();
                    values.put("source", source);
                    values.put("cover", coverLink);
                    values.put("show_id", newShowId);
                    values.put("type", videoType);
                    values.put("title", name);
                    values.put("time_added", System.currentTimeMillis());
                    values.put("distinction", distinction);
                    db.insert("show_collection", null, values);
                }

                // A track is written for every accepted row, collected or not. It holds only the
                // episode name, because the old table has no episode id.
                values.clear();
                values.put("distinction", distinction);
                values.put("last_episode_name", lastTrackEpisode);
                db.insert("show_track", null, values);

            } while (cursor.moveToNext());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here on both success and failure.
            cursor.close();
            db.endTransaction();
        }

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS show_collection ( source TEXT NOT NULL, show_id TEXT NOT NULL, title TEXT, cover TEXT, meta TEXT, type INTEGER, distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, time_added INTEGER )");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS show_track ( distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, last_episode_id TEXT, last_episode_name TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS video_degree ( _id INTEGER PRIMARY KEY AUTOINCREMENT, identification TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, position INTEGER, time_stamp INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Version 1 first gets video_degree and then falls into the version 2 steps; version 2
        // runs only those steps. Any other old version does nothing.
        switch (oldVersion) {
            case 1:
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS video_degree ( _id INTEGER PRIMARY KEY AUTOINCREMENT, identification TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, position INTEGER, time_stamp INTEGER )");
                // falls through to the version 2 upgrade
            case 2:
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS show_collection ( source TEXT NOT NULL, show_id TEXT NOT NULL, title TEXT, cover TEXT, meta TEXT, type INTEGER, distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, time_added INTEGER )");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS show_track ( distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, last_episode_id TEXT, last_episode_name TEXT)");
                // Runs after both target tables are created, because the migration inserts into
                // them.
                migrateCollectionData(sqLiteDatabase);
                break;
            default:
        }
    }

}
