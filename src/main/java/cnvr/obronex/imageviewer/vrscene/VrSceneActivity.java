package cnvr.obronex.imageviewer.vrscene;

import android.content.pm.ActivityInfo;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.obronex.imageviewer.app.browser.BrowserSetup;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.global.AppContext;
import cn.obronex.imageviewer.link.LinkManager;
import cn.obronex.imageviewer.push.Analytics;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.PageData;
import cn.obronex.storage.Logger;
import cn.obronex.vr.engine.SceneManager;
import cn.obronex.vr.engine.VrConfig;
import cn.obronex.vr.engine.VrEngine;
import cn.obronex.vr.engine.VrGlobals;
import cn.obronex.vr.engine.VrTips;
import cn.obronex.vr.runscene.PageNode;
import cn.obronex.vr.runscene.core.InteractionController;
import cn.obronex.vr.runscene.core.VrView;
import cn.obronex.vr.runscene.data.SceneData;
import cn.obronex.vr.runscene.registry.SceneRegistry;
import cn.obronex.vr.runscene.util.VolumeUtils;

import cnvr.obronex.imageviewer.lihai.common.AppConfig;
import cnvr.obronex.imageviewer.lihai.common.ProjectionHolder;
import cnvr.obronex.imageviewer.lihai.common.ViewportHolder;
import cnvr.obronex.imageviewer.lihai.listener.GalleryListener;
import cnvr.obronex.imageviewer.lihai.listener.local.LocalImageListener;
import cnvr.obronex.imageviewer.lihai.listener.local.LocalVideoListener;
import cnvr.obronex.imageviewer.lihai.listener.overview.PocketListener;
import cnvr.obronex.imageviewer.lihai.listener.pocket.CollectionComicListener;
import cnvr.obronex.imageviewer.lihai.listener.pocket.CollectionImageListener;
import cnvr.obronex.imageviewer.lihai.listener.pocket.CollectionVideoListener;
import cnvr.obronex.imageviewer.lihai.listener.pocket.DownloadImageListener;
import cnvr.obronex.imageviewer.lihai.page.CategorySceneResolver;
import cnvr.obronex.imageviewer.lihai.page.LoadingPage;
import cnvr.obronex.imageviewer.lihai.page.route.PageScene;
import cnvr.obronex.imageviewer.lihai.page.channel.ChannelHomePage;
import cnvr.obronex.imageviewer.lihai.page.classify.ClassifyData;
import cnvr.obronex.imageviewer.lihai.page.classify.ClassifyDetail3Page;
import cnvr.obronex.imageviewer.lihai.page.classify.ClassifyDetailPage;
import cnvr.obronex.imageviewer.lihai.page.classify.ClassifyPage;
import cnvr.obronex.imageviewer.lihai.page.classify.TimelinePage;
import cnvr.obronex.imageviewer.lihai.page.comic.ComicListPage;
import cnvr.obronex.imageviewer.lihai.page.comic.ComicSelectPage;
import cnvr.obronex.imageviewer.lihai.browse.GalleryData;
import cnvr.obronex.imageviewer.lihai.page.gallery.GalleryPage;
import cnvr.obronex.imageviewer.lihai.page.mine.MinePage;
import cnvr.obronex.imageviewer.lihai.page.module.ModulePage;
import cnvr.obronex.imageviewer.lihai.page.module.TempComicModulePage;
import cnvr.obronex.imageviewer.lihai.page.nav.PageDataFactory;
import cnvr.obronex.imageviewer.lihai.page.nav.PageTags;
import cnvr.obronex.imageviewer.lihai.page.pocket.PocketAddPage;
import cnvr.obronex.imageviewer.lihai.page.pocket.PocketClassPage;
import cnvr.obronex.imageviewer.lihai.page.pocket.PocketData;
import cnvr.obronex.imageviewer.lihai.page.pocket.PocketOverviewPage;
import cnvr.obronex.imageviewer.lihai.page.search.SearchPage;
import cnvr.obronex.imageviewer.lihai.page.tag.TagChoosePage;
import cnvr.obronex.imageviewer.lihai.page.tag.WebTagChoosePage;
import cnvr.obronex.imageviewer.lihai.page.video.VideoData;
import cnvr.obronex.imageviewer.lihai.page.video.VideoPage;
import cnvr.obronex.imageviewer.lihai.page.web.WebViewPage;
import cnvr.obronex.imageviewer.lihai.scene.house.ScreenHousePage;
import cnvr.obronex.imageviewer.lihai.state.VrState;

