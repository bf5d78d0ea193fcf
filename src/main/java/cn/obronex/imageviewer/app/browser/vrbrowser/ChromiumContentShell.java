/*
 * Implements VRWebView without doing anything. Every method body shown is empty, and each boolean
 * query returns false. Callers can hold and drive it like any VR web view, but nothing is loaded,
 * drawn or navigated.
 */
package cn.obronex.imageviewer.app.browser.vrbrowser;

import android.content.Context;
import android.view.Surface;

import cn.obronex.imageviewer.app.browser.BrowserListener;
import cn.obronex.imageviewer.app.browser.GestureListener;
import cn.obronex.imageviewer.app.browser.InputController;
import cn.obronex.imageviewer.app.browser.SelectionListener;

public class ChromiumContentShell implements VRWebView {

    private final static String TAG = ChromiumContentShell.class.getSimpleName();
    /**
     * Gesture controller handed out by getWebViewController. Each callback returns false, so the
     * caller is told that the click, hover, scroll or stare was not handled.
     */
    private GestureListener mWebViewController = new GestureListener() {

        @Override
        public boolean click(float x, float y) {
            return false;
        }

        @Override
        public boolean hover(float x, float y) {
            return false;
        }

        @Override
        public boolean scroll(int dx, int dy) {
            return false;
        }

        @Override
        public boolean scrollToTop() {
            return false;
        }

        @Override
        public boolean stareAtPosition(float x, float y) {
            return false;
        }

        @Override
        public boolean stareAtEdge(int orientation) {
            return false;
        }
    };

    /**
     * Takes a context, a target Surface and a size but stores none of them. After construction the
     * object holds only its tag and the gesture controller.
     */
    public ChromiumContentShell(Context context, Surface surface, int width, int height) {


    }

    @Override
    public void setOnElementStaredListener(SelectionListener listener) {

    }

    @Override
    public void setWebViewEventListener(BrowserListener listener) {

    }

    @Override
    public void setWebEventListener(InputController controller) {

    }

    public void setScrollDistance(int distance) {

    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public void reload() {

    }



    @Override
    public void goBack() {

    }

    @Override
    public void goForward() {

    }

    /**
     * Both history queries answer false, so anything that enables back or forward from them keeps
     * those actions unavailable.
     */
    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void stopLoading() {

    }

    /**
     * Returns the single controller instance created with the object, the same one on every call.
     */
    @Override
    public GestureListener getWebViewController() {
        return mWebViewController;
    }

    /**
     * finishInitialization, startup and launchShell have empty bodies, so any call order is
     * accepted and the URL passed is dropped.
     */
    private void finishInitialization(String urlToLoad) {

    }

    public void startup() {

    }

    public void launchShell(String urlToLoad) {

    }
}
