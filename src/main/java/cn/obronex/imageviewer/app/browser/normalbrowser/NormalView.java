/*
 * Browser operations that the web screen needs from a page view, letting a WebView-backed
 * implementation and a do-nothing one stand in for each other.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser;

import cn.obronex.imageviewer.app.browser.BrowserListener;

public interface NormalView {
    boolean canNavigateBack(boolean forward);

    void reload();

    boolean canGoForward();

    void clearHistory();

    void destroy();


    void setWebViewEventListener(BrowserListener listener);

    void stopLoading();

    String getUrl();

    void goBack();

    void goForward();

    void loadUrl(String url);

    void onPause();

    void onResume();
}
