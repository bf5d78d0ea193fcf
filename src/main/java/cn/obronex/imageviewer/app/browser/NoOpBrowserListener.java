/*
 * Gives every BrowserListener callback an empty body. A listener can extend this class and
 * override only the events it reacts to, and all the others are ignored without any handling.
 */
package cn.obronex.imageviewer.app.browser;

import android.graphics.Bitmap;

/**
 * BrowserListener that ignores every event; subclasses override the ones they need.
 */
public class NoOpBrowserListener implements BrowserListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onUrlChanged(String url) {
    }

    @Override
    public void onIconReceived(String url, Bitmap icon) {
    }

    @Override
    public void onProgressChanged(int newProgress) {
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int deltaX, int deltaY) {
    }

    @Override
    public void onRectChanged(int left, int top, int oldLeft, int oldTop) {
    }

    @Override
    public void onLayoutChanged(int left, int top, int width, int height, int contentWidth, int contentHeight) {
    }

    /**
     * Both error callbacks are empty here, and neither forwards to the other. A subclass that
     * wants to report failures must override onReceivedError and onError separately.
     */
    @Override
    public void onReceivedError(String url, int errorCode, String description) {
    }

    @Override
    public void onError(String url, int errorCode, String description) {
    }
}
