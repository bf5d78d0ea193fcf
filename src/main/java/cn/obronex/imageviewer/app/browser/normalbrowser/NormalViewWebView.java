/*
 * Implements NormalView as a WebView that configures itself on construction and forwards page
 * events to one BrowserListener. All three constructors reach init, which applies the settings and
 * then installs a WebViewClient and a WebChromeClient. Those clients report page start, page
 * finish, progress and title to the listener once one is set. Most NormalView methods are met by
 * inherited methods with WebView's signatures; canNavigateBack and setWebViewEventListener are
 * written here.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.obronex.imageviewer.app.browser.BrowserListener;
import cn.obronex.storage.Logger;

public class NormalViewWebView extends CustomWebView implements NormalView {
    /**
     * Null until setWebViewEventListener is called; every callback checks it, so events before
     * then are dropped.
     */
    private BrowserListener listener;

    public NormalViewWebView(Context context) {
        this(context, null);
    }

    public NormalViewWebView(Context context, AttributeSet attrs) {
        // Passing webViewStyle as the default style attribute keeps the platform's standard
        // WebView styling when no explicit style is given.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NormalViewWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        configureSettings();
        setupWebViewClient();
        setupWebChromeClient();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        // Uses a hardware layer from KitKat on and a software layer on older releases.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = getSettings();

        requestFocusFromTouch();
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays pages out at their declared viewport width, then
        // zooms out so the whole width fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // LOAD_DEFAULT uses cached responses while they are valid and the network otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        // The application cache is kept in the app's own cache directory.
        webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setNeedInitialFocus(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, compatibility mode lets an HTTPS page load some HTTP subresources,
            // such as images, instead of blocking all mixed content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void setupWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // When a page finishes, the listener first receives the final URL, which can differ
            // from the started one after redirects, and then its onPageStart callback.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.error("onPageFinished:" + url);
                if (listener != null) {
                    listener.onUrlChanged(url);
                    listener.onPageStart();
                }
            }

            // Passes the starting URL and the favicon WebView supplies, which may be null, to
            // onIconReceived.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.error("onPageStarted:" + url);
                if (listener != null) {
                    listener.onIconReceived(url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }


            // From Lollipop this sees every resource request; returning null lets WebView fetch
            // the resource normally, so this override only logs.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Logger.error("resource url: 21 " + request.getUrl());
                return null;
            }

            // Each link opens in this same WebView, and returning true keeps WebView from handling
            // the navigation itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

        });
    }

    private void setupWebChromeClient() {

        setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            // Progress, 0 to 100, is forwarded unchanged.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null) {
                    listener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onTitleChanged(title);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }
        });
    }

    /**
     * With forward true this is plain canGoBack. Otherwise it inspects only the immediately
     * previous history entry. Example: history [about:blank, page A] at index 1 gives false, while
     * [page B, page A] gives true.
     */
    @Override
    public boolean canNavigateBack(boolean forward) {
        if (forward) {
            return canGoBack();
        } else {
            // A previous entry only counts when it is not a blank page
            WebBackForwardList forwardList = copyBackForwardList();
            // An index of 0 or less means there is no earlier entry, so the result is false.
            int currentIndex = forwardList.getCurrentIndex();
            if (currentIndex > 0) {
                String backUrl = forwardList.getItemAtIndex(currentIndex - 1).getOriginalUrl();
                if (!"about:blank".equals(backUrl)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void setWebViewEventListener( BrowserListener listener) {
        this.listener = listener;
    }
}
