/*
 * Hosts a browser screen that switches between a home page and a web page by the visibility of the
 * container holding BrowserHomeFragment. When the container is visible, the page view is reset to
 * about:blank and the collect and refresh buttons are hidden; when it is gone, a page is shown.
 * The page view is either a NormalViewWebView from the layout or a NullNormalView over a Chromium
 * texture, chosen by a preference read in onCreate before onCreateView inflates. Title changes go
 * to the presenter's recordVisit and collect clicks to setLoading, while the presenter answers
 * through showTitle and showLoading.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.browser.NoOpBrowserListener;
import cn.obronex.imageviewer.app.browser.normalbrowser.data.BrowserDataActivity;
import cn.obronex.imageviewer.app.browser.normalbrowser.search.BrowserSearchActivity;
import cn.obronex.imageviewer.app.view.CustomProgressBar;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.storage.Logger;

import org.chromium.content_shell.custom.ChromiumContentShellTextureView;

public class NormalBrowserFragment extends BaseFragment implements WebContract.WebView2 {
    /**
     * Read in onCreate with a default of true; it picks both the layout to inflate and the page
     * view implementation.
     */
    private boolean useChromium;
    /**
     * Assigned only through onResult; it is used from onViewCreated onward, so it must be set by
     * then.
     */
    private WebContract.WebPresenter presenter;
    private TextView searchHint;
    private NormalView webView;
    private ImageView exitButton;
    private ImageView collectButton;
    private FrameLayout container;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private ImageView moreButton;
    private ImageView vrButton;
    private ImageView homeButton;
    private LinearLayout bottomBarMore;
    private LinearLayout historyBottomMore;
    private LinearLayout collectBottomMore;
    private LinearLayout exitBottomMore;
    private FrameLayout maskMore;

    public static NormalBrowserFragment newInstance() {
        return new NormalBrowserFragment();
    }

    private CustomProgressBar progressBar;

    /**
     * Needs every view field from initViews to be assigned, which is why initViews calls it last.
     */
    private void setListeners() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is the presenter's last collect result: selected
                // makes setLoading remove the page, unselected adds it.
                presenter.setLoading(collectButton.isSelected());
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reloads in page mode; while the home container shows, the page view holds
                // about:blank.
                if (container.getVisibility() != View.VISIBLE) {
                    webView.stopLoading();
                    webView.reload();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.stopLoading();
                webView.goBack();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.stopLoading();
                webView.goForward();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the container; the global layout listener below notices the change
                // and resets the page view.
                container.setVisibility(View.VISIBLE);
            }
        });

        // The tag holds the last seen visibility so changes can be detected on layout
        container.setTag(container.getVisibility());
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int curVisibility = container.getVisibility();
                // The tag is the boxed visibility from the previous check, so the work runs once
                // per change. Example: the tag is VISIBLE and showTitle sets GONE; the next layout
                // finds a mismatch, stores GONE and shows the collect and refresh buttons.
                if ((Integer) container.getTag() != curVisibility) {
                    container.setTag(container.getVisibility());
                    if (curVisibility == View.VISIBLE) {
                        webView.stopLoading();
                        // When the view later reports about:blank through onUrlChanged, the
                        // history is cleared there.
                        webView.loadUrl("about:blank");
                        searchHint.setText("输入网址搜索");
                        progressBar.setVisibility(View.GONE);
                        collectButton.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                    } else {
                        collectButton.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        maskMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mask toggles through the more button, so tapping outside the panel closes it
                // the same way.
                moreButton.callOnClick();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New open state of the panel, the inverse of the button's selected flag. Opening
                // shows the mask and panel, makes back, forward, vr and home INVISIBLE so they
                // keep their space, and disables vr and home; closing reverses each step.
                boolean visibility = !moreButton.isSelected();
                maskMore.setVisibility(visibility ? View.VISIBLE : View.GONE);
                moreButton.setSelected(visibility);
                bottomBarMore.setVisibility(visibility ? View.VISIBLE : View.GONE);
                backButton.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
                forwardButton.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
                vrButton.setEnabled(!visibility);
                vrButton.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
                homeButton.setEnabled(!visibility);
                homeButton.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
            }
        });
        historyBottomMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BrowserDataActivity.class);
                // The history entry opens BrowserDataActivity with page extra 1, the collect entry
                // below with 0.
                intent.putExtra("cn.obronex.imageviewer.app.browser.normalbrowser.data.BrowserDataActivity.EXTRA_PAGE", 1);
                startActivity(intent);
            }
        });
        collectBottomMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BrowserDataActivity.class);
                intent.putExtra("cn.obronex.imageviewer.app.browser.normalbrowser.data.BrowserDataActivity.EXTRA_PAGE", 0);
                startActivity(intent);
            }
        });
        exitBottomMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        webView.setWebViewEventListener(new NoOpBrowserListener() {

            @Override
            public void onReady() {
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // Progress is on the 0 to 100 scale set in initViews; back and forward
                // availability is refreshed on each update.
                progressBar.setCurrent(newProgress);
                backButton.setEnabled(webView.canNavigateBack(false));
                forwardButton.setEnabled(webView.canGoForward());
            }

            @Override
            public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int deltaX, int deltaY) {
            }

            @Override
            public void onTitleChanged(String title) {
                // Every title change records the current URL, and the presenter's answer later
                // re-enables and sets the collect button.
                presenter.recordVisit(webView.getUrl(), title);
            }

            @Override
            public void onReceivedError(String url, int errorCode, String description) {
            }

            @Override
            public void onIconReceived(String title, Bitmap icon) {
                // Skips the about:blank of home mode; a null title still passes and clears the
                // hint text. The collect button stays disabled until showLoading runs.
                if (title == null || !title.equals("about:blank")) {
                    searchHint.setText(title);
                    progressBar.setVisibility(View.VISIBLE);
                    collectButton.setEnabled(false);
                }
            }

            @Override
            public void onUrlChanged(String url) {
                progressBar.setVisibility(View.GONE);
                // Reaching about:blank means home mode, so clearing history stops back from
                // returning to earlier pages.
                if (url != null && url.equals("about:blank")) {
                    Logger.error("home clicked, clear history");
                    webView.clearHistory();
                }
                backButton.setEnabled(webView.canNavigateBack(false));
                forwardButton.setEnabled(webView.canGoForward());
            }
        });
    }

    private void initViews(View root) {
        container = (FrameLayout) root.findViewById(R.id.container);

        LinearLayout searchLayout = (LinearLayout) root.findViewById(R.id.ll_search_background);
        searchHint = (TextView) searchLayout.findViewById(R.id.tv_search_hint);
        progressBar = (CustomProgressBar) root.findViewById(R.id.progress_bar);
        // Max 100 matches the values from onProgressChanged; the bar stays hidden until
        // onIconReceived shows it.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);

        // With the preference off, the view comes from the layout. With it on, a NullNormalView
        // wraps the layout's texture view at full screen size and is set up with about:blank as
        // its title.
        if (!useChromium) {
            webView = (NormalViewWebView) root.findViewById(R.id.web_view);
        } else {
            ChromiumContentShellTextureView texture = (ChromiumContentShellTextureView) root.findViewById(R.id.texture);
            webView = new NullNormalView(getActivity(), texture, DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
            ((NullNormalView) webView).setup();
            ((NullNormalView) webView).setTitle("about:blank");
        }

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), BrowserSearchActivity.class);
                // The hint text, either the current page title or the placeholder, is passed on as
                // the URL extra.
                intent.putExtra("cn.obronex.imageviewer.app.browser.BrowserSearchActivity.EXTRA_URL", searchHint.getText());
                v.getContext().startActivity(intent);
            }
        });
        exitButton = (ImageView) root.findViewById(R.id.browser_exit);
        collectButton = (ImageView) root.findViewById(R.id.iv_browser_collect);
        refreshButton = (ImageView) root.findViewById(R.id.browser_refresh);
        backButton = (ImageView) root.findViewById(R.id.browser_backward);
        forwardButton = (ImageView) root.findViewById(R.id.browser_forward);
        // Needs webView assigned above; these states are refreshed again on progress and URL
        // changes.
        backButton.setEnabled(webView.canNavigateBack(false));
        forwardButton.setEnabled(webView.canGoForward());
        moreButton = (ImageView) root.findViewById(R.id.browser_more);
        vrButton = (ImageView) root.findViewById(R.id.browser_vr);
        homeButton = (ImageView) root.findViewById(R.id.browser_home);
        maskMore = (FrameLayout) root.findViewById(R.id.fl_mask_more);
        bottomBarMore = (LinearLayout) root.findViewById(R.id.ll_bottom_bar_more);
        historyBottomMore = (LinearLayout) bottomBarMore.findViewById(R.id.browser_history_bottom_more);
        collectBottomMore = (LinearLayout) bottomBarMore.findViewById(R.id.browser_collect_bottom_more);
        exitBottomMore = (LinearLayout) bottomBarMore.findViewById(R.id.browser_exit_bottom_more);


        // The home page lives in the container, so showing or hiding the container switches
        // between home and page modes.
        BrowserHomeFragment browserFragment = BrowserHomeFragment.newInstance();
        new HomePresenterImpl(browserFragment);
        getChildFragmentManager().beginTransaction().add(R.id.container, browserFragment).commit();

        setListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot;
        // useChromium is already set, since onCreate runs before onCreateView.
        if (useChromium) {
            viewRoot = inflater.inflate(R.layout.fragment_webview_chromium, container, false);
        } else
            viewRoot = inflater.inflate(R.layout.fragment_webview, container, false);
        initViews(viewRoot);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // openSection leads to showTitle with the presenter's URL, which loads the URL, or shows
        // the placeholder hint when it is null.
        presenter.openSection();
    }


    @Override
    public void onResult(WebContract.WebPresenter p) {
        this.presenter = p;
    }

    /**
     * Handles back in priority order: close the more panel, go back in page history, then return
     * to home. It returns false for other keys or when home already shows, leaving the key
     * unhandled.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bottomBarMore.getVisibility() == View.VISIBLE) {
                moreButton.callOnClick();
            } else if (webView.canNavigateBack(false)) {
                webView.goBack();
            } else if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void showTitle(String title) {
        // A null title keeps the current mode and only resets the hint.
        if (title == null) {
            searchHint.setText("输入网址搜索");
        } else {
            // Hiding the container enters page mode; the layout listener then shows the collect
            // and refresh buttons.
            container.setVisibility(View.GONE);
            searchHint.setText(title);
            if (webView instanceof NullNormalView) {
                // NullNormalView loads directly only once its shell manager has an active shell;
                // before that the URL is only passed to setTitle.
                if (((NullNormalView) webView).createShellManager().getActiveShell() != null)
                    webView.loadUrl(title);
                else
                    ((NullNormalView) webView).setTitle(title);
            } else if (webView instanceof NormalViewWebView) {
                webView.loadUrl(title);
            }
            // Cleared after each load request made here; handleKeyDown relies on canNavigateBack
            // to choose between going back and returning home.
            webView.clearHistory();
        }
    }

    @Override
    public void showLoading(boolean loading) {
        // Re-enables the button that onIconReceived disabled; selected mirrors the presenter's
        // Boolean, which later decides add or remove in setLoading.
        collectButton.setEnabled(true);
        collectButton.setSelected(loading);
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Defaults to true when the preference is missing.
        useChromium = PrefsUtil.getBoolean(getActivity(), "normal_browser_use_chromium", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is paused and resumed along with the fragment.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposes the presenter's pending store work when the fragment stops.
        presenter.getSection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped before the page view is destroyed.
        stopLoading();
        webView.destroy();
    }
}
