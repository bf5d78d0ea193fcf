/*
 * Keeps the download records of pictures in SQLite and converts between Picture/Image objects and
 * three tables. downloaded_picture holds one row per saved entry picture. downloaded_picture_album
 * holds the album member rows, found by album_id and ordered by index_in_album.
 * downloaded_picture_file holds each image as JSON from ImageFileSerializer, keyed by distinction.
 * An entry picture's file row uses its distinction plus "_parent", while album members use the
 * plain distinction, and the insert, query and delete helpers apply this rule through their
 * isAlbum flag. Every method reaches the database through the singleton's one helper, so
 * savePicture's outer transaction also covers the writes made by the helpers it calls.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.imageviewer.picture.Picture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access object of downloaded image record.
 */

public class DownloadDao {

    /**
     * Set lazily by getInstance; volatile so that the unlocked read in getInstance sees a fully
     * built object.
     */
    private static volatile DownloadDao instance;
    /**
     * SQLiteOpenHelper caches the database it opens, so every openWritableDb call returns the same
     * object and nested helpers share one transaction.
     */
    private DownloadDbHelper dbHelper;


    private DownloadDao(Context context) {
        // Holds the application context, so the singleton does not keep the first caller's
        // Activity alive.
        dbHelper = new DownloadDbHelper(context.getApplicationContext());
    }

    /**
     * Loads the stored Image for one distinction, adding "_parent" when isAlbum is true, which is
     * the key insertPictureFile writes for downloaded_picture entries. Returns null when there is
     * no row, and also when the recorded image is not a file-scheme image whose file still exists
     * on disk.
     */
    private Image queryPictureFile(SQLiteDatabase db, String distinction, boolean isAlbum) {
        String cond = "distinction = ?";
        if (isAlbum) {
            distinction = distinction + "_parent";
        }
        String[] args = {distinction};
        Cursor cursor = db.query("downloaded_picture_file",
                null,cond, args, null, null, null);
        Image image = null;
        if (cursor != null) {
            // On an empty result moveToFirst leaves the cursor before the first or after the last
            // row, which is how "no record" is detected. Because distinction is UNIQUE, at most
            // one row can match.
            cursor.moveToFirst();
            if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
                cursor.close();
            } else {
                int imgIndex = cursor.getColumnIndex("image_content");
                String jsonContent = cursor.getString(imgIndex);
                cursor.close();

                Image mightImage = ImageFileSerializer.parseImageFile(jsonContent);
                if (fileExists(mightImage)) {
                    image = mightImage;
                }
            }
        }

