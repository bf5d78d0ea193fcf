/*
 * Wraps a WebView used for playback so it can be emptied and dropped.
 */
package cn.obronex.imageviewer.app.video;

import android.webkit.WebView;

public class WebViewPlayer implements Clearable {
    private WebView webView;

    public WebViewPlayer(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void clear() {
        if (webView != null) {
            // Loads a blank page to stop current content before dropping the reference.
            webView.loadUrl("about:blank");
            webView = null;
        }
    }

    @Override
    public boolean isCleared() {
        return webView == null;
    }
}
