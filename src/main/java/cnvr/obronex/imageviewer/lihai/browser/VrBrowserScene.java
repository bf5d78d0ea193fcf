/*
 * Runs a web browser inside a VR page scene. onStart builds the menu buttons, address bar,
 * keyboard hook and content plane, then creates either a GLWebView inside the activity's tagged
 * bottom frame layout or a ChromiumContentShell drawing to the renderer's surface, chosen by a
 * preference read in setRunScene. Gaze events on the content plane become hover, click, delayed
 * stare and edge-scroll requests, with plane coordinates remapped as -(v - 0.5), and every web
 * view call is posted to the UI thread through the run scene. Three inner listeners carry browser
 * events back: they update the loading bar, navigation buttons, address text and the edge flags
 * used for edge scrolling, and route page text input to the VR keyboard through the shared
 * pendingInput field. refreshFrame destroys the web view and clears that input state.
 */
package cnvr.obronex.imageviewer.lihai.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.obronex.api.net.DefaultVideo;
import cn.obronex.api.net.FullVideo;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.imageviewer.app.browser.BrowserItem;
import cn.obronex.imageviewer.app.browser.InputCallback;
import cn.obronex.imageviewer.app.browser.InputController;
import cn.obronex.imageviewer.app.browser.NoOpBrowserListener;
import cn.obronex.imageviewer.app.browser.SelectionListener;
import cn.obronex.imageviewer.app.browser.vrbrowser.ChromiumContentShell;
import cn.obronex.imageviewer.app.browser.vrbrowser.GLWebView;
import cn.obronex.imageviewer.app.browser.vrbrowser.VRWebView;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.a.a.link.LinkGroup;
import cn.obronex.vr.text.AbstractTextDrawer;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.math.Vector3;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vrkeyboard.obj.VrKeyboardView;

import cnvr.obronex.imageviewer.vrscene.VrSceneActivity;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.d.pages.RangeItemView;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.f.video.VideoPlayScene;
import cnvr.obronex.imageviewer.lihai.f.video.VideoSceneData;

import com.badlogic.gdx.backends.android.y;

/*
 * Vr频道的菜单界面和浏览器界面
 */
public class VrBrowserScene extends PageScene<WebScene> {
    /**
     * Uptime in milliseconds of the most recent code-0 pick event on the content plane.
     */
    private long lastFrameTime;

    VrBrowserScene(WebScene scene) {
        super(scene);
    }


    /**
     * Compared against differences of System.currentTimeMillis values; an unanswered stare also
     * expires after three times this delay.
     */
    private long stareDelay = GameConfig.maxTextureSize;     // 点击以后要间隔这么长的时间，这段时间里不会触发新的注视

    /**
     * Set when a stare request is sent; cleared by ElementStareListener, by refreshFrame, or once
     * three stare delays pass after the last click or stare.
     */
    private boolean isStaring; //正在注视状态
    /**
     * Wall-clock time of the last click or stare request. Both clickAt and the stare branch update
     * it, so a new stare must wait stareDelay after either.
     */
    private long lastClickTime;
    /**
     * Raw plane vector values captured when the stare request is sent. The eye button reuses them
     * for its click, and ElementStareListener uses them to place the picker group.
     */
    private float stareX, stareY; // 注视的位置

    /**
     * Percentage applied to the GLWebView text zoom. onPointerEvent changes it in steps of 10, so
     * 100 becomes 110 after key 13.
     */
    private int textZoom = 100;
    /**
     * These four flags are set by onLayoutChanged and reset to false on title, icon and URL
     * changes. While a flag is false, the matching edge zone of the content plane triggers edge
     * scrolling.
     */
    private boolean atTop;//是否滚动到网页顶部
    private boolean atBottom;//是否滚动到网页底部
    private boolean atRight;//是否滚动到网页最右侧
    private boolean atLeft;//是否滚动到网页最左侧


