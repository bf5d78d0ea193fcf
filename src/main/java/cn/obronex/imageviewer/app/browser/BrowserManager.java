package cn.obronex.imageviewer.app.browser;

import android.app.Application;
import android.content.Context;

/**
 * Application-side hooks of the Chromium content shell. The shell is not part of this build, so
 * the hooks do nothing and the browsers take their WebView or shell-less paths.
 */
public class BrowserManager {
    public BrowserManager(Application application) {
    }

    public void attach(Context base) {
    }

    public void clear() {
    }

    public void release() {
    }
}