import com.umeng.message.PushAgent;

import java.util.Stack;

import vr.obronex.runscene.base.BaseVrActivity;
import vr.obronex.runscene.render.gl.util.debug.DebugFlags;
import vr.obronex.runscene.render.gl.util.debug.GlErrorChecker;

public abstract class VrSceneActivity extends BaseVrActivity
{
    private Looper looper;
    private Choreographer.FrameCallback frameCallback;
    /**
     * Drives frame pacing from a Choreographer on its own looper thread; the chain of callbacks
     * lives only while frameCallback is non-null.
     */
    private class FrameTicker implements Choreographer.FrameCallback {
        long lastFrameTime;
        int frameCounter;
        @Override
        public void doFrame(long frametime) {
            this.lastFrameTime = frametime;
            // Reposting first keeps the chain going; once release() nulls frameCallback no new
            // callback is posted and ticking stops.
            if (frameCallback != null){
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }
        int mDrawFrameIntervalInSync = AppConfig.getFrameInterval();
        // The flag is cleared before the mode is applied, so the render mode changes once per
        // interval change, not on every frame.
        if(AppConfig.frameIntervalDirty){
            AppConfig.frameIntervalDirty = false;
		  if(mDrawFrameIntervalInSync > 1)
		      getDisplay().setRenderMode(0);
		  else
		      getDisplay().setRenderMode(1);
        }
	  // with an interval set, only every n-th frame is rendered
	  if(mDrawFrameIntervalInSync > 1) {
			frameCounter++;
            if (frameCounter >= mDrawFrameIntervalInSync) {
                frameCounter = 0;
                getDisplay().requestRender();
            }
		  }
        }
    }

    @Override
    public InteractionController getInteractionController() {
        return VrState.getController();
    }

