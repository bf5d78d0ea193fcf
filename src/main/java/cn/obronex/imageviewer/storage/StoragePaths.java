/*
 * Holds the absolute path of the app's picture folder on external storage, fixed when the class
 * loads.
 */
package cn.obronex.imageviewer.storage;

import android.os.Environment;

public class StoragePaths {
    public static final String pictureDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageViewer/Picture";

}
