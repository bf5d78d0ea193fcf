/*
 * Persists Picture objects as rows of the collection_picture SQLite table, through one
 * process-wide instance that opens the database via PictureCollectionHelper. addPicture flattens a
 * Picture into columns, turning its image and thumbnail into strings with ImageFileSerializer and
 * joining its tags into one string. getPictures reverses this, rebuilding Picture objects newest
 * first by time_added. Removal and lookup match rows on the picture's distinction string, so that
 * value must be the same when a picture is added and when it is later removed or checked.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.picture.Picture;

import java.util.ArrayList;
import java.util.List;

public class CollectionPictureStore {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed store.
     */
    private static volatile CollectionPictureStore instance;
    private PictureCollectionHelper helper;

    /**
     * Keeps only the application context, so the long-lived singleton does not hold on to the
     * caller's context.
     */
    private CollectionPictureStore(Context context) {
        helper = new PictureCollectionHelper(context.getApplicationContext());
    }

    /**
     * The context is used only by the first call, which creates the instance; later calls return
     * the same store and ignore their argument.
     */
    public static CollectionPictureStore getInstance(Context context) {
        if (instance == null)
            synchronized (CollectionPictureStore.class) {
                if (instance == null)
                    instance = new CollectionPictureStore(context);
            }
        return instance;
    }

    private SQLiteDatabase database() {
        // Fetched on every call instead of cached in a field; SQLiteOpenHelper keeps the opened
        // database, so repeated calls do not reopen the file.
        return helper.getWritableDatabase();
    }

    public boolean clearPictures() {
        // A null where clause deletes every row; an empty table gives a count of 0, so clearing an
        // empty collection still yields true.
        return -1 != database().delete("collection_picture", null, null);
    }

    public boolean addPicture(Picture picture) {
        if (picture == null)
            return false;
        SQLiteDatabase database = database();
        ContentValues values = new ContentValues();
        values.put("source", picture.getSource());
        values.put("picture_id", picture.getId());
        values.put("image_type", picture.getImageType());
        values.put("title", picture.getTitle());
        values.put("has_album", picture.hasAlbum() ? 1 : 0);
        values.put("album_id", picture.getAlbumId());
        values.put("album_count", picture.getAlbumCount());
        Image image = picture.getImage();
        // A null image leaves image_content out of the values, so no serialized content is written
        // for it and getPictures later parses whatever the column holds.
        if (image != null) {
            String serializeImageResult = ImageFileSerializer.serializeImageFile(image);
            values.put("image_content", serializeImageResult);
        }
        Image thumbnail = picture.getThumbnail();
        if (thumbnail != null) {
            String serializeImageResult = ImageFileSerializer.serializeImageFile(thumbnail);
            values.put("thumb_image_content", serializeImageResult);
        }
        values.put("extra", picture.getExtra());
        // Tags go into one joined string; getPictures splits it back on the pipe character.
        values.put("tag", picture.getTagsJoined());
        values.put("distinction", picture.getDistinction());
        // Milliseconds since the epoch; both queries sort on this column with the newest rows
        // first.
        values.put("time_added", System.currentTimeMillis());
        // insert returns the new row id, or -1 when the row could not be written.
        return -1 != database.insert("collection_picture", null, values);
    }

    /**
     * Deletes every row whose distinction matches a listed picture, inside one transaction; null
     * entries are skipped, and a list that matches nothing still returns true.
     */
    public boolean removePictures(List<Picture> pictures) {
        if (pictures == null)
            return false;
        SQLiteDatabase db = database();
        try {
            db.beginTransaction();
            String clause = "distinction= ?";
            // One argument array is reused; its single slot is overwritten before each delete.
            String[] args = new String[1];
            for (int i = 0; i < pictures.size(); i++) {
                Picture picture = pictures.get(i);
                if (picture == null)
                    continue;
                args[0] = picture.getDistinction();
                db.delete("collection_picture", clause, args);
            }
            // Marking success before endTransaction commits the deletes; an exception skips this
            // line, so endTransaction rolls back every delete done so far and the method returns
            // false.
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
     * Returns an empty list when the query yields no cursor or no rows, so callers never get null.
     */
    public List<Picture> getPictures() {
        List<Picture> pictures = new ArrayList<>();
        SQLiteDatabase db = database();
        Cursor cursor = db.query("collection_picture", null, null, null, null, null, "time_added DESC");
        if (cursor == null)
            return pictures;
        cursor.moveToFirst();
        // Together these checks detect an empty result after moveToFirst, so the do-while below
        // never reads from a cursor with no rows.
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            return pictures;
        }
        do {
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String id = cursor.getString(cursor.getColumnIndex("picture_id"));
            int imageType = cursor.getInt(cursor.getColumnIndex("image_type"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            // Only the stored value 1 becomes true; 0 or any other number becomes false.
            boolean hasAlbum = cursor.getInt(cursor.getColumnIndex("has_album")) == 1 ? true : false;
            String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
            int albumCount = cursor.getInt(cursor.getColumnIndex("album_count"));
            String imageFileContent = cursor.getString(cursor.getColumnIndex("image_content"));
            String thumbImageFileContent = cursor.getString(cursor.getColumnIndex("thumb_image_content"));
            String extra = cursor.getString(cursor.getColumnIndex("extra"));
            String tag = cursor.getString(cursor.getColumnIndex("tag"));
            Picture picture = new Picture(source, id, imageType);
            picture.setTitle(title);
            picture.setAlbumId(albumId);
            picture.setHasAlbum(hasAlbum);
            picture.setAlbumCount(albumCount);
            picture.setExtra(extra);
            String[] tags = null;
            // split takes a regular expression, so the pipe is escaped; a stored "cat|dog" gives
            // the tags "cat" and "dog", and a null column leaves tags null.
            if (tag != null)
                tags = tag.split("\\|");
            picture.setTags(tags);
            Image image = ImageFileSerializer.parseImageFile(imageFileContent);
            picture.setImage(image);
            Image thumb = ImageFileSerializer.parseImageFile(thumbImageFileContent);
            picture.setThumbnail(thumb);
            pictures.add(picture);
        } while (cursor.moveToNext());
        cursor.close();
        return pictures;
    }

    /**
     * Deletes by distinction outside any transaction; returns true even when no row matched, since
     * the count is then 0.
     */
    public boolean removePicture(Picture picture) {
        if (picture == null)
            return false;
        String clause = "distinction=?";
        String[] whereArgs = {picture.getDistinction()};
        return -1 != database().delete("collection_picture", clause, whereArgs);
    }

    public boolean containsPicture(Picture picture) {
        if (picture == null)
            return false;
        String clause = "distinction = ?";
        String[] whereArgs = {picture.getDistinction()};
        Cursor cursor = database().query("collection_picture", null, clause, whereArgs, null, null, "time_added DESC");
        if (cursor == null)
            return false;
        // Any row found means the picture is present; the cursor is closed on both paths.
        cursor.moveToFirst();
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
}
