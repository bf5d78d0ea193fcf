/*
 * Shows web pages in a WebView whose drawing is redirected into a ViewToGLRenderer canvas and
 * whose input arrives as normalized gaze and gesture calls. The GestureListener turns fractions of
 * the view size into synthetic MotionEvents or scrollBy calls. After a click, injected JavaScript
 * reports the focused element through the js_interaction bridge, which installs an input proxy on
 * the InputController. Page, scroll and error events go to the BrowserListener. Each resource is
 * first probed by a blocking HEAD request, tracked in mRequest so destroy and stopLoading can
 * cancel it; media responses are blocked and their URL passed on.
 */
package cn.obronex.imageviewer.app.browser.vrbrowser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.obronex.api.net.DefaultVideo;
import cn.obronex.imageviewer.app.browser.BrowserItem;
import cn.obronex.imageviewer.app.browser.BrowserListener;
import cn.obronex.imageviewer.app.browser.GestureListener;
import cn.obronex.imageviewer.app.browser.InputController;
import cn.obronex.imageviewer.app.browser.SelectionListener;
import cn.obronex.imageviewer.app.browser.normalbrowser.CustomWebView;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.network.HttpClientManager;
import cn.obronex.storage.Logger;
import cn.obronex.util.RegexUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Our WebView.
 */
public class GLWebView extends CustomWebView implements VRWebView {

    private static final String USER_AGENT_IPAD = "Mozilla/5.0 (iPad; CPU OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1";
    /**
     * Static, so it is shared by every instance. Each constructor overwrites it from preferences
     * with a default of 6 pixels, and that value becomes the step used by stareAtEdge.
     */
    private static int SCROLL_DISTANCE = 1;
    private SelectionListener mOnElementStaredListener;

    private BrowserListener mWebViewEventListener;

    /**
     * 负责输入
     */
    private InputController mWebEventListener;

    /**
     * Set once a page has started loading; input proxies are only handed out after that.
     */
    private boolean mLoadContentStarted = false;
    /**
     * Target of draw. While it is null, draw renders nothing at all.
     */
    private ViewToGLRenderer mViewToGLRenderer;

