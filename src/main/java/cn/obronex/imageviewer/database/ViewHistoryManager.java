/*
 * Saves and restores the user's viewing history of pictures, comics and shows in the three tables
 * of view_history.db. addItem checks the no-history preference, then insertItem picks an insert
 * method by the item's runtime type. Each insert flattens the item into a row keyed by its
 * distinction and stamped with the current time in milliseconds. loadAll reads all three tables
 * back, rebuilds the objects and merges them into one time-ordered list. removeItem deletes by
 * distinction in the table that matches the item's type. One lazily created instance holds the
 * database helper for every call.
 */
package cn.obronex.imageviewer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.remote.ShowExtra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewHistoryManager {
    /**
     * volatile so the unlocked check in getInstance never sees a partly constructed manager.
     */
    private static volatile ViewHistoryManager instance = null;
    private ViewHistoryDbHelper dbHelper;

    private ViewHistoryManager(Context context) {
        // The application context keeps the singleton from holding on to whichever Activity
        // created it.
        dbHelper = new ViewHistoryDbHelper(context.getApplicationContext());
    }

    /**
     * Double-checked locking: after the first call no lock is taken. The second null test inside
     * the lock stops two racing threads from each creating a manager.
     */
    public static ViewHistoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ViewHistoryManager.class) {
                if (instance == null) {
                    instance = new ViewHistoryManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Writes one comic row. Because DISTINCTION replaces on conflict, adding a comic already in
     * history moves it to the newest position instead of adding a second row. The cover is saved
     * as its URI string and left null when the comic has none, which loadComics reads as "no
     * cover".
     */
    private boolean insertComic(Comic comic) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ViewHistoryDbHelper.SOURCE, comic.getSource());
        contentValues.put(ViewHistoryDbHelper.COMIC_ID, comic.getComicId());
        Image cover = comic.getCover();
        if (cover != null) {
            contentValues.put(ViewHistoryDbHelper.COVER, cover.getUri().toString());
        }
        contentValues.put(ViewHistoryDbHelper.TITLE, comic.getTitle());
        contentValues.put(ViewHistoryDbHelper.DISTINCTION, comic.getDistinction());
        contentValues.put(ViewHistoryDbHelper.TIME_ADDED, System.currentTimeMillis());
        SQLiteDatabase database = getDatabase();
        long id = database.insert(ViewHistoryDbHelper.HISTORY_COMIC, null, contentValues);
        return id != -1;
    }

    /**
     * A picture is recorded only when getAlbums returns normally. If it throws
     * AlbumNotPreparedException or NoAlbumException, the method returns false before opening the
     * database, so nothing is written.
     */
    private boolean insertPicture(Picture picture) {
        if (picture == null) {
            return false;
        }

        try {
            picture.getAlbums();
        } catch (Picture.AlbumNotPreparedException | Picture.NoAlbumException e) {
            return false;
        }

        SQLiteDatabase database = getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ViewHistoryDbHelper.SOURCE, picture.getSource());
        contentValues.put(ViewHistoryDbHelper.PICTURE_ID, picture.getId());
        contentValues.put(ViewHistoryDbHelper.IMAGE_TYPE, picture.getImageType());
        contentValues.put(ViewHistoryDbHelper.TITLE, picture.getTitle());
        // SQLite has no boolean column type, so the flag is stored as 1 or 0, and loadPictures
        // treats only 1 as true.
        contentValues.put(ViewHistoryDbHelper.HAS_ALBUM, picture.hasAlbum() ? 1 : 0);
        contentValues.put(ViewHistoryDbHelper.ALBUM_ID, picture.getAlbumId());
        contentValues.put(ViewHistoryDbHelper.ALBUM_COUNT, picture.getAlbumCount());

        // Image and thumbnail are stored as the text that ImageFileSerializer produces, and
        // loadPictures turns that text back into Image objects with parseImageFile. A missing
        // image leaves its column null.
        Image image = picture.getImage();
        if (image != null) {
            contentValues.put(ViewHistoryDbHelper.IMAGE_CONTENT,
                    ImageFileSerializer.serializeImageFile(image));
        }
        Image thumbnail = picture.getThumbnail();
        if (thumbnail != null) {
            contentValues.put(ViewHistoryDbHelper.THUMB_IMAGE_CONTENT,
                    ImageFileSerializer.serializeImageFile(thumbnail));
        }

        contentValues.put(ViewHistoryDbHelper.EXTRA, picture.getExtra());
        // Tags go in as one string; loadPictures splits the stored value on "|" to rebuild the
        // array.
        contentValues.put(ViewHistoryDbHelper.TAG, picture.getTagsJoined());
        contentValues.put(ViewHistoryDbHelper.DISTINCTION, picture.getDistinction());
        // All three inserts use the same millisecond clock, so time stamps from different tables
        // can be compared when loadAll merges them.
        contentValues.put(ViewHistoryDbHelper.TIME_ADDED, System.currentTimeMillis());

        long id = database.insert(ViewHistoryDbHelper.HISTORY_PICTURE, null, contentValues);
        return (id != -1);
    }

    /**
     * Writes one show row. Cover and ShowExtra are optional; when absent their columns stay null.
     * META holds the text from ShowExtra.toExtraString, which loadShows passes back to
     * ShowExtra.parse.
     */
    private boolean insertShow(Show show) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ViewHistoryDbHelper.SOURCE, show.getSource());
        contentValues.put(ViewHistoryDbHelper.SHOW_ID, show.getShowId());
        contentValues.put(ViewHistoryDbHelper.SHOW_TYPE, show.getType());
        Image cover = show.getCover();
        if (cover != null) {
            String uri = cover.getUri().toString();
            contentValues.put(ViewHistoryDbHelper.COVER, uri);
        }
        ShowExtra showExtra = show.getShowExtra();
        if (showExtra != null) {
            String meta = showExtra.toExtraString();
            contentValues.put(ViewHistoryDbHelper.META, meta);
        }
        contentValues.put(ViewHistoryDbHelper.TITLE, show.getTitle());
        contentValues.put(ViewHistoryDbHelper.DISTINCTION, show.getDistinction());
        contentValues.put(ViewHistoryDbHelper.TIME_ADDED, System.currentTimeMillis());

        SQLiteDatabase database = getDatabase();
        long id = database.insert(ViewHistoryDbHelper.HISTORY_SHOW, null, contentValues);
        return (id != -1);
    }

    private SQLiteDatabase getDatabase() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Reads every show row newest first and rebuilds each Show from its source, id and type, then
     * sets title, cover and extra. The stored time_added is kept next to the Show in
     * HistoryTimeStampData so loadAll can order entries across tables. Returns an empty list,
     * never null, when the table is empty.
     */
    private List<HistoryTimeStampData> loadShows() {
        List<HistoryTimeStampData> histories = new ArrayList<>();
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query(ViewHistoryDbHelper.HISTORY_SHOW, null,
                null, null, null, null,
                ViewHistoryDbHelper.TIME_ADDED + " DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            // moveToFirst on an empty result leaves the cursor after the last row, so the loop is
            // skipped; the cursor is closed on both paths.
            if (!cursor.isBeforeFirst() && !cursor.isAfterLast()) {
                do {
                    String source = cursor.getString(
                            cursor.getColumnIndex(ViewHistoryDbHelper.SOURCE));
                    String showId = cursor.getString(
                            cursor.getColumnIndex(ViewHistoryDbHelper.SHOW_ID));
                    int type = cursor.getInt(cursor.getColumnIndex(ViewHistoryDbHelper.SHOW_TYPE));
                    String title = cursor.getString(cursor.getColumnIndex(ViewHistoryDbHelper.TITLE));
                    String cover = cursor.getString(cursor.getColumnIndex(ViewHistoryDbHelper.COVER));
                    String meta = cursor.getString(cursor.getColumnIndex(ViewHistoryDbHelper.META));
                    long timeStamp = cursor.getLong(cursor.getColumnIndex(ViewHistoryDbHelper.TIME_ADDED));

                    Show show = new Show(source, showId, type);
                    show.setTitle(title);
                    // A null cover column means none was saved, so the Show gets no cover instead
                    // of a parse of a null URI.
                    if (cover != null) {
                        Image coverImage = ImageFactory.create(Uri.parse(cover), 2000);
                        show.setCover(coverImage);
                    }
                    ShowExtra showExtra = ShowExtra.parse(meta);
                    show.setShowExtra(showExtra);

                    histories.add(new HistoryTimeStampData(show, timeStamp));
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return histories;
    }

    /**
     * Dispatches on the item's runtime type. A PhotoItem that is not a Picture, Comic or Show is
     * not stored, and the method returns false. Picture is tested first, so an object matching
     * several branches is stored as a picture.
     */
    private boolean insertItem(PhotoItem item) {
        if (item instanceof Picture) {
            return insertPicture((Picture) item);
        } else if (item instanceof Comic) {
            return insertComic((Comic) item);
        } else if (item instanceof Show) {
            return insertShow((Show) item);
        }
        return false;
    }

    /**
     * Same pattern as loadShows for the comic table. Each row becomes a Comic with its title and
     * an optional cover, paired with its time_added. Returns an empty list when the table is
     * empty.
     */
    private List<HistoryTimeStampData> loadComics() {
        List<HistoryTimeStampData> histories = new ArrayList<>();
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query(ViewHistoryDbHelper.HISTORY_COMIC, null,
                null, null, null, null,
                ViewHistoryDbHelper.TIME_ADDED + " DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isBeforeFirst() && !cursor.isAfterLast()) {
                do {
                    String source = cursor.getString(
                            cursor.getColumnIndex(ViewHistoryDbHelper.SOURCE));
                    String comicId = cursor.getString(
                            cursor.getColumnIndex(ViewHistoryDbHelper.COMIC_ID));
                    String title = cursor.getString(cursor.getColumnIndex(ViewHistoryDbHelper.TITLE));
                    String coverUri = cursor.getString(cursor.getColumnIndex(ViewHistoryDbHelper.COVER));
                    long timeStamp = cursor.getLong(cursor.getColumnIndex(ViewHistoryDbHelper.TIME_ADDED));
                    Comic comic = new Comic(source, comicId);
                    comic.setTitle(title);
                    if (coverUri != null) {
                        Image cover = ImageFactory.create(Uri.parse(coverUri), 2000);
                        comic.setCover(cover);
                    }
                    histories.add(new HistoryTimeStampData(comic, timeStamp));
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return histories;
    }

    /**
     * Rebuilds each Picture from the columns that insertPicture wrote. A null tag column leaves
     * tags unset instead of producing an empty array. Image and thumbnail text is always handed to
     * parseImageFile, even when the column is null.
     */
    private List<HistoryTimeStampData> loadPictures() {
        List<HistoryTimeStampData> histories = new ArrayList<>();
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.query(ViewHistoryDbHelper.HISTORY_PICTURE, null,
                null, null, null, null,
                ViewHistoryDbHelper.TIME_ADDED + " DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isBeforeFirst() && !cursor.isAfterLast()) {
                do {
                    String source = cursor.getString(
                            cursor.getColumnIndex(ViewHistoryDbHelper.SOURCE));
                    String pictureId = cursor.getString(
                            cursor.getColumnIndex(ViewHistoryDbHelper.PICTURE_ID));
                    int imageType = cursor.getInt(
                            cursor.getColumnIndex(ViewHistoryDbHelper.IMAGE_TYPE));
                    String title = cursor.getString(
                            cursor.getColumnIndex(ViewHistoryDbHelper.TITLE));
                    // Any stored value other than 1 reads as false.
                    boolean hasAlbum = cursor.getInt(
                            cursor.getColumnIndex(ViewHistoryDbHelper.HAS_ALBUM)) == 1;
                    String albumId = cursor.getString(
                            cursor.getColumnIndex(ViewHistoryDbHelper.ALBUM_ID));
                    int albumCount = cursor.getInt(
                            cursor.getColumnIndex(ViewHistoryDbHelper.ALBUM_COUNT));
                    String imageContent = cursor.getString(
                            cursor.getColumnIndex(ViewHistoryDbHelper.IMAGE_CONTENT));
                    String thumbImageContent = cursor.getString(
                            cursor.getColumnIndex(ViewHistoryDbHelper.THUMB_IMAGE_CONTENT));
                    String extra = cursor.getString(
                            cursor.getColumnIndex(ViewHistoryDbHelper.EXTRA));
                    String tag = cursor.getString(
                            cursor.getColumnIndex(ViewHistoryDbHelper.TAG));
                    long timeStamp = cursor.getLong(
                            cursor.getColumnIndex(ViewHistoryDbHelper.TIME_ADDED));
                    Picture picture = new Picture(source, pictureId, imageType);
                    picture.setTitle(title);
                    picture.setAlbumId(albumId);
                    picture.setHasAlbum(hasAlbum);
                    picture.setAlbumCount(albumCount);
                    picture.setExtra(extra);
                    if (tag != null) {
                        // split() takes a regex, so the "|" separator must be escaped
                        String[] tags = tag.split("\\|");
                        picture.setTags(tags);
                    }
                    Image image = ImageFileSerializer.parseImageFile(imageContent);
                    picture.setImage(image);
                    Image thumbnail = ImageFileSerializer.parseImageFile(thumbImageContent);
                    picture.setThumbnail(thumbnail);
                    histories.add(new HistoryTimeStampData(picture, timeStamp));
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return histories;
    }

    /**
     * Each table comes back newest first, but appending three lists loses that order. The merged
     * list is sorted by HistoryTimeStampData's own ordering and then reversed. Example: a picture
     * at 300, a comic at 500 and a show at 400 come out as comic, show, picture if that ordering
     * is ascending by time stamp.
     */
    public List<HistoryTimeStampData> loadAll() {
        List<HistoryTimeStampData> histories = new ArrayList<>();
        List<HistoryTimeStampData> pictures = loadPictures();
        List<HistoryTimeStampData> comics = loadComics();
        List<HistoryTimeStampData> shows = loadShows();
        histories.addAll(pictures);
        histories.addAll(comics);
        histories.addAll(shows);
        Collections.sort(histories);
        Collections.reverse(histories);
        return histories;
    }

    /**
     * Returns false without writing when the user has turned on the no-history preference;
     * otherwise returns the result of the type-specific insert.
     */
    public boolean addItem(PhotoItem item) {
        if (MinePrefs.getInstance(AppHolder.context).isNoHistory()) {
            return false;
        }
        return insertItem(item);
    }

    /**
     * Deletes the row whose distinction matches the item, in the table for its type. Distinction
     * is unique within each table, so at most one row is removed. A null item, or a PhotoItem of
     * any other type, returns false without touching the database.
     */
    public boolean removeItem(PhotoItem item) {
        if (item == null) {
            return false;
        }
        if (item instanceof Picture) {
            String distinction = ((Picture) item).getDistinction();
            int rows = getDatabase().delete(ViewHistoryDbHelper.HISTORY_PICTURE,
                    ViewHistoryDbHelper.DISTINCTION + " = ?", new String[]{distinction});
            return (rows != -1);
        } else if (item instanceof Comic) {
            String distinction = ((Comic) item).getDistinction();
            int rows = getDatabase().delete(ViewHistoryDbHelper.HISTORY_COMIC,
                    ViewHistoryDbHelper.DISTINCTION + " = ?", new String[]{distinction});
            return (rows != -1);
        } else if (item instanceof Show) {
            String distinction = ((Show) item).getDistinction();
            int rows = getDatabase().delete(ViewHistoryDbHelper.HISTORY_SHOW,
                    ViewHistoryDbHelper.DISTINCTION + " = ?", new String[]{distinction});
            return (rows != -1);
        } else {
            return false;
        }
    }
}
