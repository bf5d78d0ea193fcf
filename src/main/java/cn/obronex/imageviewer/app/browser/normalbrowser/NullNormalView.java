/*
 * Implements NormalView with every operation empty, so callers can hold a view with no browser
 * behind it. Navigation queries answer false and getUrl returns null. The constructor ignores its
 * context, texture view and size. setup and setTitle are also empty, and createShellManager only
 * returns a new ShellManager.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser;

import android.content.Context;
import android.view.TextureView;

import cn.obronex.imageviewer.app.browser.BrowserListener;

import org.chromium.content_shell.ShellManager;

public class NullNormalView implements NormalView {
    public NullNormalView(Context context, TextureView textureView, int width, int height) {

    }

    public void setup() {

    }

    public void setTitle(String title) {

    }

    public ShellManager createShellManager() {
        return new ShellManager();
    }

    @Override
    public void setWebViewEventListener(BrowserListener listener) {

    }

    @Override
    public boolean canNavigateBack(boolean forward) {
        return false;
    }

    @Override
    public void reload() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public void clearHistory() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public String getUrl() {
        // Callers must cope with a null URL from this view.
        return null;
    }

    @Override
    public void goBack() {

    }

    @Override
    public void goForward() {

    }

    @Override
    public void loadUrl(String url) {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
