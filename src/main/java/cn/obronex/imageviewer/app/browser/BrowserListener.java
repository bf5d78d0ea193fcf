/*
 * Callbacks that a browser view calls on its owner; every method returns void, so the listener
 * only observes events and cannot steer loading. Scroll and rect callbacks pass the new position
 * first and the old one after it.
 */
package cn.obronex.imageviewer.app.browser;

import android.graphics.Bitmap;

/**
 * Page events a browser view reports: loading, progress, title, icon, scrolling and errors.
 */
public interface BrowserListener {
    void onReady();

    void onPageStart();

    void onUrlChanged(String url);

    void onIconReceived(String url, Bitmap icon);

    void onProgressChanged(int newProgress);

    void onTitleChanged(String title);

    void onScrollChanged(int left, int top, int oldLeft, int oldTop);

    void onOverScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int deltaX, int deltaY);

    void onRectChanged(int left, int top, int oldLeft, int oldTop);

    /**
     * Passes both the view's own size and the content size, so a listener can compare them.
     */
    void onLayoutChanged(int left, int top, int width, int height, int contentWidth, int contentHeight);

    void onReceivedError(String url, int errorCode, String description);

    void onError(String url, int errorCode, String description);
}
