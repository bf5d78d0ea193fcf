package cn.obronex.imageviewer.app.browser;

import android.app.Activity;

/**
 * Starts the Chromium content shell for the 2-D browser. The shell is not part of this build, so
 * nothing is started.
 */
public class BrowserInitializer {
    public static void init(Activity activity) {
    }
}
