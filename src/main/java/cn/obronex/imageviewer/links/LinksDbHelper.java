/*
 * Creates the data_link table, with one unique name per link. The schema version is the app's
 * version code, so an update to a higher code drops and rebuilds the table, clearing stored links
 * until the next save.
 */
package cn.obronex.imageviewer.links;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.obronex.imageviewer.config.DeviceUtils;

class LinksDbHelper extends SQLiteOpenHelper {

    public LinksDbHelper(Context context) {
        super(context, "links", null, DeviceUtils.getVersionCode(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS data_link (name TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, link TEXT NOT NULL )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS data_link");
        onCreate(db);
    }
}
