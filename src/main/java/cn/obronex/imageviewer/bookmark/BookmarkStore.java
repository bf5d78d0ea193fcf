/*
 * Keeps bookmarks and folders in one SQLite table, where a row with no url is a folder. open()
 * must run before add, remove, exists or getAll, since it sets the database they all use; close()
 * shuts the helper. Rows are keyed by parent id and url. getAll turns each row back into a
 * Bookmark or a BookmarkFolder in a flat list and leaves nesting to the parent ids.
 */
package cn.obronex.imageviewer.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BookmarkStore {

    private Context context;
    private BookmarkDbHelper dbHelper;
    private SQLiteDatabase database;


    private static class BookmarkDbHelper extends SQLiteOpenHelper {

        private BookmarkDbHelper(Context context) {
            super(context, "bookmark.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            //url为null时，为文件夹
            db.execSQL("create table if not exists bookmark(id STRING primary key on conflict ignore,url STRING,title STRING,bookmark_title STRING,parent_id STRING,favicon STRING)");
            // Seeds the root folder with id "/root" and no url or parent, so a fresh database
            // always has a folder to hold top-level bookmarks.
            db.execSQL("INSERT INTO bookmark (id, title) VALUES ('/root', 'root')");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public BookmarkStore(Context context) {
        this.context = context;
        dbHelper = new BookmarkDbHelper(this.context);
    }

    private String[] getColumns() {
        return new String[]{"id", "url", "title", "bookmark_title", "parent_id", "favicon"};
    }


    public long addBookmark(String url, String webTitle, String bookmarkTitle, String favicon, String targetPathId) {
        ContentValues fieldsValues = new ContentValues();

        // The id joins the target folder id and the url with "|", the same form Bookmark builds.
        // Adding the same url to the same folder twice hits the primary key's ON CONFLICT IGNORE
        // and keeps the first row, while the same url in another folder gets its own row.
        fieldsValues.put("id", targetPathId + "|" + url);
        fieldsValues.put("url", url);
        fieldsValues.put("parent_id", targetPathId);
        fieldsValues.put("title", webTitle);
        fieldsValues.put("bookmark_title", bookmarkTitle);
        fieldsValues.put("favicon", favicon);
        return database.insert("bookmark", null, fieldsValues);
    }

    public BookmarkStore open() {
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public boolean removeBookmark(String url) {
        // Matches on url only, so a url saved in several folders is removed from all of them; the
        // result is true when at least one row was deleted.
        return database.delete("bookmark", "url=?", new String[]{url}) > 0;
    }

    public void close() {
        dbHelper.close();
    }

    public boolean exists(String url) {
        Cursor cursor = database.query("bookmark", getColumns(), "url=?", new String[]{url}, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // On an empty result both position checks report true, so found is false; any matching
            // row makes it true.
            boolean found = !cursor.isBeforeFirst() && !cursor.isAfterLast();
            cursor.close();
            return found;
        }
        return false;
    }

    public List<BookmarkItem> getAll() {
        Cursor cursor = database.query("bookmark", null, null, null, null, null, null);
        List<BookmarkItem> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            String url = cursor.getString(cursor.getColumnIndex("url"));
            // A null url selects the folder branch. The seeded root row therefore comes back as a
            // folder with a null parent and the id "/root".
            if (url == null) {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
                BookmarkFolder folder = new BookmarkFolder(title, parentId);
                items.add(folder);
            } else {
                String webTitle = cursor.getString(cursor.getColumnIndex("title"));
                String bookmarkTitle = cursor.getString(cursor.getColumnIndex("bookmark_title"));
                String favicon = cursor.getString(cursor.getColumnIndex("favicon"));
                String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
                Bookmark bookmark = new Bookmark(url, webTitle, favicon, bookmarkTitle, parentId);
                items.add(bookmark);
            }


        }
        cursor.close();
        return items;
    }
}
