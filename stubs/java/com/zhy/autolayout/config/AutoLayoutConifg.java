// Stand-in for AutoLayout's AutoLayoutConifg: holds the screen-to-design ratios, read on
// first use from the screen's metrics and the application's meta-data "design_width" and "design_height" (design
// pixels); a missing design size, or no application yet, counts as the screen's own.
package com.zhy.autolayout.config;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();
    private float widthRatio;
    private float heightRatio;

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** The ratios always come from the display's full metrics. */
    public AutoLayoutConifg useDeviceSize() {
        return this;
    }

    public float widthRatio() {
        init();
        return widthRatio > 0 ? widthRatio : 1f;
    }

    public float heightRatio() {
        init();
        return heightRatio > 0 ? heightRatio : 1f;
    }

    private synchronized void init() {
        if (widthRatio != 0) {
            return;
        }
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return;
        }
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        Bundle meta = null;
        try {
            meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: no scaling
        }
        int designWidth = meta == null ? 0 : meta.getInt("design_width");
        int designHeight = meta == null ? 0 : meta.getInt("design_height");
        heightRatio = designHeight > 0 ? metrics.heightPixels / (float) designHeight : 1f;
        widthRatio = designWidth > 0 ? metrics.widthPixels / (float) designWidth : 1f;
    }
}
