/*
 * Keeps the app's lists of local photos and videos in the local_image and local_video tables of
 * LocalDatabaseHelper, through one process-wide instance. Each row is identified by the file path
 * of its URI, and only file-scheme URIs are accepted for adding or removing. Batch adds and
 * removes run in one transaction and return false on the first entry they reject, which rolls back
 * that whole batch. Reads return rows newest first by time_added and rebuild image and video
 * objects through ImageFactory and VideoUtil, leaving out rows whose file is gone from disk
 * without deleting them.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.obronex.api.image.DefaultImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.net.AbsVideo;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地多媒体仓库类
 */
public class LocalMediaStore {
    /**
     * Opened lazily: the table creation and migration in LocalDatabaseHelper.onCreate run on the
     * first database() call, not in the constructor.
     */
    private LocalDatabaseHelper helper;
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private volatile static LocalMediaStore instance;

    private LocalMediaStore(Context context) {
        helper = new LocalDatabaseHelper(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used to build the store; later calls return the same
     * instance.
     */
    public static LocalMediaStore getInstance(Context context) {
        if (instance == null)
            synchronized (LocalMediaStore.class) {
                if (instance == null)
                    instance = new LocalMediaStore(context);
            }
        return instance;
    }

    /**
     * Synchronized on the store, so concurrent callers obtain the database one at a time.
     */
    private synchronized SQLiteDatabase database() {
        return helper.getWritableDatabase();
    }


    // *****************************图片操作****************************

    /**
     * 清空图片
     */
    public boolean clearImages() {
        // True only if at least one row was removed; clearing an already empty table returns
        // false.
        return database().delete("local_image", null, null) > 0;
    }

    /**
     * Stores one photo keyed by its file path. A null photo or image, a non-file URI, or an
     * exception from the scheme check all give false. Adding a path that is already stored
     * replaces its row through the table's conflict rule, refreshing time_added.
     */
    public boolean addPhoto(LocalPhoto photo) {
        if (photo == null)
            return false;
        ContentValues values = new ContentValues();
        Image image = photo.getImage();
        if (image != null) {
            boolean valid;
            try {
                // An exception from the check counts as an invalid image instead of reaching the
                // caller.
                valid = ImageFactory.isFileScheme(image);
            } catch (Exception e) {
                e.printStackTrace();
                valid = false;
            }
            if (!valid)
                return false;
            String path = image.getUri().getPath();
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            values.put("path", path);
            values.put("image_type", image.getType());
            values.put("title", photo.getTitle());
            values.put("width", imageWidth);
            values.put("height", imageHeight);
            // Seconds, not milliseconds: a clock reading of 12345678 ms stores 12345.
            values.put("time_added", System.currentTimeMillis() / 1000);
            return -1 != database().insert("local_image", null, values);
        }
        return false;
    }

    /**
     * Only file-scheme video URIs are stored, keyed by their path; any other scheme returns false
     * without writing.
     */
    public boolean addVideo(LocalVideo video) {
        if (video == null)
            return false;
        Uri uri = video.getVideo().getUri();
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            ContentValues values = new ContentValues();
            values.put("path", path);
            values.put("title", video.getTitle());
            values.put("image_type", video.getVideo().getVideoType());
            values.put("width", video.getVideo().getWidth());
            values.put("height", video.getVideo().getHeight());
            values.put("duration", video.getVideo().getDuration());
            values.put("time_added", System.currentTimeMillis() / 1000);
            return -1 != database().insert("local_video", null, values);
        }
        return false;
    }

    /**
     * Inserts all photos in one transaction. Null entries are skipped, but a null image, a
     * non-file URI or a failed insert returns false at once, and the finally block then ends the
     * transaction unmarked, rolling back earlier inserts of the batch. For a list of one valid
     * photo followed by one with no image, nothing is stored. A null or empty list returns false.
     */
    public boolean addPhotos(List<LocalPhoto> photos) {
        if (photos == null || photos.size() == 0)
            return false;
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (int i = 0; i < photos.size(); i++) {
                LocalPhoto photo = photos.get(i);
                if (photo == null)
                    continue;
                // Cleared for each photo because one ContentValues is reused across the loop.
                values.clear();
                Image image = photo.getImage();
                if (image == null)
                    return false;
                boolean valid;
                try {
                    valid = ImageFactory.isFileScheme(image);
                } catch (Exception e) {
                    e.printStackTrace();
                    valid = false;
                }
                if (!valid)
                    return false;
                String path = image.getUri().getPath();
                int imageWidth = image.getWidth();
                int imageHeight = image.getHeight();
                values.put("path", path);
                values.put("image_type", image.getType());
                values.put("title", photo.getTitle());
                values.put("width", imageWidth);
                values.put("height", imageHeight);
                values.put("time_added", System.currentTimeMillis() / 1000);
                // insert returns -1 on failure, which aborts the whole batch.
                boolean _ret = -1 == db.insert("local_image", null, values);
                if (_ret) return false;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Rebuilds photos newest first; a row whose file no longer exists is skipped but stays in the
     * table.
     */
    public List<LocalPhoto> getPhotos() {
        List<LocalPhoto> photos = new ArrayList<>();
        SQLiteDatabase db = database();
        Cursor cursor = db.query("local_image", null, null, null, null, null, "time_added DESC");
        if (cursor == null)
            return photos;
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            return photos;
        }
        do {
            String path = cursor.getString(cursor.getColumnIndex("path"));
            File file = new File(path);
            // In a do-while, continue goes to the moveToNext condition, so only this row is
            // skipped.
            if (!file.exists())
                continue;
            String title = cursor.getString(cursor.getColumnIndex("title"));
            int imageType = cursor.getInt(cursor.getColumnIndex("image_type"));
            int imageWidth = cursor.getInt(cursor.getColumnIndex("width"));
            int imageHeight = cursor.getInt(cursor.getColumnIndex("height"));
            Uri uri = Uri.fromFile(file);
            // The cast needs ImageFactory.create to return a DefaultImage for the stored type;
            // otherwise a ClassCastException ends the read.
            DefaultImage image = (DefaultImage) ImageFactory.create(uri, imageType);
            image.setWidth(imageWidth);
            image.setHeight(imageHeight);
            LocalPhoto photo = new LocalPhoto(image, title);
            photos.add(photo);
        } while (cursor.moveToNext());
        cursor.close();
        return photos;
    }

    /**
     * Deletes by path in one transaction. Unlike addPhotos, a null entry aborts with false, as do
     * a null image or a non-file URI, and this rolls back deletes made earlier in the batch. Paths
     * with no stored row delete nothing and still count as success.
     */
    public boolean removePhotos(List<LocalPhoto> photos) {
        if (photos == null)
            return false;
        SQLiteDatabase db = database();
        try {
            db.beginTransaction();
            String clause = "path = ?";
            String[] args = new String[1];
            for (int i = 0; i < photos.size(); i++) {
                LocalPhoto photo = photos.get(i);
                if (photo == null)
                    return false;
                Image image = photo.getImage();
                if (image == null)
                    return false;
                boolean valid;
                try {
                    valid = ImageFactory.isFileScheme(image);
                } catch (Exception e) {
                    e.printStackTrace();
                    valid = false;
                }
                if (!valid)
                    return false;
                // The single-slot argument array is reused for each delete.
                args[0] = image.getUri().getPath();
                db.delete("local_image", clause, args);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    // *****************************视频操作**********************************

    public List<LocalVideo> getVideos() {
        // Rebuilds videos newest first and skips rows whose file is gone, as getPhotos does.
        List<LocalVideo> videos = new ArrayList<>();
        SQLiteDatabase db = database();
        Cursor cursor = db.query("local_video", null, null, null, null, null, "time_added DESC");
        if (cursor == null)
            return videos;
        cursor.moveToFirst();
        if (cursor.isAfterLast() || cursor.isBeforeFirst()) {
            cursor.close();
            return videos;
        }
        do {
            String path = cursor.getString(cursor.getColumnIndex("path"));
            File file = new File(path);
            if (!file.exists())
                continue;
            String title = cursor.getString(cursor.getColumnIndex("title"));
            int width = cursor.getInt(cursor.getColumnIndex("width"));
            int height = cursor.getInt(cursor.getColumnIndex("height"));
            // The image_type column holds the video type handed to VideoUtil.create; the result is
            // cast to AbsVideo so that duration and size can be set on it.
            int quality = cursor.getInt(cursor.getColumnIndex("image_type"));
            long duration = cursor.getInt(cursor.getColumnIndex("duration"));
            Uri uri = Uri.fromFile(file);
            AbsVideo absVideo = (AbsVideo) VideoUtil.create(uri, quality);
            absVideo.setDuration(duration);
            absVideo.setWidth(width);
            absVideo.setHeight(height);
            // The file path is passed to FullVideoWrapper together with the video.
            FullVideoWrapper fullVideoWrapper = new FullVideoWrapper(absVideo, path);
            LocalVideo video = new LocalVideo(fullVideoWrapper);
            video.setTitle(title);
            videos.add(video);
        } while (cursor.moveToNext());
        cursor.close();
        return videos;
    }

    /**
     * Same batch rule as addPhotos: null entries are skipped, while a non-file URI or a failed
     * insert returns false and rolls back the batch.
     */
    public boolean addVideos(List<LocalVideo> videos) {
        if (videos == null || videos.size() == 0)
            return false;
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (LocalVideo video : videos) {
                if (video == null)
                    continue;
                Uri uri = video.getVideo().getUri();
                if (!"file".equals(uri.getScheme()))
                    return false;
                String path = uri.getPath();
                values.clear();
                values.put("path", path);
                values.put("title", video.getTitle());
                values.put("image_type", video.getVideo().getVideoType());
                values.put("width", video.getVideo().getWidth());
                values.put("height", video.getVideo().getHeight());
                values.put("duration", video.getVideo().getDuration());
                values.put("time_added", System.currentTimeMillis() / 1000);
                boolean _ret = -1 == db.insert("local_video", null, values);
                if (_ret) return false;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Like clearImages, true only when at least one row was deleted.
     */
    public boolean clearVideos() {
        return database().delete("local_video", null, null) > 0;
    }

    /**
     * Deletes by path in one transaction; null entries are skipped here, but a non-file URI
     * returns false and rolls back earlier deletes.
     */
    public boolean removeVideos(List<LocalVideo> videos) {
        if (videos == null)
            return false;
        SQLiteDatabase db = database();
        try {
            db.beginTransaction();
            String clause = "path= ?";
            String[] args = new String[1];
            for (int i = 0; i < videos.size(); i++) {
                LocalVideo video = videos.get(i);
                if (video == null)
                    continue;
                Uri uri = video.getVideo().getUri();
                if (!"file".equals(uri.getScheme()))
                    return false;
                args[0] = uri.getPath();
                db.delete("local_video", clause, args);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

}
