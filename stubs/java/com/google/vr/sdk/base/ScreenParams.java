// Stand-in for the Google VR SDK's ScreenParams: the screen size and metres per pixel (read by reflection).
package com.google.vr.sdk.base;

import android.util.DisplayMetrics;

public class ScreenParams {
    int width, height;
    float xMetersPerPixel, yMetersPerPixel;

    public ScreenParams(DisplayMetrics metrics) {
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        xMetersPerPixel = 0.0254f / metrics.xdpi;
        yMetersPerPixel = 0.0254f / metrics.ydpi;
    }

    public ScreenParams(ScreenParams other) {
        width = other.width;
        height = other.height;
        xMetersPerPixel = other.xMetersPerPixel;
        yMetersPerPixel = other.yMetersPerPixel;
    }
}