        return image;
    }

    /**
     * Double-checked locking: once the instance exists, the unlocked check skips the lock. The
     * second check stops two threads that both saw null from building two instances. The context
     * passed on later calls is ignored.
     */
    public static DownloadDao getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDao.class) {
                if (instance == null) {
                    instance = new DownloadDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Query a list of {@link Picture} in the album with specified albumId in ascending order
     * of their index in the album.
     */
    private List<Picture> queryAlbumPictures(String albumId) {
        // Returns null, not an empty list, when albumId is null or the album has no rows.
        List<Picture> albumPicList = null;
        if (albumId != null) {
            SQLiteDatabase db = openWritableDb();
            String cond = "album_id = ?";
            String[] args = {albumId};
            String orderBy = "index_in_album ASC";
            Cursor cursor = db.query("downloaded_picture_album",
                    null, cond, args, null, null, orderBy);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
                    cursor.close();
                } else {
                    albumPicList = new ArrayList<>();

                    // Each row becomes a loaded Picture. Its image is read from the file row under
                    // the plain distinction, because members are stored with isAlbum false, and it
                    // is null if that file is gone.
                    do {
                        int sourceIndex = cursor.getColumnIndex("source");
                        int idIndex = cursor.getColumnIndex("picture_id");
                        int imgTypeIndex = cursor.getColumnIndex("image_type");
                        int titleIndex = cursor.getColumnIndex("title");
                        int hasAlbumIndex = cursor.getColumnIndex("has_album");
                        int albumCountIndex = cursor.getColumnIndex("album_count");
                        int extraIndex = cursor.getColumnIndex("extra");
                        int tagIndex = cursor.getColumnIndex("tag");
                        String source = cursor.getString(sourceIndex);
                        String id = cursor.getString(idIndex);
                        int imgType = cursor.getInt(imgTypeIndex);
                        String title = cursor.getString(titleIndex);
                        // has_album is written as 1 or 0 by the insert methods.
                        boolean hasAlbum = cursor.getInt(hasAlbumIndex) == 1;
                        int albumCount2 = cursor.getInt(albumCountIndex);
                        String extra = cursor.getString(extraIndex);
                        String tagsSplit = cursor.getString(tagIndex);
                        Picture picture = new Picture(source, id, imgType);
                        picture.setTitle(title);
                        picture.setAlbumId(albumId);
                        picture.setHasAlbum(hasAlbum);
                        picture.setAlbumCount(albumCount2);
                        picture.setExtra(extra);
                        if (tagsSplit != null) {
                            // The split uses an escaped pipe because split takes a regex; for
                            // example "a|b" gives ["a", "b"].
                            picture.setTags(tagsSplit.split("\\|"));
                        }
                        Image img = queryPictureFile(db, picture.getDistinction(), false);
                        picture.setImage(img);
                        picture.setLoaded(true);
                        albumPicList.add(picture);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        }
        return albumPicList;
    }

    /**
     * Removes the file row of one picture. queryPictureFile adds "_parent" itself, so it receives
     * the raw distinction, while the delete selection adds the suffix here. If deleteFile is true
     * and the file exists but cannot be deleted, it returns false and keeps the row. In every
     * other case it deletes the row and returns true, even when no row matched.
     */
    private boolean deletePictureFile(SQLiteDatabase db, String pictureDistinction, boolean isAlbum, boolean deleteFile) {
        boolean success = false;
        String selection = "distinction= ?";
        String[] selectionArgs = {isAlbum ? pictureDistinction + "_parent" : pictureDistinction};
        if (deleteFile) {
            Image picture = queryPictureFile(db, pictureDistinction, isAlbum);
            if (picture != null) {
                Uri uri = picture.getUri();
                String uriPath = uri.getPath();
                File file = new File(uriPath);
                if (file.exists()) {
                    boolean res = file.delete();
                    if (!res) {
                        return false;
                    }
                }
            }
        }

        db.delete("downloaded_picture_file", selection, selectionArgs);
        success = true;
        return success;
    }

    /**
     * Remove all pictures in album from download database.
     *
     * @param albumPictures The pictures to be removed.
     */
    private boolean removeAlbumPictures(SQLiteDatabase db, List<Picture> albumPictures,
                                        String albumId, boolean deleteFile) {
        // Stops at the first member whose file cannot be deleted and returns false before the
        // album rows are removed. The caller's transaction then rolls back the row deletions, but
        // files already deleted stay deleted.
        for (int i = 0; i < albumPictures.size(); i++) {
            Picture picture = albumPictures.get(i);
            String distinction = picture.getDistinction();
            boolean res = deletePictureFile(db, distinction, false, deleteFile);
            if (!res) {
                return false;
            }
        }
        // After their file rows are gone, all member rows are removed by album_id in one
        // statement.
        String pictureCond = "album_id= ?";
        String[] pictureArgs = {albumId};
        db.delete("downloaded_picture_album", pictureCond, pictureArgs);
        return true;
    }

    /**
     * Returns false when the image is not file-scheme or the scheme check throws, so a network
     * image never counts as a present file.
     */
    private boolean fileExists(Image picture) {

        try {
            if (!ImageFactory.isFileScheme(picture)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        Uri uri = picture.getUri();
        String uriPath = uri.getPath();
        File file = new File(uriPath);
        boolean res = file.exists();
        return res;
    }

    /**
     * Writes the entry row, then its file row under the "_parent" key. time_added is epoch
     * milliseconds, which queryAllPictures sorts newest first. Because of the column's ON CONFLICT
     * REPLACE, a picture whose distinction already exists replaces the old row. This method opens
     * no transaction, so if the file insert fails the entry row stays unless a caller's
     * transaction rolls it back.
     */
    private boolean insertPicture(Picture picture, Image image) {
        SQLiteDatabase db = openWritableDb();

        ContentValues values = new ContentValues();
        values.put("source", picture.getSource());
        values.put("picture_id", picture.getId());
        values.put("image_type", picture.getImageType());
        values.put("title", picture.getTitle());
        values.put("has_album", picture.hasAlbum() ? 1 : 0);
        values.put("album_id", picture.getAlbumId());
        values.put("album_count", picture.getAlbumCount());
        values.put("extra", picture.getExtra());
        values.put("tag", picture.getTagsJoined());
        values.put("distinction", picture.getDistinction());
        values.put("time_added", System.currentTimeMillis());

        long res = db.insert("downloaded_picture", null, values);
        // -1 is the value SQLiteDatabase.insert returns on failure.
        if (-1 == res) {
            return false;
        }

        return insertPictureFile(db, picture.getDistinction(), true, image);
    }

    /**
     * Insert the record of pictures of the album into database.
     *
     * @param albumPictures A list of {@link Picture}
     * @param albumId The id of the album to which the pictures belong.
     * @param albumImages The images of pictures in the album.
     *
     * @return True if all pictures are successfully inserted
     */
    private boolean insertAlbumPictures(List<Picture> albumPictures, String albumId, List<Image> albumImages) {
        SQLiteDatabase db = openWritableDb();
        // This transaction nests inside savePicture's. Returning false before
        // setTransactionSuccessful makes endTransaction roll it back, and on Android a failed
        // nested transaction also makes the outer one roll back.
        db.beginTransaction();
        boolean failed = false;
        try {
            ContentValues values = new ContentValues();
            for (int i = 0; i < albumPictures.size(); i++) {
                Picture picture = albumPictures.get(i);
                // values is reused for every row, so it is cleared to drop the previous picture's
                // fields.
                values.clear();
                values.put("source", picture.getSource());
                values.put("picture_id", picture.getId());
                values.put("image_type", picture.getImageType());
                values.put("title", picture.getTitle());
                // The list position becomes index_in_album, the order queryAlbumPictures reads
                // back ascending; for example, members [p0, p1] get 0 and 1.
                values.put("index_in_album", i);
                values.put("has_album", picture.hasAlbum() ? 1 : 0);
                values.put("album_id", albumId);
                values.put("album_count", picture.getAlbumCount());
                values.put("extra", picture.getExtra());
                values.put("tag", picture.getTagsJoined());

                long res = db.insert("downloaded_picture_album", null, values);
                failed = res == -1;
                if (failed) {
                    return false;
                }

                // albumImages must line up with albumPictures by position. If albumImages is
                // shorter, get(i) throws, and the catch turns that into false.
                failed = !insertPictureFile(db, picture.getDistinction(), false, albumImages.get(i));
                if (failed) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }


    /**
     *
     * Remove all record about the pictures in the download database, including
     * the album pictures.
     * <p>
     * This method also deletes image file on external storage.
     * </p>
     *
     * @param pictures The pictures to be removed
     * @param deleteFile Whether to delete corresponding image file.
     * @return True if successfully removed
     */
    private boolean removePictureRecords(List<Picture> pictures, boolean deleteFile) {
        if (pictures == null) {
            return false;
        }

        // All row deletions run in one transaction, so a false return rolls back every row removed
        // so far. Image files already deleted from disk are not restored.
        SQLiteDatabase db = openWritableDb();
        try {
            db.beginTransaction();
            for (int i = 0; i < pictures.size(); i++) {
                Picture picture = pictures.get(i);
                String distinction = picture.getDistinction();

                // Album members are removed before the entry. getAlbums can throw the album
                // exceptions, which the catch below turns into false.
                if (picture.hasAlbum()) {
                    List<Picture> albumPicture = picture.getAlbums();
                    String albumId = picture.getAlbumId();
                    boolean success = removeAlbumPictures(db, albumPicture, albumId, deleteFile);
                    if (!success) {
                        return false;
                    }
                }

                // The entry's file row is found under the "_parent" key. Because true is passed,
                // its file is deleted whatever deleteFile says.
                boolean success = deletePictureFile(db, distinction, true, true);
                if (!success) {
                    return false;
                }

                // 删除入口图片纪录
                String condition = "distinction=?";
                // The entry row itself is keyed by the plain distinction.
                db.delete("downloaded_picture", condition,
                        new String[] {distinction});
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
     * Remove all pictures saved on the user's disk, if any is saved by Image Viewer.
     *
     * @param deleteFiles Whether to delete the disk files of pictures. If true, this method will
     *                    iterate through all picture and check if their locations exist, and remove
     *                    the files.
     */
    private boolean clearTables(boolean deleteFiles) {

        // Runs without a transaction, so each of the three table deletes below is a separate
        // statement.
        SQLiteDatabase db = openWritableDb();

        // Every stored image path is read and its file deleted first. If a file exists but cannot
        // be deleted, the method returns false before any row is removed, so all records stay.
        if (deleteFiles) {
            Cursor cursor = db.query("downloaded_picture_file",
                    null, null, null, null, null, null);
            if (cursor != null) {
                List<Image> pictures = null;
                cursor.moveToFirst();
                if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
                    cursor.close();
                    pictures = null;
                } else {
                    pictures = new ArrayList<>();
                    do {
                        String imgContent = cursor.getString(cursor.getColumnIndex("image_content"));
                        Image img = ImageFileSerializer.parseImageFile(imgContent);
                        pictures.add(img);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
                if (pictures != null) {
                    for (int i = 0; i < pictures.size(); i++) {
                        Image picture = pictures.get(i);
                        String uriPath = picture.getUri().getPath();
                        File file = new File(uriPath);
                        if (file.exists()) {
                            boolean succ = file.delete();
                            if (!succ) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        // Only the three picture tables are emptied; downloaded_chapter is left unchanged.
        db.delete("downloaded_picture_file", null, null);
        db.delete("downloaded_picture", null, null);
        db.delete("downloaded_picture_album", null, null);

        return true;
    }

    private SQLiteDatabase openWritableDb() {
        // Every query and write goes through this method, so they all use the helper's single
        // cached database object.
        return dbHelper.getWritableDatabase();
    }

    /**
     * Query all the pictures saved in the download database.
     * <p>
     * This method also checks if the image file pointed by {@link Picture} has been deleted
     * from user's external storage.
     *
     */
    public List<Picture> queryAllPictures() {
        // Always returns a list, empty when nothing is saved, whereas queryAlbumPictures returns
        // null in that case.
        List<Picture> pictures = new ArrayList<>();
        SQLiteDatabase db = openWritableDb();
        // Newest first, using the time_added milliseconds set by insertPicture.
        String orderBy = "time_added DESC";
        Cursor cursor = db.query("downloaded_picture",
                null, null, null, null, null, orderBy);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
                cursor.close();
            } else {
                do {
                    int sourceIndex = cursor.getColumnIndex("source");
                    int idIndex = cursor.getColumnIndex("picture_id");
                    int imgTypeIndex = cursor.getColumnIndex("image_type");
                    int titleIndex = cursor.getColumnIndex("title");
                    int hasAlbumIndex = cursor.getColumnIndex("has_album");
                    int albumIdIndex = cursor.getColumnIndex("album_id");
                    int albumCountIndex = cursor.getColumnIndex("album_count");
                    int extraIndex = cursor.getColumnIndex("extra");
                    int tagIndex = cursor.getColumnIndex("tag");
                    String source = cursor.getString(sourceIndex);
                    String id = cursor.getString(idIndex);
                    int imgType = cursor.getInt(imgTypeIndex);
                    String title = cursor.getString(titleIndex);
                    boolean hasAlbum = cursor.getInt(hasAlbumIndex) == 1;
                    String albumId = cursor.getString(albumIdIndex);
                    int albumCount = cursor.getInt(albumCountIndex);
                    String extra = cursor.getString(extraIndex);
                    String tagString = cursor.getString(tagIndex);
                    String[] tags = null;
                    if (tagString != null) {
                        tags = tagString.split("\\|");
                    }

                    Picture picture = new Picture(source, id, imgType);
                    picture.setHasAlbum(hasAlbum);
                    picture.setTitle(title);
                    picture.setAlbumId(albumId);
                    picture.setAlbumCount(albumCount);
                    picture.setExtra(extra);
                    picture.setTags(tags);

                    // Entry images are stored under the "_parent" key. img is null when that file
                    // no longer exists, but the picture is still listed.
                    Image img = queryPictureFile(db, picture.getDistinction(), true);
                    picture.setImage(img);
                    picture.setLoaded(true);

                    // Members are loaded with a separate query per album. A NoAlbumException is
                    // printed, and the picture is kept without its albums.
                    if (hasAlbum) {
                        try {
                            List<Picture> albumList = queryAlbumPictures(albumId);
                            picture.setAlbums(albumList);
                        } catch (Picture.NoAlbumException e) {
                            e.printStackTrace();
                        }
                    }

                    pictures.add(picture);
                } while (cursor.moveToNext());

                cursor.close();
            }
        }
        return pictures;
    }

    /**
     * Check whether a picture is recorded in the download database.
     */
    public boolean isDownloaded(Picture picture) {
        // Only the entry row is checked, so a record whose image file was deleted from disk still
        // counts as downloaded.
        SQLiteDatabase db = openWritableDb();
        String condition = "distinction = ?";
        String[] condArgs = {picture.getDistinction()};
        Cursor cursor = db.query("downloaded_picture", null, condition,
                condArgs, null, null, null);
        if (cursor == null) {
            return false;
        } else {
            cursor.moveToFirst();
            if (cursor.isAfterLast() || cursor.isBeforeFirst()) {
                cursor.close();
                return false;
            } else {
                cursor.close();
                return true;
            }
        }

    }

    /**
     * Insert the record of a downloaded picture and its images into download database.
     *
     * @param picture An instance of {@link Picture}.
     * @param images Images stored to external storage
     */
    public boolean savePicture(Picture picture, List<Image> images) {
        boolean success = false;
        // images holds the entry image at index 0, followed by one image per album member in album
        // order.
        if (picture == null || images == null || images.size() <= 0) {
            return false;
        }

        if (picture.hasAlbum()) {
            List<Picture> albums = null;
            try {
                albums = picture.getAlbums();
                // An album of n members needs n + 1 images; for example, 3 members with 4 images
                // pass, and images 1 to 3 are stored at index_in_album 0 to 2.
                if (albums.size() != images.size() - 1) {
                    return false;
                }
            } catch (Picture.AlbumNotPreparedException |
                    Picture.NoAlbumException e) {
                return false;
            }

            SQLiteDatabase db = openWritableDb();
            // The outer transaction covers insertPicture and insertAlbumPictures, which reach the
            // same database object through openWritableDb. A return from inside the try still runs
            // finally, so endTransaction discards the entry row.
            db.beginTransaction();
            try {
                success = insertPicture(picture, images.get(0));
                if (success) {
                    success = insertAlbumPictures(albums, picture.getAlbumId(), images.subList(1, images.size()));
                } else {
                    return false;
                }
                // setTransactionSuccessful is reached only when both inserts succeed; otherwise
                // the entry row written by insertPicture is rolled back.
                if (success) {
                    db.setTransactionSuccessful();
                }
            } finally {
                db.endTransaction();
            }
        } else {
            // A picture without an album must come with exactly one image; any other count returns
            // false without writing anything.
            if (images.size() == 1) {
                success = insertPicture(picture, images.get(0));
            }
        }

        return success;
    }

    /**
     * Stores one Image as JSON in downloaded_picture_file, using the "_parent" key when isAlbum is
     * true. Only file-scheme images are accepted, so a network image makes the save return false.
     * An existing row with the same key is replaced because of the column's ON CONFLICT REPLACE.
     */
    private boolean insertPictureFile(SQLiteDatabase db, String pictureDistinction, boolean isAlbum, Image image) {
        boolean success = false;
        if (isAlbum) {
            pictureDistinction = pictureDistinction + "_parent";
        }
        if (pictureDistinction != null && image != null) {
            try {
                if (!ImageFactory.isFileScheme(image)) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            String imgString = ImageFileSerializer.serializeImageFile(image);
            ContentValues values = new ContentValues();
            values.put("image_content", imgString);
            values.put("distinction", pictureDistinction);
            long res = db.insert("downloaded_picture_file", null, values);
            success = -1 != res;
        }
        return success;
    }

    /**
     * Remove all pictures from downloaded list, and delete the corresponding image file.
     *
     * @param pictures List of {@link Picture} to be removed. If a piture is not saved in the download
     *                 database, it will be disregarded.
     *
     */
    public boolean removePictures(List<Picture> pictures) {
        // Image files are always deleted along with the records.
        return removePictureRecords(pictures, true);
    }

    /**
     * Remove all pictures from downloaded list, and delete the corresponding image file on the external
     * storage.
     */
    public boolean clearDownloads() {
        // Files are deleted before the tables are cleared; the method returns false, with all rows
        // kept, if a file cannot be deleted.
        return clearTables(true);
    }
}