    /**
     * Maps gaze input to view actions. The x and y arguments of click and stareAtPosition are
     * fractions of the view size, not pixels.
     */
    private GestureListener mWebViewController = new GestureListener() {

        @Override
        public boolean click(float x, float y) {
            boolean isValidCallSimulateClick = true;
            int glViewWidth = getWidth();
            int glViewHeight = getHeight();

            // A view that has not been laid out has zero size, and the click is then reported as
            // not handled. Example: with a width of 1000 and x = 0.25, the tap lands at pixel 250.
            if (glViewWidth > 0 && glViewHeight > 0) {
                callSimulateClick(GLWebView.this, (int) (glViewWidth * x), (int) (glViewHeight * y));

                //为了判断输入框是否处于焦点状态
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(findFocusedInput);
                    }
                }, 200);
            } else {
                isValidCallSimulateClick = false;
            }

            return isValidCallSimulateClick;
        }

        @Override
        public boolean hover(float x, float y) {
            return false;
        }

        // Each axis is applied as scrollBy with the delta negated, and only when the guard allows
        // it. A positive delta needs content beyond the right or bottom edge; a zero or negative
        // delta needs the current scroll offset to be above 0. The method always reports the
        // scroll as handled.
        @Override
        public boolean scroll(int dx, int dy) {

            if (dx > 0) {
                if (getContentWidth() > getScrollX() + GLWebView.this.getWidth()) {
                    scrollBy(-dx, 0);
                }
            } else if (GLWebView.this.getScrollX() > 0) {
                scrollBy(-dx, 0);
            }

            if (dy > 0) {
                if (getContentHeight() > getScrollY() + GLWebView.this.getHeight()) {
                    scrollBy(0, -dy);
                }
            } else if (getScrollY() > 0) {
                scrollBy(0, -dy);
            }

            return true;
        }

        @Override
        public boolean scrollToTop() {
            scrollTo(0, 0);
            return true;
        }

        @Override
        public boolean stareAtPosition(float x, float y) {
            // The long press is only simulated when a SelectionListener is set, because that
            // listener is where the long-click handler in addEvent sends the hit result.
            boolean isValidCallSimulateLongPress = false;

            if (mOnElementStaredListener != null) {
                int glViewWidth = getWidth();
                int glViewHeight = getHeight();

                if (glViewWidth > 0 && glViewHeight > 0) {
                    callSimulateLongPress(GLWebView.this, (int) (glViewWidth * x), (int) (glViewHeight * y));
                    isValidCallSimulateLongPress = true;
                }
            }

            return isValidCallSimulateLongPress;
        }

        // Moves one SCROLL_DISTANCE step toward the stared edge, but only while content remains on
        // that side. It still returns true at a limit, so the gaze counts as handled. Unknown
        // orientations return false.
        @Override
        public boolean stareAtEdge(int orientation) {
            // 1: top, 2: bottom, 3: left, 4: right
            switch (orientation) {
                case 1:
                    if (getScrollY() > 0) {
                        scrollBy(0, -SCROLL_DISTANCE);
                    }
                    return true;
                case 2:
                    if (getContentHeight() > getScrollY() + GLWebView.this.getHeight()) {
                        scrollBy(0, SCROLL_DISTANCE);
                    }
                    return true;
                case 3:
                    if (getScrollX() > 0) {
                        scrollBy(-SCROLL_DISTANCE, 0);
                    }
                    return true;
                case 4:
                    if (getContentWidth() > getScrollX() + GLWebView.this.getWidth()) {
                        scrollBy(SCROLL_DISTANCE, 0);
                    }
                    return true;
                default:
                    return false;
            }
        }

    };

    /**
     * Synchronized because shouldInterceptRequest adds and removes calls from WebView worker
     * threads while cancelRequests runs on the caller's thread.
     */
    private List<Call> mRequest = Collections.synchronizedList(new ArrayList<Call>());
    /**
     * Run through loadUrl as a javascript: URL. If the active element's tagName is INPUT, it calls
     * inputFocused with its type and value; otherwise it calls elementFocused with the tag. Both
     * go through the bridge registered as js_interaction.
     */
    private String findFocusedInput = "javascript:window.js_interaction.log(\"find focused input start \");" +
            "var activeElement = document.activeElement;" +
            "window.js_interaction.log(\"activeElement: \"+activeElement.tagName);" +
            "if(activeElement.tagName == \"INPUT\"){" +
            "    window.js_interaction.inputFocused(activeElement.type, activeElement.value);" +
            "} else {" +
            "    window.js_interaction.elementFocused(activeElement.tagName);" +
            "}";

    public GLWebView(Context context) {
        this(context, null);
    }

    public GLWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    /**
     * init must run before the pages load, because it installs the clients, the JavaScript bridge
     * and the listeners. The shared scroll step is refreshed from preferences here on every
     * construction.
     */
    public GLWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        SCROLL_DISTANCE = PrefsUtil.getInt(context, "vr_browser_scroll_distance", 6);
    }

    /**
     * Scroll changes report both the old and new offsets and the full layout, meaning view size
     * and content size, so the listener can track the visible window.
     */
    private void addEvent() {
        setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(WebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mWebViewEventListener != null) {
                    mWebViewEventListener.onRectChanged(scrollX, scrollY, oldScrollX, oldScrollY);
                    mWebViewEventListener.onLayoutChanged(scrollX, scrollY, getWidth(), getHeight(), getContentWidth(), getContentHeight());
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test describes whatever the last touch landed on, including a press from
                // callSimulateLongPress. Its type and extra, such as a link or image URL, become
                // the BrowserItem passed to the listener. Returning true consumes the long click.
                WebView.HitTestResult result = getHitTestResult();
                Rect rect = new Rect();
                getHitRect(rect);
                Logger.info("long click hit: " + result.getType() + " extra:" + result.getExtra());
                Logger.info("long click hit rect: " + rect.toString());

                if (mOnElementStaredListener != null) {
                    BrowserItem item = new BrowserItem(result.getType(), result.getExtra());
                    mOnElementStaredListener.onItemSelected(item);
                }
                return true;
            }
        });
    }

    /**
     * 模拟点击
     */
    private void callSimulateClick(View view, float x, float y) {

        // The up event is stamped 510 ms after the down event. Both events are fed straight to
        // onTouchEvent and recycled after use, so they must not be kept.
        long time = SystemClock.uptimeMillis();
        final MotionEvent downEvent = MotionEvent.obtain(time, time,
                MotionEvent.ACTION_DOWN, x, y, 0);
        time = time + 510;
        final MotionEvent upEvent = MotionEvent.obtain(time, time,
                MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(downEvent);
        view.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }

    private void callSimulateLongPress(View view, float x, float y) {
        final long downTime = SystemClock.uptimeMillis();

        // Holds one down event and ten move events at the same point, timed 0, 10, … 90 ms after
        // the down time. The presses are delivered in order and each is recycled after delivery.
        MotionEvent motionEvent[] = new MotionEvent[11];
        motionEvent[0] = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);

        for (int i = 0; i < 10; i++) {
            motionEvent[i + 1] = MotionEvent.obtain(downTime, downTime + i * 10, MotionEvent.ACTION_MOVE, x, y, 0);
        }

        for (MotionEvent event : motionEvent) {
            view.onTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * The order matters little among these calls, but every one of them must finish before the
     * first page load so that no callback or bridge call is missed.
     */
    private void init() {
        initWebSettings();
        initWebViewClient();
        initWebChromeClient();
        addEvent();
    }

    private void initWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mWebViewEventListener != null) {
                    mWebViewEventListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mWebViewEventListener != null) {
                    mWebViewEventListener.onTitleChanged(title);
                }
            }

        });
    }

    /**
     * Init WebSettings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {

        // The hardware layer is used from API 19 on and the software layer below it. Images also
        // load automatically only from API 19 on.
        if (Build.VERSION.SDK_INT >= 19) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        setOnCreateInputConnectionListener(new OnCreateInputConnectionListener() {
            @Override
            public void onCreateInputConnection(EditorInfo outAttrs, InputConnection inputConnection, boolean hasAttachedInputConnection) {
                // Only after a page has started loading does a newly created InputConnection get
                // wrapped in an InputProxyImpl and handed to the controller as its input callback.
                // A null connection is ignored.
                if (mLoadContentStarted && mWebEventListener != null) {
                    if (inputConnection != null) {
                        //已经生成输入条，进行注入
                        InputProxyImpl inputProxy = new InputProxyImpl(inputConnection, GLWebView.this);
                        mWebEventListener.setInputCallback(inputProxy);
                    }
                }
            }
        });

        WebSettings settings = getSettings();
        // Requests focus early, so the page can receive focus and input without a real touch.
        requestFocusFromTouch();

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);//隐藏webView缩放按钮
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置默认的缓存模式
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setNeedInitialFocus(true);
        /**
         * 支持自动加载图片
         */
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setNeedInitialFocus(true);
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The name js_interaction must match the window.js_interaction calls in findFocusedInput.
        addJavascriptInterface(new JSInteraction(), "js_interaction");

        // A fixed tablet user agent is sent for every request, so sites serve the layout meant for
        // that kind of device.
        settings.setUserAgentString(USER_AGENT_IPAD);
    }

    /**
     * Init WebViewClient.
     */
    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mWebViewEventListener != null) {
                    mWebViewEventListener.onUrlChanged(url);
                    mWebViewEventListener.onPageStart();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This flag gates the input-connection proxy above. Once set by any page start, it
                // stays true.
                mLoadContentStarted = true;//点击链接跳转到另一个页面startLoad
                if (mWebViewEventListener != null) {
                    mWebViewEventListener.onIconReceived(url, favicon);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mWebViewEventListener != null) {
                    mWebViewEventListener.onError(failingUrl, errorCode, description);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (mWebViewEventListener != null) {
                    // Every part of the newer error callback may be null. When the error is
                    // missing, the code falls back to -1 and "error"; the URL falls back to null.
                    String url = request == null ? null : request.getUrl() == null ? null : request.getUrl().toString();
                    int errorCode = -1;
                    String description = "error";
                    if (error != null) {
                        errorCode = error.getErrorCode();
                        description = error.getDescription() == null ? null : error.getDescription().toString();
                    }
                    mWebViewEventListener.onError(url, errorCode, description);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Runs on a WebView worker thread for every resource. Each resource is probed with
                // a HEAD request through the shared OkHttp client, so only headers are fetched.
                // Returning null lets the WebView load the resource itself, while an empty
                // WebResourceResponse blocks it.
                Logger.info("resource url: 21 " + request.getUrl());
                try {

                    Request httpRequest = new Request.Builder().url(request.getUrl().toString()).head().build();
                    OkHttpClient httpClient = HttpClientManager.getInstance(AppHolder.context).getClient();

                    Call call = httpClient.newCall(httpRequest);

                    System.currentTimeMillis();
                    // The call is registered before execute and removed in finally, so
                    // cancelRequests can abort it while it waits. A cancelled call throws
                    // IOException, which is caught below and ends in null.
                    mRequest.add(call);
                    Response response;
                    try {
                        response = call.execute();
                    } finally {
                        mRequest.remove(call);
                    }
                    if (response == null) {
                        return null;
                    }

                    ResponseBody body = response.body();
                    if (body == null) {
                        return null;
                    }

                    MediaType contentType = body.contentType();
                    // Only the Content-Type header is needed. Closing the body straight away
                    // releases the connection.
                    body.close();
                    String type = contentType == null ? null : contentType.type();
                    String subType = contentType == null ? null : contentType.subtype();

                    Logger.info("contentType:" + type + " subType:" + subType + " url:" + request.getUrl().toString());

                    // Image resources, like anything unrecognized, pass through to the WebView.
                    if (type != null && type.startsWith("image")) {
                        return null;
                    } else if (type != null && type.startsWith("video")) {
                        Logger.info("video link: " + request.getUrl().toString());
                        Logger.info("video link contentType:" + type + " subType:" + subType);

                        if (mWebEventListener != null) {
                            DefaultVideo video = new DefaultVideo(Uri.parse(request.getUrl().toString()));
                            mWebEventListener.setSearchText(request.getUrl().toString());
                        }

                        return new WebResourceResponse(null, null, null);
                    } else if (type != null && type.startsWith("application")) {
                        // Stream playlists are detected by subtype x-mpeg* or vnd.apple.*. They
                        // are also detected by octet-stream when the URL contains "m3u8". Example:
                        // application/vnd.apple.mpegurl is blocked and reported, while
                        // application/json passes through.
                        if (subType == null) {
                            return null;
                        } else if (subType.startsWith("x-mpeg") || subType.startsWith("vnd.apple.")) {
                            //x-mpegURL 直播视频 .m3u8
                            Logger.info("video link: " + request.getUrl().toString());
                            Logger.info("video link contentType:" + type + " subType:" + subType);
                            if (mWebEventListener != null) {
                                DefaultVideo video = new DefaultVideo(Uri.parse(request.getUrl().toString()));
                                mWebEventListener.setSearchText(request.getUrl().toString());
                            }

                            return new WebResourceResponse(null, null, null);
                        } else if (subType.startsWith("octet-stream") && request.getUrl().toString().contains("m3u8")) {
                            //octet-stream 直播视频 .m3u8
                            Logger.info("video link: " + request.getUrl().toString());
                            Logger.info("video link contentType:" + type + " subType:" + subType);
                            if (mWebEventListener != null) {
                                DefaultVideo video = new DefaultVideo(Uri.parse(request.getUrl().toString()));
                                mWebEventListener.setSearchText(request.getUrl().toString());
                            }

                            return new WebResourceResponse(null, null, null);
                        } else {
                            return null;
                        }

                    } else if (type != null && type.startsWith("text")) {
                        if (subType != null && subType.startsWith("html")) {
                            // An HTML response is treated as a stream only when its URL matches
                            // the hard-coded host-and-m3u8 pattern. Other HTML pages load
                            // normally.
                            String url = RegexUtil.findFirstMatch(new String[]{"cache.m.iqiyi.*m3u8"}, request.getUrl().toString());

                            if (url != null) {
                                Logger.info("video link: " + request.getUrl().toString());
                                Logger.info("video link contentType:" + type + " subType:" + subType);
                                if (mWebEventListener != null) {
                                    DefaultVideo video = new DefaultVideo(Uri.parse(request.getUrl().toString()));
                                    mWebEventListener.setSearchText(request.getUrl().toString());
                                }

                                return new WebResourceResponse(null, null, null);
                            } else {
                                return null;
                            }
                        }
                        return null;
                    } else {
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation is loaded in this same view, and returning true stops the
                // WebView from handing the URL to another app.
                view.loadUrl(request.getUrl().toString());
                return true;
            }


        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Pending probe requests are cancelled after the WebView is torn down, so worker threads
        // blocked in execute are released.
        cancelRequests();
    }

    @Override
    public void draw(Canvas canvas) {

        // Draws only into the renderer's canvas, never into the canvas passed in. onDrawViewEnd is
        // called even when no hardware canvas was given.
        if (mViewToGLRenderer != null) {
            Canvas hardwareCanvas = mViewToGLRenderer.onDrawViewBegin();
            if (hardwareCanvas != null) {
                // Scales uniformly by the width ratio. Example: a 1024-wide GL canvas over a
                // 512-wide view gives 2.0 on both axes, which keeps the aspect ratio.
                float scaleX = hardwareCanvas.getWidth() / (float) canvas.getWidth();
                float scaleY = scaleX;

                hardwareCanvas.scale(scaleX, scaleY);
                // super.draw paints content at scrolled coordinates. Translating back by the
                // scroll offset keeps the visible part at the canvas origin.
                hardwareCanvas.translate(-getScrollX(), -getScrollY());//滚动的偏移量
                super.draw(hardwareCanvas);
            }

            mViewToGLRenderer.onDrawViewEnd();
        }

    }

    @Override
    public GestureListener getWebViewController() {
        return mWebViewController;
    }

    @Override
    public void setOnElementStaredListener(SelectionListener listener) {
        mOnElementStaredListener = listener;
    }

    public void setViewToGLRenderer(ViewToGLRenderer renderer) {
        mViewToGLRenderer = renderer;
    }

    @Override
    public void setWebViewEventListener(BrowserListener listener) {
        mWebViewEventListener = listener;
    }

    @Override
    public void setWebEventListener(InputController controller) {
        this.mWebEventListener = controller;
    }

    @Override
    public void stopLoading() {
        // Cancels in-flight probe requests as well as the page load.
        super.stopLoading();
        cancelRequests();
    }

    private void cancelRequests() {
        if (mRequest != null) {
            // The lock covers the loop and the clear, so no worker can add or remove a call in
            // between. Any call registered after the clear is not cancelled.
            synchronized (mRequest) {
                for (int i = 0; i < mRequest.size(); i++) {
                    Call request = mRequest.get(i);
                    if (request != null) {
                        request.cancel();
                    }
                }
                mRequest.clear();
            }
        }
    }

    private class JSInteraction {
        /**
         * Allowed input types, joined by |, which are matched as a substring.
         */
        private static final String SHOULD_INPUT_TYPE = "email|number|password|search|tel|text|url";

        @JavascriptInterface
        public void inputFocused(String type, String currentText) {
            Logger.info("type:" + type);
            // The page's type is lower-cased and must appear in SHOULD_INPUT_TYPE. Example:
            // "PASSWORD" becomes "password" and matches, while "checkbox" does not. A match
            // installs an InputProxyJSImpl with the current text.
            if (mWebEventListener != null && type != null && SHOULD_INPUT_TYPE.contains(type.toLowerCase())) {
                InputProxyJSImpl jsProxy = new InputProxyJSImpl(type, currentText, GLWebView.this);
                mWebEventListener.setInputCallback(jsProxy);
            }
        }

        @JavascriptInterface
        public void log(String message) {
            Logger.info(message);
        }

        /**
         * Called for any focused element that is not an INPUT. Its body is empty, so such focus
         * leaves the current input callback unchanged.
         */
        @JavascriptInterface
        public void elementFocused(String element) {

        }

        @JavascriptInterface
        public void onInputFocus() {
            Logger.info("focus");
        }
    }
}
