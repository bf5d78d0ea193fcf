/*
 * Persists the link map in the data_link table through one process-wide instance built on the
 * application context. getLink answers single names, getAllLinks returns the whole table, and
 * saveLinks writes a map in one transaction.
 */
package cn.obronex.imageviewer.links;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

class LinksDatabase {
    private LinksDbHelper helper;
    private static volatile LinksDatabase instance;

    private LinksDatabase(Context context) {
        helper = new LinksDbHelper(context.getApplicationContext());
    }

    /**
     * Double-checked creation over the volatile field lets concurrent first calls build only one
     * instance. Later calls return that instance whatever context they pass.
     */
    public static LinksDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (LinksDatabase.class) {
                if (instance == null) {
                    instance = new LinksDatabase(context);
                }
            }
        }
        return instance;
    }

    public String getLink(String name) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // LIKE ignores ASCII case and treats % and _ in the name as wildcards. When several rows
        // match, the first row returned is used.
        Cursor cursor = db.query("data_link", new String[]{"link"}, "name LIKE ?", new String[]{name}, null, null, null);
        String link = null;
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast() && !cursor.isBeforeFirst()) {
                link = cursor.getString(cursor.getColumnIndex("link"));
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return link;
    }

    public Map<String, String> getAllLinks() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("data_link", null, null, null, null, null, null);
        // Stays null for an empty table rather than becoming an empty map, and callers read null
        // as nothing stored.
        Map<String, String> linkMap = null;
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast() && !cursor.isBeforeFirst()) {
                linkMap = new HashMap<>();
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String link = cursor.getString(cursor.getColumnIndex("link"));
                    linkMap.put(name, link);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return linkMap;
    }

    public boolean saveLinks(Map<String, String> links) {
        boolean isSuccess;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, String> entry : links.entrySet()) {
                values.clear();
                values.put("name", entry.getKey());
                values.put("link", entry.getValue());
                // Each name replaces any row that already holds it. Old names absent from the new
                // map stay in the table.
                db.insertWithOnConflict("data_link", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            // A failure skips setTransactionSuccessful, so endTransaction rolls back every insert
            // of this call and none of the map is kept.
            isSuccess = false;
        } finally {
            db.endTransaction();
        }
        return isSuccess;
    }
}
