/*
 * Brackets drawing a view for a GL renderer: onDrawViewBegin supplies the canvas to draw into, and
 * onDrawViewEnd finishes.
 */
package cn.obronex.imageviewer.app.browser.vrbrowser;

import android.graphics.Canvas;

public interface ViewToGLRenderer {
    Canvas onDrawViewBegin();
    void onDrawViewEnd();
}