    /**
     * 点击指定坐标位置。
     */
    private void clickAt(final float x, final float y) {
        if (webView != null) {
            getRunScene().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.getWebViewController().click(x, y);
                }
            });
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Uses the same threading as clickAt but sends a hover and leaves lastClickTime alone, so
     * hovering does not postpone a stare.
     */
    private void hoverAt(final float x, final float y) {
        if (webView != null) {
            getRunScene().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.getWebViewController().hover(x, y);
                }
            });
        }
    }

    /**
     * Called from onGdxSetup while edgeDirection is nonzero. The direction code is the one chosen
     * in the content plane listener: 1 with the top flag, 2 bottom, 3 left, 4 right.
     */
    private void scrollTowardEdge(final int direction) {
        getRunScene().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.getWebViewController().stareAtEdge(direction);
            }
        });
    }

    /**
     * Binds textures and tap handlers to the shared webViewPiece buttons by fixed index: 0 exit, 1
     * back, 2 forward, 3 home, 4 refresh, 5 viewpoint, 6 scroll to top. It then sets up the stare
     * picker, address bar, keyboard callback and web view. Web view creation is posted to the UI
     * thread, so webView stays null until that runnable runs, and the handlers check for null.
     */
    private void initMenu() {
        final RangeItemView mScene = ImageViewerScene.getSceneController().webViewPiece;
        // 退出按钮
        Chartlet btn_exit = (Chartlet) mScene.getButtons().get(0);
        SceneBinder.attachModel(btn_exit, "mo/image/webview/browser_btn_exit.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int i) {
                onDetach(getRunScene());
            }
        });

        // 后退按钮
        Chartlet btn_back = (Chartlet) mScene.getButtons().get(1);
        SceneBinder.attachModel(btn_back, "mo/image/webview/browser_btn_back.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int i) {
                // Back delegates to goBack, which posts to the UI thread and stops any load first.
                goBack();
            }
        });

        // 前进按钮
        SceneBinder.attachModel(((Chartlet) mScene.getButtons().get(2)), "mo/image/webview/browser_btn_forward.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int i) {
                // Forward stops any in-progress load before goForward, as goBack does, and runs on
                // the UI thread like every other web view call here.
                getRunScene().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null && webView.canGoForward()) {
                            webView.stopLoading();
                            webView.goForward();
                        }
                    }
                });
            }
        });

        // 首页按钮
        SceneBinder.attachModel(((Chartlet) mScene.getButtons().get(3)), "mo/image/webview/browser_btn_home.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int i) {
                // 回到首页，加载预定义的URL
                getRunScene().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.stopLoading();
                            // Home loads GameConfig.helpUrl, the same URL the view starts with and
                            // the address bar first shows.
                            webView.loadUrl(GameConfig.helpUrl);
                        }
                    }
                });
            }
        });

        // 刷新按钮
        SceneBinder.attachModel(((Chartlet) mScene.getButtons().get(4)), "mo/image/webview/browser_btn_reflash.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int i) {
                getRunScene().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.stopLoading();
                            webView.reload();
                        }
                    }
                });
            }
        });


        // 视角按钮
        SceneBinder.attachModel(((Chartlet) mScene.getButtons().get(5)), "mo/image/popupmenu/videomenu/panel_viewpoint.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int i) {
                ComponentRegistry.startScheduler().switchState(0, true, false);
            }
        });

        // 回到顶部按钮
        SceneBinder.attachModel(((Chartlet) mScene.getButtons().get(6)), "mo/image/webview/browser_btn_top.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int i) {
                if (webView != null) {
                    getRunScene().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.getWebViewController().scrollToTop();
                        }
                    });
                }
            }
        });
        // The scroll-to-top button starts hidden and disabled. onLayoutChanged shows it once the
        // top offset exceeds 1000.
        final IndexedModel btn_top = mScene.getButtons().get(6);
        btn_top.setRenderable(false);
        btn_top.setEnabled(false);
        // 缓冲条
        SceneBinder.attachModelAlt(mScene.getSeekBar().getOwner(), "mo/image/popupmenu/videomenu/seekbar_loading.png");
        // 准星
        SceneBinder.attachModelAlt(mScene.getRangeItem().getRoot(), "mo/image/webview/browser_point_def.png");
        // 注视按钮
        SceneBinder.attachTexture(((Chartlet) mScene.getRangeItem().getItems().get(0)), "mo/image/btn_eye.png").setListener(new TapCallback() {
            @Override
            public void onTriggered(final Pickable pickable, int i) {
                // The eye button clicks at the stored stare point, not the current gaze. With -(v
                // - 0.5), a stare at (0.1, -0.2) clicks at (0.4, 0.7).
                float clickX = -(stareX - 0.5f);
                float clickY = -(stareY - 0.5f);
                clickAt(clickX, clickY);
                // After the click the picker is hidden and its tail receives event 1, which the
                // tail listener set in ElementStareListener uses to disable and detach itself. The
                // picker then stays inactive until the next successful stare.
                ImageViewerScene.getSceneController().webViewPiece.getRangeItem().setRender(false);
                ImageViewerScene.getSceneController().webViewPiece.getRangeItem().getTail().dispatchEvent(1);

                ImageViewerScene.getSceneController().webViewPiece.getRangeItem().setActive(false);
            }
        });
        // The picker starts hidden and inactive; ElementStareListener activates it after a stare
        // succeeds.
        mScene.getRangeItem().setRender(false);
        mScene.getRangeItem().setActive(false);

        mScene.getRangeItem().getTail().setPickable(false);

        // 状态条,链接
        mScene.getEditPiece().setAlign(AbstractTextDrawer.ALIGN_LEFT);
        mScene.getEditPiece().drawText(getRunScene(), GameConfig.helpUrl);
        // Tapping the address bar opens the VR keyboard prefilled with a scheme prefix.
        // pendingInput is not set here, so Enter treats the typed text as a URL to load.
        mScene.getEditPiece().setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int i) {
                getScene().setVrKeyboardVisible(true);
                ImageViewerScene.getKeyboardWrapper().getVrKeyboardView().showInit("http://", 1);
            }
        });

        // Enter hides the keyboard, then either loads the typed text as a URL (when no page field
        // asked for input) or hands it to the pending input callback and finishes it. Close
        // cancels any pending input. Both clear pendingInput, so the next Enter defaults to
        // navigation.
        if (ImageViewerScene.getKeyboardWrapper() != null) {
            ImageViewerScene.getKeyboardWrapper().getVrKeyboardView().setKeyboardCallback(new VrKeyboardView.KeyboardCallback() {
                @Override
                public void click(SceneNode child, String tag) {
                    switch (tag) {
                        case "enter":
                            getScene().setVrKeyboardVisible(false);

                            final String inPutText = ImageViewerScene.getKeyboardWrapper().getVrKeyboardView().getInPutText();
                            if (pendingInput == null) {
                                mScene.getEditPiece().drawText(getRunScene(), inPutText);
                                getRunScene().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl(inPutText);
                                    }
                                });
                            } else {
                                pendingInput.setInputContent(inPutText);
                                pendingInput.finishInput();
                            }
                            pendingInput = null;
                            break;
                        case "close":
                            getScene().setVrKeyboardVisible(false);
                            if (pendingInput != null) {
                                pendingInput.cancelInput();
                            }
                            pendingInput = null;
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void look(SceneNode child, String tag) {

                }

                @Override
                public void unLook(SceneNode child, String tag) {
                }
            });
        }
        // The image holder is both render target and size source. GLWebView is laid out at three
        // times its size, so a 512×512 holder gives a 1536×1536 view, while ChromiumContentShell
        // gets the holder's surface and exact size.
        final TextureRenderer renderer = mScene.getImageHolder();
        renderer.setSpriteBatch(ComponentRegistry.primaryView);
        renderer.setReady(true);
        getRunScene().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // useChromium comes from the preference read in setRunScene, so setRunScene has to
                // run before onStart.
                if (!useChromium) {
                    webView = new GLWebView(getRunScene().getContext());

                    Logger.error("初始字体值" + ((GLWebView) webView).getSettings().getTextZoom());
                    FrameLayout frameLayout = null;
                    // The GLWebView is attached under the activity's content view, inside the
                    // frame layout found by its tag.
                    if (getRunScene() instanceof Activity) {
                        frameLayout = ((FrameLayout) (((Activity) getRunScene()).
                                findViewById(android.R.id.content)).findViewWithTag("bottomframelayout"));
                    } else {
                        new Exception("必须传入Activity").printStackTrace();
                    }
                    ((GLWebView) webView).setLayoutParams
                            (new ViewGroup.LayoutParams(renderer.getWidth() * 3, renderer.getHeight() * 3));
                    frameLayout.addView((GLWebView) webView);
                    ((GLWebView) webView).setViewToGLRenderer(renderer);
                    webView.loadUrl(GameConfig.helpUrl);
                    ((GLWebView) webView).requestFocus();
                    Logger.error("当前字体值" + ((GLWebView) webView).getSettings().getTextZoom());
                } else {
                    webView = new ChromiumContentShell(getRunScene().getContext(), renderer.getSurface(), renderer.getWidth(), renderer.getHeight());
                    // The scroll distance preference defaults to 10. startup is called before
                    // launchShell loads the help URL.
                    int scrollDistance = PrefsUtil.getInt(getRunScene().getContext(), "vr_browser_scroll_distance", 10);
                    ((ChromiumContentShell) webView).setScrollDistance(scrollDistance);
                    ((ChromiumContentShell) webView).startup();
                    ((ChromiumContentShell) webView).launchShell(GameConfig.helpUrl);
                }
                // Listeners are attached after either kind of view is created. Stare selections
                // are delivered only if stareEnabled is true at this moment.
                webView.setWebEventListener(new WebEventListener());
                webView.setWebViewEventListener(new WebViewEventListener(mScene));
                if (stareEnabled) {
                    webView.setOnElementStaredListener(new ElementStareListener(mScene));
                }
            }
        });

        // The content plane starts unpickable. Its enabled state is later toggled by load progress
        // (enabled above 35) and by icon events (disabled).
        final Chartlet bodyPlane = mScene.getContentPiece();
        bodyPlane.setPickable(false);
        bodyPlane.setListener(new Pickable.PickListener() {
            private boolean hoverToggle;

            // Code 0 is treated as a continuous gaze update. Code 1 stops edge scrolling and calls
            // GameConfig.setInteractive(true). Code 100 clicks at the gaze point.
            @Override
            public void callBack(Pickable pickable, int i) {
                switch (i) {
                    case 0:
                        lastFrameTime = SystemClock.uptimeMillis();
                        com.badlogic.gdx.math.Vector3 vec = ((Chartlet) pickable).getVector();
                        boolean skip = false;

                        // A zone counts only if the page is not already at that edge, and the
                        // first match in the order top, bottom, left, right wins. For example,
                        // gaze (0.5, 0.4) with atTop false selects 1, even though x also lies in
                        // the left zone.
                        if (edgeScrollEnabled) {
                            if (!atTop && vec.y > 0.375) {//上下范围 -0.375到0.375
                                edgeDirection = 1;
                                skip = true;
                            } else if (!atBottom && vec.y < -0.375) {
                                edgeDirection = 2;
                                skip = true;
                            } else if (!atLeft && vec.x > 0.4375) {
                                edgeDirection = 3;
                                skip = true;
                            } else if (!atRight && vec.x < -0.4375) {
                                edgeDirection = 4;
                                skip = true;
                            }
                        }
                        // Outside any active zone the edge scroll stops. Inside a zone, hover and
                        // stare are skipped.
                        if (!skip) {
                            edgeDirection = 0;
                        }

                        if (!skip && stareEnabled) {

                            // A stare that never produced a selection expires after three stare
                            // delays since the last click or stare, which allows a new one.
                            if (isStaring && System.currentTimeMillis() - lastClickTime > stareDelay * 3) {
                                isStaring = false;
                            }

                            // Same mapping as clicks: the plane centre (0, 0) maps to (0.5, 0.5).
                            final float hoverX = -(vec.x - 0.5f);
                            final float hoverY = -(vec.y - 0.5f);
                            // 隔一帧悬停一次
                            if (hoverToggle) {
                                hoverAt(hoverX, hoverY);
                            }
                            hoverToggle = !hoverToggle;

                            //注视状态，加一个延迟避免误触发注视
                            if (ComponentRegistry.renderer.visible && !isStaring && System.currentTimeMillis() - lastClickTime > stareDelay) {
                                isStaring = true;
                                com.badlogic.gdx.math.Vector3 gaze = ((Chartlet) pickable).getVector();//注视点在平面上的位置
                                stareX = gaze.x;
                                stareY = gaze.y;
                                Logger.error("凝视：" + gaze.toString() + System.currentTimeMillis());
                                getRunScene().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.getWebViewController().stareAtPosition(hoverX, hoverY);
                                    }
                                });
                                lastClickTime = System.currentTimeMillis();
                            }
                        }
                        break;
                    case 1:
                        edgeDirection = 0;

                        //设置触控沿着webview内部
                        GameConfig.setInteractive(true);
                        break;
                    case 100:
                        com.badlogic.gdx.math.Vector3 v1 = ((Chartlet) pickable).getVector();
                        Logger.error("点击：" + v1.toString() + System.currentTimeMillis() + "!!!!!!!!!!!!!!!!!!!");
                        // Uses the same remapping as hover, so the click lands where the gaze
                        // currently is.
                        float clickX = -(v1.x - 0.5f);
                        float clickY = -(v1.y - 0.5f);
                        clickAt(clickX, clickY);
                        break;
                    default:
                        break;
                }
            }
        });
        mScene.setRender(true);
    }

    /**
     * Current edge-scroll direction: 0 means none, 1 to 4 as chosen in the content plane listener.
     * onGdxSetup requests a scroll each time it runs while this is nonzero.
     */
    private int edgeDirection;

    @Override
    public void onPointerEvent(int pointer, int keyCode, boolean value) {
        if (webView instanceof GLWebView) {
            ImageViewerScene.getSceneController().webViewPiece.getImageHolder();

            switch (keyCode) {
                case 13:
                    textZoom += 10;
                    break;
                case 14:
                    textZoom -= 10;
                    break;
                default:
                    break;
            }

            getRunScene().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((GLWebView) webView).getSettings().setTextZoom(textZoom);

                    Logger.error("当前字体 " + ((GLWebView) webView).getSettings().getTextZoom());
                }
            });
            ((VrSceneActivity) getRunScene()).vrEngine.showMessage("当前字体 " + ((GLWebView) webView).getSettings().getTextZoom());
        }
    }

    /**
     * Within this class it is assigned only inside UI-thread runnables. It is null before
     * initMenu's runnable runs and after refreshFrame's runnable.
     */
    VRWebView webView;

    @Override
    public void setRunScene(SceneHost host) {
        // Reads the Chromium preference (default true) into a static field, so the choice is
        // shared by all instances and takes effect at the next initMenu.
        super.setRunScene(host);
        useChromium = PrefsUtil.getBoolean(host.getContext(), "vr_browser_use_chromium", true);
    }

    /**
     * Holds the input's current text between setInputCallback and its posted runnable, which shows
     * the text in the keyboard and then clears it.
     */
    private String totalText;

    /**
     * Calls the web view controller on the caller's thread, unlike the other web view calls in
     * this class.
     */
    public void scrollBy(int x, int y) {
        if (webView != null) {
            webView.getWebViewController().scroll(x, y);
        }
    }

    /**
     * Callback of a page field waiting for keyboard text; null means Enter navigates instead.
     * WebEventListener sets it, the keyboard callback consumes it, and refreshFrame clears it.
     */
    private InputCallback pendingInput;

    private class WebEventListener implements InputController {
        @Override
        public void setInputCallback(InputCallback output) {
            Logger.error("1!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            pendingInput = output;
            if (pendingInput != null) {
                try {
                    pendingInput.getTotalText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                totalText = pendingInput.getTotalText();
            }
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    ImageViewerScene.getKeyboardWrapper().getVrKeyboardView().showInit(totalText == null ? "" : totalText, 1);
                    totalText = null;

                    getScene().setVrKeyboardVisible(true);
                }
            });
        }

        @Override
        public void setSearchText(String text) {

            if (text == null) {
                return;
            }

            final FullVideo video = new FullVideoWrapper(new DefaultVideo(Uri.parse(text)), text);
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    if (!SceneStack.getInstance().getCurrentScene().name.equals("VR_page_video")) {
                        VideoSceneData vsd = new VideoSceneData("VR_page_video");
                        vsd.setSource(video);
                        Logger.error("2!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        SceneStack.getInstance().pushScene(getRunScene(), vsd, false);
                    } else {
                        ((VideoPlayScene) ((VrSceneBase) SceneStack.getInstance().getCurrentScene()).getHolder()).enqueue(video);
                    }
                }
            });

        }
    }

    /**
     * Keeps the browser controls in step with page events; most scene changes are posted through
     * postOnUi, while the edge flags are written directly.
     */
    private class WebViewEventListener extends NoOpBrowserListener {
        private final RangeItemView scene;

        public WebViewEventListener(RangeItemView scene) {
            this.scene = scene;
        }

        @Override
        public void onPageStart() {
        }

        @Override
        public void onProgressChanged(final int progress) {
            Logger.error("5!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + progress);
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    scene.getSeekBar().setIndex(progress);
                    if (progress > 35 && scene.getLoadingBar().isRenderable()) {
                        scene.getLoadingBar().setRenderable(false);
                        scene.getContentPiece().setEnabled(true);
                    }
                }
            });
        }

        @Override
        public void onRectChanged(int width, int height, int oldWidth, int oldHeight) {
        }

        @Override
        public void onLayoutChanged(int l, int t, int r, int b, int head, int total) {

            IndexedModel btn_top = scene.getButtons().get(6);
            if (t > 1000) {
                btn_top.setRenderable(true);
                btn_top.setEnabled(true);
            } else {
                btn_top.setRenderable(false);
                btn_top.setEnabled(false);
            }
            atTop = t <= 0;
            atLeft = l <= 0;
            atBottom = (t + b) >= total;
            atRight = (l + r) < head ? false : true;

            Logger.error("最顶" + atTop + ",底" + atBottom + ",左" + atLeft + ",右" + atRight);
        }


        @Override
        public void onTitleChanged(String url) {
            Logger.error("4!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            // A new title, icon or URL clears all edge flags until the next layout report, which
            // re-enables every edge zone.
            atTop = atBottom = atLeft = atRight = false;
        }

        @Override
        public void onError(String url, int errorCode, String description) {
            Logger.error("7!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }

        @Override
        public void onIconReceived(final String url, Bitmap icon) {
            // Records the page and shows its address, replacing URLs under one fixed prefix with a
            // fixed homepage address. It then shows the loading bar again, disables content during
            // the load and hides the stare picker.
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    String url2 = url;
                    getScene().getTextSceneData().createPage(url2);
                    String url_ = url.startsWith("http://viewer.example/android/imageviewer/webview/") ? "http://viewer.example/homepage" : url2;
                    scene.getEditPiece().drawText(getRunScene(), url_);

                    scene.getSeekBar().getOwner().setRenderable(true);
                    scene.getLoadingBar().setRenderable(true);
                    scene.getContentPiece().setEnabled(false);//防止加载过程中点击内容

                    scene.getRangeItem().setRender(false);
                    scene.getRangeItem().getTail().dispatchEvent(1);
                }
            });
            Logger.error("3!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            atTop = atBottom = atLeft = atRight = false;
        }

        @Override
        public void onUrlChanged(String url) {

            // Hides the seek bar and refreshes the back and forward buttons for the new history
            // state.
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    scene.getSeekBar().getOwner().setRenderable(false);
                }
            });

            updateNavButtons();

            Logger.error("6!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

            atTop = atBottom = atLeft = atRight = false;
        }
    }

    /**
     * 元素被注视的回调
     */
    private class ElementStareListener implements SelectionListener {

        private final RangeItemView scene;

        public ElementStareListener(RangeItemView scene) {
            this.scene = scene;
        }

        @Override
        public void onItemSelected(final BrowserItem item) {
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    Logger.error("!!!!!!!!!!!!!!!!!!!!!! 凝视成功");
                    Logger.debug("long click hit: " + item.getIndex() + " extra:" + item.getText());
                    switch (item.getIndex()) {
                        default: {
                            // show element-picker windows
                            final LinkGroup group = scene.getRangeItem();

                            Vector3 trans = group.getLocalTransData().getPosition();
                            Chartlet plane = scene.getContentPiece();

                            float scaleX = plane.getTransformScaleX();
                            float scaleY = plane.getTransformScaleY();
                            Vector3 v3 = plane.getTransform().getPosition();
                            float x = v3.x;
                            float y = v3.y;

                            trans.set((scaleX * stareX + x) * 1, (y + scaleY * stareY) * 1, trans.z);
                            group.getLocalTransData().calculate();
                            group.updateTransData();
                            group.updateChildrenTransData();
                            group.setActive(true);
                            // The tail disables itself and drops this listener on event 1, which
                            // the eye button and onIconReceived dispatch.
                            group.getTail().setListener(new Pickable.PickListener() {
                                @Override
                                public void callBack(Pickable pickable, int i) {
                                    if (i == 1) {
                                        group.getTail().setEnabled(false);
                                        group.getTail().setListener((Pickable.PickListener) null);
                                    }
                                }
                            });

                            isStaring = false;
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Called from onUrlChanged. Enabled buttons get resetIndices and disabled ones reverseIndices,
     * then both are set to index 0.
     */
    private void updateNavButtons() {
        final RangeItemView scene = ImageViewerScene.getSceneController().webViewPiece;
        if (webView != null && scene != null) {
            final IndexedModel btnBack = scene.getButtons().get(1);
            final boolean canBack = webView.canGoBack();
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    if (canBack) {
                        btnBack.setEnabled(true);
                        btnBack.resetIndices();
                    } else {
                        btnBack.setEnabled(false);
                        btnBack.reverseIndices();
                    }
                    btnBack.setIndex(0, true);

                }
            });

            // canGoForward is read before posting, so the posted task uses the value from this call.
            final IndexedModel btnFore = scene.getButtons().get(2);
            final boolean canFore = webView.canGoForward();
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    if (canFore) {
                        btnFore.setEnabled(true);
                        btnFore.resetIndices();
                    } else {
                        btnFore.setEnabled(false);
                        btnFore.reverseIndices();
                    }
                    btnFore.setIndex(0, true);
                }
            });
        }
    }


    @Override
    public void refreshFrame() {
        super.refreshFrame();
        isStaring = false;

        ImageViewerScene.getSceneController().webViewPiece.getImageHolder().setReady(false);

        getRunScene().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    Logger.error("dispose WebView");
                    FrameLayout frameLayout = null;
                    if (getRunScene() instanceof Activity) {
                        frameLayout = ((FrameLayout) (((Activity) getRunScene()).
                                findViewById(android.R.id.content)).findViewWithTag("bottomframelayout"));
                    } else {
                        new Exception("必须传入Activity").printStackTrace();
                    }
                    webView.destroy();
                    if (webView instanceof GLWebView && frameLayout != null) {
                        frameLayout.removeView((GLWebView) webView);
                    }

                    webView = null;
                }
            }
        });
        pendingInput = null;
    }

    /**
     * useChromium is overwritten in setRunScene. stareEnabled is read when initMenu attaches
     * listeners, and edgeScrollEnabled on every gaze event.
     */
    private static boolean useChromium = true;
    public static boolean stareEnabled = true;
    public static boolean edgeScrollEnabled = true;

    public void goBack() {
        // Posted to the UI thread; does nothing when there is no view or no back history.
        this.getRunScene().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != webView && webView.canGoBack()) {
                    webView.stopLoading();// 如果存在在加载中的网页，则先停止刷新，否则将不能退回。
                    webView.goBack();
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Runs the superclass start first, then builds the whole browser UI and web view through
        // initMenu.
        super.onStart();
        initMenu();
    }

    @Override
    public void onGdxSetup(y graphics) {
        // Each call continues an active edge scroll while edgeDirection is nonzero.
        super.onGdxSetup(graphics);

        if (edgeDirection != 0) {
            scrollTowardEdge(edgeDirection);
        }
    }

    @Override
    public void onTrack() {
    }

}