    /**
     * Choreographer.getInstance() needs a Looper on the calling thread, so Looper.prepare() must
     * run before the first post, and the callbacks then run on this thread.
     */
    private void startFrameThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.error("获取开始"+Looper.myLooper());
                Looper.prepare();
                // Kept so release() can quit this loop from another thread.
                looper = Looper.myLooper();
                Logger.error("帧 获取开始" + Thread.activeCount());
                frameCallback = new FrameTicker();
                Choreographer.getInstance().postFrameCallback(frameCallback);
                Looper.loop();
            }
        }).start();
    }

    /**
     * Paired with startFrameThread(): onResume starts a thread and onPause ends it. quitSafely
     * lets messages already due finish before the loop exits.
     */
    private void release() {
        Logger.error("帧 获取终止");
        frameCallback = null;
        if(looper != null){
            looper.quitSafely();
        }
    }

    public VrEngine vrEngine;
    public boolean vrActive;
    SceneManager sceneManager2 = SceneManager.getInstance();
    /**
     * Replays one stack entry onto the scene manager. The casts assume sceneData has the subclass
     * matching targetScene; any other type throws ClassCastException.
     */
    private void switchPage(String targetScene, SceneData sceneData)
    {
        switch(targetScene)
        {
            // Home and mine only reset the stack and return, so no page is switched to here.
            // Channel resets and then still switches below.
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_HOME":
                sceneManager2.resetTo(0);
                return;

            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_CHANNEL":
                sceneManager2.resetTo(0);
                break;

            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_COMIC_DETAIL":
                break;

            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET":
                ((PocketData) sceneData).setType(8);
                sceneData.setAdapter(new PocketListener(this));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_LOCAL":
                ((PocketData) sceneData).setType(4);
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_DOWNLOAD":
                ((PocketData) sceneData).setType(2);
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION":
                ((PocketData) sceneData).setType(1);
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_DOWNLOAD_DETIL_IMAGE":
                ((PocketData) sceneData).setType(258);
                sceneData.setAdapter(new DownloadImageListener(this));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION_DETAIL_IMAGE":
                ((PocketData) sceneData).setType(257);
                sceneData.setAdapter(new CollectionImageListener(this));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION_DETAIL_COMIC":
                ((PocketData) sceneData).setType(513);
                sceneData.setAdapter(new CollectionComicListener(this));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION_DETAIL_VIDEO":
                ((PocketData) sceneData).setType(769);
                sceneData.setAdapter(new CollectionVideoListener(this));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_LOCAL_DETAIL_IMAGE":
                ((PocketData) sceneData).setType(260);
                sceneData.setAdapter(new LocalImageListener(this));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_LOCAL_DETAIL_VIDEO":
                ((PocketData) sceneData).setType(516);
                sceneData.setAdapter(new LocalVideoListener(this));
                break;

            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_MINE":
                sceneManager2.resetTo(0);
                return;

            // Falls through into PAGE_SECTION on purpose; the resolved data replaces sceneData for
            // the switch below.
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_SECTION_CATEGORY":
                String title = ((ClassifyData) sceneData).getTitle();
                String category = ((ClassifyData) sceneData).getCategory();

                sceneData = CategorySceneResolver.resolveCategoryScene(this, title, category, sceneData);
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_SECTION":


                break;
            
            // Falls through so comic galleries also get the GalleryListener.
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_COMIC_GALLERY":
                ((GalleryData) sceneData).setSearchResult(true);
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_IMAGE_GALLERY":
                sceneData.setAdapter(new GalleryListener(((GalleryData) sceneData).getImages()));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_VIDEO_OVERVIEW":
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_VIDEO_LOCAL":
                // A zero duration is stored as -1.
                if (((VideoData)sceneData).getDuration() == 0L)
                    ((VideoData)sceneData).setDuration(-1L);
                break;
            default:
                break;
        }
        if (sceneData != null)
        {
            // getTag() and getCategory() must be non-null here. A module page whose category is
            // "漫画" is sent to the temporary comic module page instead.
            if (sceneData.getTag().equals("VR_page_module") && sceneData instanceof ClassifyData && ((ClassifyData) sceneData).getCategory().equals("漫画"))
            {
                sceneData.setTag("VR_page_module_tempcomic");
            }
            // Data is set on the page before switching, so the page sees its data when it becomes
            // current.
            getSceneHandler().getPage(sceneData.getTag()).setData(sceneData);
            sceneManager2.switchTo(this, sceneData.getTag());
        } else
        {
            // Null data is only logged; the current page stays as it is.
            new Exception("sceneData NULL").printStackTrace();
        }
    }
    @Override
    public void onSurfaceChanged(int width, int height)
    {
        super.onSurfaceChanged(width, height);
        ViewportHolder.getInstance().onSizeChanged(width, height);
        ProjectionHolder.getInstance().onSizeChanged(width, height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.error("进入VR模式毫秒数1：" + SystemClock.uptimeMillis());
        setSceneLifecycleCallback(new SceneLifecycleCallback(this));

        // Closes the home screen so it does not stay open under the VR activity.
        if (HomeActivity.getInstance() != null)
        {
            HomeActivity.getInstance().finish();
        }

        // Window feature and flags are set ahead of super.onCreate, since feature requests have to
        // come before any content view is set.
        displayMode = AppConfig.displayMode;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        super.onCreate(savedInstanceState);
        final PageScene renderScene = new PageScene("renderScene");
        setRenderScene(renderScene);

        // Cleared before the engine is created; onRenderDestroy only tears down when a renderer is
        // set.
        VrGlobals.Renderer = null;
        setSceneHandler(this);
        VrState.init(this);
        vrEngine = VrGlobals.createEngine();
        vrEngine.init();

        VrView display = getDisplay();
        display.setAlignmentMarkerEnabled(false);
        display.setSettingsButtonEnabled(false);
        display.setVRModeEnabled(true);
        display.setDistortionCorrectionEnabled(true);
        display.setElectronicDisplayStabilizationEnabled(false);

        // Both tag pages register under the same tag, so the stack push below finds a node either
        // way.
        if(AppConfig.useWebTagPage){
            renderScene.addNode(new WebTagChoosePage("VR_page_web_tag_choose"));
        }else{
            renderScene.addNode(new TagChoosePage("VR_page_web_tag_choose"));
        }
        renderScene.addNode(new ChannelHomePage("VR_page_channel_home"));
        renderScene.addNode(new ClassifyPage("VR_page_classify"));
        renderScene.addNode(new ClassifyDetailPage("VR_page_classify_detail"));
        renderScene.addNode(new GalleryPage("VR_page_gallery"));
        renderScene.addNode(new PocketClassPage("VR_page_pocket_class"));
        renderScene.addNode(new PocketOverviewPage("VR_page_pocket_OVERVIEW"));
        renderScene.addNode(new PocketAddPage("VR_page_pocket_Add"));
        renderScene.addNode(new MinePage("VR_page_mine"));
        renderScene.addNode(new VideoPage("VR_page_video"));
        renderScene.addNode(new ClassifyDetail3Page("VR_page_classify_detail3"));
        renderScene.addNode(new ComicSelectPage("VR_page_comic_selectview"));
        renderScene.addNode(new ComicListPage("VR_page_comic_listview"));
        renderScene.addNode(new LoadingPage("VR_page_loading"));
        renderScene.addNode(new ModulePage("VR_page_module"));
        renderScene.addNode(new TempComicModulePage("VR_page_module_tempcomic"));
        renderScene.addNode(new WebViewPage("VR_webview"));
        renderScene.addNode(new SearchPage("VR_page_search"));
        renderScene.addNode(new TimelinePage("VR_page_timeline"));
        // This page exists only when enabled; lookups of "screen_house" must allow for its
        // absence.
        if(AppConfig.screenHouseEnabled)
            renderScene.addNode(new ScreenHousePage("screen_house"));

        // The tag choose page is always the bottom of stack 0, under any pages replayed by
        // syncPageStack.
        SceneManager.getInstance().pushToStack(0, renderScene.getNode("VR_page_web_tag_choose"));

        //友盟统计使用
        PushAgent.getInstance(this).onAppStart();

        // Replays the saved stack before the nodes are initialised, so pages receive their data
        // before init runs.
        syncPageStack(renderScene);

        //渲染场景管理
        renderScene.init(this);
        for (PageNode pageNode : renderScene.getNodes().values())
        {
            pageNode.init(this);
        }

		vrEngine.setScene(getCurrentScene());

        vrEngine.start();
        vrEngine.initBluetooth(this);

        // The loading page is shown on top of the replayed stack, and the engine is pointed at the
        // scene again because the current scene has changed.
        sceneManager2.switchTo(this, "VR_page_loading");
        getSceneHandler().showPage("VR_page_loading");
        vrEngine.setScene(getCurrentScene());


        Logger.error("进入VR模式毫秒数2：" + SystemClock.uptimeMillis());
        if(!LinkManager.getInstance(AppContext.context).hasLinks()){
            LinkManager.getInstance(AppContext.context).refresh();
        }
        BrowserSetup.init(this);
        Logger.error("进入VR模式毫秒数2：" + SystemClock.uptimeMillis());

    }

    /**
     * Rebuilds the page stack from AccessStack. A null or empty page stack becomes a single home
     * entry. Any size mismatch with the data stack, including a fresh home entry with no data,
     * resets both to one home entry and one blank PageData, so the loop always has at least one
     * entry.
     */
    private void syncPageStack(PageScene renderScene){
        Stack<String> stack = AccessStack.getPageStack();

        Stack<PageData> dataStack = AccessStack.getDataStack();
        if(stack == null || stack.isEmpty()){
            stack = new Stack<>();
            stack.push("cn.obronex.imageviewer.vr.AccessStack.PAGE_HOME");
        }
        if(dataStack == null){
            dataStack = new Stack<>();
        }
        if(stack.size() != dataStack.size()){
            Logger.error("栈不正确");
            stack = new Stack<>();
            stack.push("cn.obronex.imageviewer.vr.AccessStack.PAGE_HOME");
            dataStack.clear();
            dataStack.push(new PageData());
        }
        for(String s:stack){
            Logger.info("curPageStack 栈 [" + s + "]");
        }
        // With page tags A, B, B, C only entries 0, 2 and 3 are replayed: an entry is skipped when
        // the next one has the same tag, and the last has no next.
        for(int i=0;i<stack.size();i++){
            String scene = stack.get(i);
            Logger.info("curPageStack 栈 [" + scene + "]");
            String forwordScene = null;
            if(i+1 < stack.size()){
                forwordScene = stack.get(i+1);
            }
            // only the last entry of consecutive entries with the same page tag is applied
            if(!PageTags.getPageTag(scene).equals(PageTags.getPageTag(forwordScene)) ){
                switchPage(scene, PageDataFactory.create(PageTags.getPageTag(scene), dataStack.get(i)));
            }
        }

        // Matches the retag in switchPage, but tests the data's title rather than its category.
        if(PageTags.getPageTag(stack.peek()).equals("VR_page_module") && dataStack.peek().getTitle().equals("漫画")){
            renderScene.showPage("VR_page_module_tempcomic");
        }else {
            renderScene.showPage(PageTags.getPageTag(stack.peek()));
        }
    }

    /**
     * Puts both cameras back at their default pose. setView gets the same eye and target as
     * position and lookAt so the view matrix matches the fields.
     */
    @Override
    public void resetCameras()
    {
        if (VrGlobals.mainCamera != null)
        {
            VrGlobals.mainCamera.position.set(0.0F, 0.0F, AppConfig.baseScale);
            VrGlobals.mainCamera.up.set(0.0F, 1.0F, 0.0F);
            VrGlobals.mainCamera.lookAt(0.0F, 0.0F, AppConfig.scaleDelta);
            VrGlobals.mainCamera.near = 0.1F;
            VrGlobals.mainCamera.far = 100000.0F;
            VrGlobals.mainCamera.setView(0.0F, 0.0F, AppConfig.baseScale, 0.0F, 0.0F, AppConfig.scaleDelta, 0.0F, 1.0F, 0.0F);
            VrGlobals.mainCamera.getTransform().idt();
            // Other code reads the main view from VrState.viewMatrix, so it is refreshed with
            // every reset.
            System.arraycopy(VrGlobals.mainCamera.getViewMatrix(), 0, VrState.viewMatrix, 0, VrState.viewMatrix.length);
        }
        if (VrGlobals.mainCamera != null)
        {
            // With alpha locked the UI camera sits offset at (0.15, -0.25) and uses the eye and
            // target depths from VrState.
            if (VrConfig.isAlphaLocked())
            {
                VrGlobals.uiCamera.position.set(0.15F, -0.25F, VrState.eyeZ);
                VrGlobals.uiCamera.up.set(0.0F, 1.0F, 0.0F);
                VrGlobals.uiCamera.lookAt(0.15F, -0.25F, VrState.targetZ);
                VrGlobals.uiCamera.near = 0.1F;
                VrGlobals.uiCamera.far = 100000.0F;
                VrGlobals.uiCamera.setView(VrGlobals.uiCamera.position.x, VrGlobals.uiCamera.position.y, VrGlobals.uiCamera.position.z, 0.15F, -0.25F, VrState.targetZ, VrGlobals.uiCamera.up.x, VrGlobals.uiCamera.up.y, VrGlobals.uiCamera.up.z);
                VrGlobals.uiCamera.getTransform().idt();
            } else
            {
                VrGlobals.uiCamera.position.set(0.0F, 0.0F, AppConfig.baseScale);
                VrGlobals.uiCamera.up.set(0.0F, 1.0F, 0.0F);
                VrGlobals.uiCamera.lookAt(0.0F, 0.0F, AppConfig.scaleDelta);
                VrGlobals.uiCamera.near = 0.1F;
                VrGlobals.uiCamera.far = 100000.0F;
                VrGlobals.uiCamera.setView(0.0F, 0.0F, AppConfig.baseScale, 0.0F, 0.0F, AppConfig.scaleDelta, 0.0F, 1.0F, 0.0F);
                VrGlobals.uiCamera.getTransform().idt();
            }
        }
    }

    @Override
    public void onRenderPause()
    {
        super.onRenderPause();
        if (vrEngine != null)
            vrEngine.pause();
        if (VrGlobals.Renderer != null)
        {
            VrGlobals.Renderer.setRunning(false);
        }
    }

    @Override
    public void onRenderResume()
    {
        super.onRenderResume();
        if (vrEngine != null)
            vrEngine.resume();
        if (VrGlobals.Renderer != null)
        {
            VrGlobals.Renderer.setRunning(true);
        }
    }

    /**
     * Clears static and singleton state so the next VR activity starts fresh. The renderer check
     * makes the GL teardown run only once. A NullPointerException inside it is caught, so the
     * resets after the block still run.
     */
    @Override
    public void onRenderDestroy()
    {
        super.onRenderDestroy();
        Logger.error("清除静态和单例变量");
        try
        {
            if(VrGlobals.Renderer != null){
                GlErrorChecker.check("check");
                VrGlobals.Renderer.destroy();
                VrGlobals.Renderer = null;
                SceneManager.getInstance().clear();
                VrGlobals.mainCamera = null;
                VrResources.getInstance().clear();
                Matrix.setIdentityM(VrGlobals.matrix, 0);
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }

        VrConfig.touchEnabled = true;
        VrState.release();
        SceneRegistry.clear();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // debug builds flip the sign of epsilon with the back or B key
        if(DebugFlags.enabled && ((event.getAction()==KeyEvent.ACTION_UP && event.getKeyCode() == 4) || (event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B))){
            VrConfig.epsilon *= -1;
            return true;
        }
        // On video and web pages the volume keys change volume in 0.1 steps and are consumed;
        // under input handler 2 the state manager is also reset.
        if(getSceneHandler().getCurrentNode().getClass() == VideoPage.class
                || getSceneHandler().getCurrentNode().getClass() == WebViewPage.class){
            if (KeyEvent.KEYCODE_VOLUME_DOWN == event.getKeyCode()){
                VolumeUtils.lower(this, 0.1f);
                if(VrState.get().getInputHandler() == 2){
                    VrState.get().getVrStateManager().reset();
                }
                return true;
            }
            if (KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode()){
                VolumeUtils.raise(this, 0.1f);

                if(VrState.get().getInputHandler() == 2){
                    VrState.get().getVrStateManager().reset();
                }
                return true;
            }
        }
        // Delete and Enter go to the normal dispatch.
        if((event.getKeyCode() == KeyEvent.KEYCODE_DEL
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
            return super.dispatchKeyEvent(event);
        }
        // Input handler 10 with camera state 2 leaves that state on the first key: gallery scenes
        // with the sensor in use go to state 3 and keep handler 10, others go to state 1 with
        // handler 0. The time is recorded so state 3 ignores keys for the next 200 ms.
        if(VrState.get().getInputHandler() == 10){
            if(VrState.get().getVrCameraController().getState() == 2){
                if(VrTips.hasUseSensor(this,true)){
                    if(SceneManager.getInstance().getCurrentScene().tag.contains("gallery")){
                        VrState.get().getVrCameraController().setState(3);
                        VrState.get().setInputHandler(10,false);
                    }else{
                        VrState.get().getVrCameraController().setState(1);
                        VrState.get().setInputHandler(0,false);
                    }
                }else {
                    VrState.get().getVrCameraController().setState(1);
                    VrState.get().setInputHandler(0,false);
                }
                lastKeyTime = SystemClock.uptimeMillis();
            }else if(VrState.get().getVrCameraController().getState() == 3){
                // Keys within 200 ms of entering state 3 do not leave it, so the event that caused
                // the switch is not taken as a second press.
                if(SystemClock.uptimeMillis()-lastKeyTime>200){
                    VrTips.getDisplayVrTips(this,false);
                    VrState.get().getVrCameraController().setState(1);
                    VrState.get().setInputHandler(0,false);
                }
            }
        }
        // Keys reach the engine only while vrActive.
        if (vrEngine != null && vrActive)
        {
            vrEngine.getInputDispatcher().dispatch(event);
            vrEngine.requestRender();
        }
        // Every other key is consumed here, back included, so the activity's default key handling
        // does not run for it.
        return true;
    }

    public long lastKeyTime = 0;
    
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
        startFrameThread();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
        release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The head tracker reset is posted to the UI thread.
        postOnUi(new Runnable() {
            @Override
            public void run() {
                getDisplay().resetHeadTracker();
            }
        });
    }
}
