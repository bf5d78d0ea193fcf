/*
 * Creates the SQLite database "collection_picture.db" at schema version 1, which holds one table
 * of collected pictures, and fills it from the older ImageViewerDatabaseHelper database when the
 * file is first created. onCreate builds the table and then calls migrateLegacyPictures, which
 * gets its rows from readLegacyPictures. That reader walks the old pic_collection rows and keeps
 * only those typed "normal". It renames each source through toPictureSource and rebuilds album
 * children through queryAlbumChildren on the same old helper. Pictures and their added times come
 * back as two parallel lists in a Pair, matched by index, and are inserted in one transaction.
 * onUpgrade is empty, so the migration runs only when the new file is created.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import cn.obronex.api.image.AbsImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.imageviewer.picture.Picture;

import java.util.ArrayList;
import java.util.List;

public class PictureCollectionHelper extends SQLiteOpenHelper {

    /**
     * Kept only so readLegacyPictures can open the old database during onCreate.
     */
    private Context context;

    public PictureCollectionHelper(Context context) {
        super(context, "collection_picture.db", null, 1);
        this.context = context;
    }

    /**
     * Maps the five old source names to new ones, for example "image_sougou" to "picture_sogou";
     * any other name is returned unchanged because newSource starts as oldSource. A null name
     * makes the string switch throw NullPointerException.
     */
    private String toPictureSource(String oldSource) {
        String newSource = oldSource;
        switch (oldSource) {
            case "image_baidu":
                newSource = "picture_baidu";
                break;
            case "image_sougou":
                newSource = "picture_sogou";
                break;
            case "image_haosou":
                newSource = "picture_haosou";
                break;
            case "beauty_mzitu":
                newSource = "picture_mzitu";
                break;
            case "beauty_mm131":
                newSource = "picture_mm131";
                break;
        }
        return newSource;
    }

    /**
     * Returns an empty list when the parent has no album id. Otherwise each album_child row whose
     * group_id equals that id becomes a child that copies the parent's source, id, extra and album
     * id. The old helper stays open; the caller closes it.
     */
    private List<Picture> queryAlbumChildren(ImageViewerDatabaseHelper oldHelper, Picture parent) {
        List<Picture> children = new ArrayList<>();
        if (!TextUtils.isEmpty(parent.getAlbumId())) {
            SQLiteDatabase db = oldHelper.getReadableDatabase();
            String selection = "group_id = ?";
            String[] selectionArgs = {parent.getAlbumId()};
            Cursor cursor = db.query("album_child", null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // After moveToFirst on an empty result the cursor reports both before-first and
                // after-last, so this test skips the loop when no children exist.
                if (!cursor.isAfterLast() && !cursor.isBeforeFirst()) {
                    do {
                        String mainUrl = cursor.getString(cursor.getColumnIndex("main_url"));
                        String secUrl = cursor.getString(cursor.getColumnIndex("sec_url"));
                        int height = cursor.getInt(cursor.getColumnIndex("height"));
                        int width = cursor.getInt(cursor.getColumnIndex("width"));

                        Picture child = new Picture(parent.getSource(), parent.getId(), 2000);
                        child.setExtra(parent.getExtra());
                        child.setAlbumId(parent.getAlbumId());
                        child.setHasAlbum(true);
                        child.setAlbumCount(-1);

                        // Only the main image gets the row's width and height, and the casts need
                        // ImageFactory to return an AbsImage; a null URL leaves the child with no
                        // main image.
                        if (mainUrl != null) {
                            Image mainImage = ImageFactory.create(Uri.parse(mainUrl), 2000);
                            ((AbsImage) mainImage).setWidth(width);
                            ((AbsImage) mainImage).setHeight(height);
                            child.setImage(mainImage);
                        }

                        if (secUrl != null) {
                            Image secImage = ImageFactory.create(Uri.parse(secUrl), 2000);
                            child.setThumbnail(secImage);
                        }
                        children.add(child);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return children;
    }

    // Copies the normal picture collections of the old database into the new table.
    private void migrateLegacyPictures(SQLiteDatabase db) {
        // A null result means the old table gave no cursor or had no rows, so nothing is inserted.
        Pair<List<Picture>, List<Long>> result = readLegacyPictures();

        if (result != null) {
            List<Picture> defaultPictures = result.first;
            List<Long> timeAddeds = result.second;

            // One ContentValues object is reused and cleared per row, so an image column set for
            // one picture is not carried into the next picture that has no image.
            ContentValues contentValues = new ContentValues();
            // An exception skips setTransactionSuccessful, so endTransaction discards every insert
            // made so far rather than keeping part of the list.
            db.beginTransaction();
            try {
                for (int i = 0; i < defaultPictures.size(); i++) {
                    Picture picture = defaultPictures.get(i);
                    contentValues.clear();
                    contentValues.put("source", picture.getSource());
                    contentValues.put("picture_id", picture.getId());
                    contentValues.put("image_type", picture.getImageType());
                    contentValues.put("title", picture.getTitle());
                    int has_album = picture.hasAlbum() ? 1 : 0;
                    contentValues.put("has_album", has_album);
                    contentValues.put("album_id", picture.getAlbumId());
                    contentValues.put("album_count", picture.getAlbumCount());

                    Image image = picture.getImage();
                    if (image != null) {
                        // Images are stored as text from ImageFileSerializer; a picture without an
                        // image leaves the column unset, which stores NULL.
                        contentValues.put("image_content", ImageFileSerializer.serializeImageFile(image));
                    }
                    Image thumbImage = picture.getThumbnail();
                    if (thumbImage != null) {
                        contentValues.put("thumb_image_content", ImageFileSerializer.serializeImageFile(thumbImage));
                    }

                    contentValues.put("extra", picture.getExtra());
                    contentValues.put("tag", picture.getTagsJoined());
                    // distinction is UNIQUE ON CONFLICT REPLACE, so when two legacy pictures share
                    // one, only the later insert remains.
                    contentValues.put("distinction", picture.getDistinction());
                    // Index i lines up with the picture because readLegacyPictures appends to both
                    // lists in the same loop pass.
                    contentValues.put("time_added", timeAddeds.get(i));
                    db.insert("collection_picture", null, contentValues);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns null when the query gives no cursor or the table is empty. If every row is skipped,
     * it returns a pair of empty lists. Each return path shown closes the cursor and the old
     * helper.
     */
    private Pair<List<Picture>, List<Long>> readLegacyPictures() {
        ImageViewerDatabaseHelper oldHelper = new ImageViewerDatabaseHelper(context);
        SQLiteDatabase db = oldHelper.getReadableDatabase();
        Cursor cursor_pic = db.query("pic_collection", null, null, null, null, null, null);
        if (cursor_pic == null) {
            oldHelper.close();
            return null;
        }
        cursor_pic.moveToFirst();
        if (cursor_pic.isBeforeFirst() || cursor_pic.isAfterLast()) {
            cursor_pic.close();
            oldHelper.close();
            return null;
        }

        List<Picture> defaultPictures = new ArrayList<>();
        List<Long> timeAddeds = new ArrayList<>();
        do {
            String type = cursor_pic.getString(cursor_pic.getColumnIndex("type"));
            // continue in a do-while jumps to the moveToNext condition, so a skipped row does not
            // end the loop.
            if (!"normal".equals(type)) {
                continue;
            }

            int hasGroup = cursor_pic.getInt(cursor_pic.getColumnIndex("has_group"));
            boolean hasAlbum = hasGroup == 1;
            // The old "tag" column becomes the picture's extra, and from_url becomes its id.
            String extra = cursor_pic.getString(cursor_pic.getColumnIndex("tag"));

            String imgUrl = cursor_pic.getString(cursor_pic.getColumnIndex("main_url"));
            String secUrl = cursor_pic.getString(cursor_pic.getColumnIndex("sec_url"));

            String oldSource = cursor_pic.getString(cursor_pic.getColumnIndex("source"));
            String newSource = toPictureSource(oldSource);
            String title = cursor_pic.getString(cursor_pic.getColumnIndex("title"));

            int height = cursor_pic.getInt(cursor_pic.getColumnIndex("height"));
            int width = cursor_pic.getInt(cursor_pic.getColumnIndex("width"));
            String pictureId = cursor_pic.getString(cursor_pic.getColumnIndex("from_url"));
            String albumId = cursor_pic.getString(cursor_pic.getColumnIndex("group_id"));
            long timeAdded = cursor_pic.getLong(cursor_pic.getColumnIndex("time_added"));

            Picture picture = new Picture(newSource, pictureId, 2000);
            picture.setTitle(title);
            picture.setExtra(extra);

            // A picture keeps an album only if has_group is 1 and album_child has rows for it. For
            // example, has_group 1 with zero children ends up with album id "" and hasAlbum false.
            if (hasAlbum) {
                picture.setAlbumId(albumId);
                // The album id and extra must be set before this call, because queryAlbumChildren
                // reads the album id and copies the extra into every child.
                List<Picture> children = queryAlbumChildren(oldHelper, picture);
                if (!children.isEmpty()) {
                    picture.setHasAlbum(true);
                    try {
                        // If setAlbums throws, the error is only printed, and the album count is
                        // still set to the number of children.
                        picture.setAlbums(children);
                    } catch (Picture.NoAlbumException e) {
                        e.printStackTrace();
                    }
                    picture.setAlbumCount(children.size());
                } else {
                    picture.setAlbumId("");
                    picture.setHasAlbum(false);
                }
            } else {
                picture.setAlbumId("");
                picture.setHasAlbum(false);
            }

            if (imgUrl != null) {
                Image mainImage = ImageFactory.create(Uri.parse(imgUrl), 2000);
                ((AbsImage) mainImage).setWidth(width);
                ((AbsImage) mainImage).setHeight(height);
                picture.setImage(mainImage);
            }

            if (secUrl != null) {
                Image secImage = ImageFactory.create(Uri.parse(secUrl), 2000);
                picture.setThumbnail(secImage);
            }
            defaultPictures.add(picture);
            timeAddeds.add(timeAdded);
        } while (cursor_pic.moveToNext());
        cursor_pic.close();
        oldHelper.close();
        return new Pair<>(defaultPictures, timeAddeds);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // distinction is the unique key, and a duplicate replaces the existing row. source,
        // picture_id, image_type and time_added must be non-null, so a legacy picture with a null
        // id fails its insert.
        String createTableSql = "CREATE TABLE IF NOT EXISTS collection_picture ( source TEXT NOT NULL, picture_id TEXT NOT NULL, image_type INTEGER NOT NULL, title TEXT, has_album INTEGER, album_id TEXT, album_count INTEGER, image_content TEXT, thumb_image_content TEXT, extra TEXT, tag TEXT, distinction TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, time_added INTEGER NOT NULL  ) ";
        db.execSQL(createTableSql);

        try {
            // Migration errors are caught and printed so onCreate still returns after the table is
            // created.
            migrateLegacyPictures(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The schema is at version 1, so there is nothing to upgrade yet.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
