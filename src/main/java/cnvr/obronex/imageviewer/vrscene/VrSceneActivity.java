/*
 * Hosts the VR page graph: onCreate sets up a fullscreen landscape window and the VR display,
 * builds one skybox scene holding a node per page tag, rebuilds the page history kept in
 * AccessStack through syncPageStack and switchPage, then starts the engine on the loading page. A
 * looper thread started in onResume and stopped in onPause drives a Choreographer callback that
 * throttles rendering to GameConfig's frame interval, with a generation counter keeping stale
 * threads from installing. Key events pass through debug, volume, camera-state and engine stages
 * in that order, and the pause, resume and destroy hooks drive the engine and clear the statics in
 * VrGlobals and VrState.
 */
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
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.push.Analytics;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.VrPageState;
import cn.obronex.storage.Logger;
import cn.obronex.vr.engine.SceneManager;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.Interactive;
import cn.obronex.vr.control.PictureSettings;
import cn.obronex.vr.engine.VrEngine;
import cn.obronex.vr.engine.VrGlobals;
import cn.obronex.vr.runscene.SceneNode;
import cn.obronex.vr.runscene.intf.VRDisplay;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.runscene.scheduler.SchedulerHolder;
import cn.obronex.vr.runscene.utils.SystemControl;

import cnvr.obronex.imageviewer.lihai.common.ProjectionHolder;
import cnvr.obronex.imageviewer.lihai.common.ViewportHolder;
import cnvr.obronex.imageviewer.lihai.datasource.PagedDataSource;
import cnvr.obronex.imageviewer.lihai.b.local.LocalPhotoScene;
import cnvr.obronex.imageviewer.lihai.b.local.LocalVideoScene;
import cnvr.obronex.imageviewer.lihai.b.history.HistoryScene;
import cnvr.obronex.imageviewer.lihai.b.cloud.CloudAlbumScene;
import cnvr.obronex.imageviewer.lihai.b.cloud.CloudVideoItemScene;
import cnvr.obronex.imageviewer.lihai.b.cloud.CloudPanoItemScene;
import cnvr.obronex.imageviewer.lihai.b.cloud.CloudFolderScene;
import cnvr.obronex.imageviewer.lihai.page.CategorySceneResolver;
import cnvr.obronex.imageviewer.lihai.scene3.LoadingScene;
import cnvr.obronex.imageviewer.lihai.page.route.PageScene;
import cnvr.obronex.imageviewer.lihai.page.route.PageTagMap;
import cnvr.obronex.imageviewer.lihai.f.channel.ChannelSceneHost;
import cnvr.obronex.imageviewer.lihai.f.gallery.ChannelCategoryState;
import cnvr.obronex.imageviewer.lihai.f.gallery.CategoryFlowScene;
import cnvr.obronex.imageviewer.lihai.f.gallery.GalleryHost;
import cnvr.obronex.imageviewer.lihai.f.gallery.CategoryListScene;
import cnvr.obronex.imageviewer.lihai.f.gallery.FlowSceneController;
import cnvr.obronex.imageviewer.lihai.scene.comic.ChapterGridContainer;
import cnvr.obronex.imageviewer.lihai.scene.comic.ComicDetailContainer;
import cnvr.obronex.imageviewer.lihai.browse.GalleryData;
import cnvr.obronex.imageviewer.lihai.browse.GalleryScene;
import cnvr.obronex.imageviewer.lihai.f.grid.GridScene;
import cnvr.obronex.imageviewer.lihai.flow.pocket.GalleryScreen;
import cnvr.obronex.imageviewer.lihai.flow.pocket.FlowSceneData;
import cnvr.obronex.imageviewer.lihai.flow.pocket.GalleryPageData;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.scene.flow.VideoScene;
import cnvr.obronex.imageviewer.lihai.f.video.VideoSceneData;
import cnvr.obronex.imageviewer.lihai.f.video.HeadTrackingScene;
import cnvr.obronex.imageviewer.lihai.browser.WebScene;
import cnvr.obronex.imageviewer.lihai.scene.compass.DefaultCompassController;
import cnvr.obronex.imageviewer.lihai.scene3.VrSkyboxScene;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.state.VrState;


import com.umeng.message.PushAgent;

import java.util.Stack;

import vr.obronex.runscene.base.BaseVrActivity;

public abstract class VrSceneActivity extends BaseVrActivity
{
    /**
     * Looper of the current frame thread, set inside the synchronized block of startFrameThread
     * and quit by release.
     */
    private Looper looper;
    /**
     * Live frame callback; doFrame re-posts only while this is non-null, so release nulling it
     * ends the chain after the frame in progress.
     */
    private Choreographer.FrameCallback frameCallback;
    /**
     * Bumped by every startFrameThread and every release; a frame thread whose captured value no
     * longer matches gives up before installing its callback.
     */
    private int frameGeneration;
    /**
     * Re-posts itself on each vsync; with an interval above 1 it puts the display in render mode 0
     * and requests a render every n-th frame, otherwise it sets mode 1 and requests none itself.
     */
    private class FrameTicker implements Choreographer.FrameCallback {
        long lastFrameTime;
        int frameCounter;
        @Override
        public void doFrame(long frametime) {
            this.lastFrameTime = frametime;
            if (frameCallback != null){
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }
        int mDrawFrameIntervalInSync = GameConfig.getFrameInterval();
        // The dirty flag is cleared as it is read, so the render mode is switched once per change
        // in GameConfig rather than on every frame.
        if(GameConfig.frameIntervalDirty){
            GameConfig.frameIntervalDirty = false;
		  if(mDrawFrameIntervalInSync > 1)
		      getVrDisplay().setRenderMode(0);
		  else
		      getVrDisplay().setRenderMode(1);
        }
	  // with an interval set, only every n-th frame is rendered
	  if(mDrawFrameIntervalInSync > 1) {
			// With an interval of 3 the counter goes 1, 2, 3, then resets to 0 and renders, giving
			// one render per three vsyncs.
			frameCounter++;
            if (frameCounter >= mDrawFrameIntervalInSync) {
                frameCounter = 0;
                getVrDisplay().requestRender();
            }
		  }
        }
    }

    @Override
    public Interactive getInteractionController() {
        return VrState.getController();
    }

    /**
     * Takes a new generation under the activity lock before spawning, so a thread from an earlier
     * call that has not yet reached its lock sees a mismatch and exits.
     */
    private void startFrameThread(){
        final int generation;
        synchronized (this) {
            generation = ++frameGeneration;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.error("获取开始"+Looper.myLooper());
                // Choreographer.getInstance is per thread and needs a prepared looper on the
                // calling thread, so prepare must precede it.
                Looper.prepare();
                synchronized (VrSceneActivity.this) {
                    // Exits when release or a later start ran in between, leaving at most one
                    // thread holding the looper and callback fields.
                    if (generation != frameGeneration) {
                        return;
                    }
                    looper = Looper.myLooper();
                    Logger.error("帧 获取开始" + Thread.activeCount());
                    frameCallback = new FrameTicker();
                    // Only the first frame is posted here; FrameTicker re-posts itself from then
                    // on.
                    Choreographer.getInstance().postFrameCallback(frameCallback);
                }
                // Blocks running frame callbacks until release calls quitSafely on this looper.
                Looper.loop();
            }
        }).start();
    }

    /**
     * Shares the activity lock with the frame thread's setup block, so the generation bump, the
     * nulling of the callback and the quit never interleave with a thread installing itself.
     */
    private synchronized void release() {
        Logger.error("帧 获取终止");
        frameGeneration++;
        frameCallback = null;
        if(looper != null){
            looper.quitSafely();
        }
    }

    public VrEngine vrEngine;
    /**
     * Key events reach the engine's input dispatcher only while this is true.
     */
    public boolean vrActive;
    SceneManager sceneManager2 = SceneManager.getInstance();
    /**
     * Prepares the page data for one AccessStack page name and then switches to the node whose tag
     * is the data's target. HOME and MINE only reset the scene stack to depth 0 and return;
     * CHANNEL resets and still switches. The pocket pages cast the data to FlowSceneData and set a
     * mode, some also a listener. Two cases fall through on purpose: SECTION_CATEGORY into
     * SECTION, COMIC_GALLERY into IMAGE_GALLERY.
     */
    private void switchPage(String targetScene, PlaybackState sceneData)
    {
        switch(targetScene)
        {
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_HOME":
                sceneManager2.resetTo(0);
                return;

            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_CHANNEL":
                sceneManager2.resetTo(0);
                break;

            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_COMIC_DETAIL":
                break;

            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET":
                ((FlowSceneData) sceneData).setMode(8);
                sceneData.setListener(new HistoryScene(this));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_LOCAL":
                ((FlowSceneData) sceneData).setMode(4);
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_DOWNLOAD":
                ((FlowSceneData) sceneData).setMode(2);
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION":
                ((FlowSceneData) sceneData).setMode(1);
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_DOWNLOAD_DETIL_IMAGE":
                ((FlowSceneData) sceneData).setMode(258);
                sceneData.setListener(new CloudFolderScene(this));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION_DETAIL_IMAGE":
                ((FlowSceneData) sceneData).setMode(257);
                sceneData.setListener(new CloudVideoItemScene(this));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION_DETAIL_COMIC":
                ((FlowSceneData) sceneData).setMode(513);
                sceneData.setListener(new CloudAlbumScene(this));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_COLLECTION_DETAIL_VIDEO":
                ((FlowSceneData) sceneData).setMode(769);
                sceneData.setListener(new CloudPanoItemScene(this));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_LOCAL_DETAIL_IMAGE":
                ((FlowSceneData) sceneData).setMode(260);
                sceneData.setListener(new LocalPhotoScene(this));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_POCKET_LOCAL_DETAIL_VIDEO":
                ((FlowSceneData) sceneData).setMode(516);
                sceneData.setListener(new LocalVideoScene(this));
                break;

            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_MINE":
                sceneManager2.resetTo(0);
                return;

            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_SECTION_CATEGORY":
                String title = ((ChannelCategoryState) sceneData).getTitle();
                String category = ((ChannelCategoryState) sceneData).getCategory().getName();

                // The resolver's result replaces sceneData and is what receives the target lookup
                // below; the casts above require the incoming data to be a ChannelCategoryState.
                sceneData = CategorySceneResolver.resolveCategoryScene(this, title, category, sceneData);
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_SECTION":


                break;
            
            // Marks the data as a search result, then falls into the image gallery case so it also
            // gets a paged data source over its images.
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_COMIC_GALLERY":
                ((GalleryData) sceneData).setSearchResult(true);
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_IMAGE_GALLERY":
                sceneData.setListener(new PagedDataSource(((GalleryData) sceneData).getImages()));
                break;
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_VIDEO_OVERVIEW":
            case "cn.obronex.imageviewer.vr.AccessStack.PAGE_VIDEO_LOCAL":
                // A zero duration is turned into -1 before the video node receives the data.
                if (((VideoSceneData)sceneData).getDuration() == 0L)
                    ((VideoSceneData)sceneData).setDuration(-1L);
                break;
            default:
                break;
        }
        if (sceneData != null)
        {
            // A module page whose category is named "漫画" is routed to the separate
            // "VR_page_module_tempcomic" node; syncPageStack applies the same redirect when
            // choosing the final current node.
            if (sceneData.getTarget().equals("VR_page_module") && sceneData instanceof ChannelCategoryState && ((ChannelCategoryState) sceneData).getCategory().getName().equals("漫画"))
            {
                sceneData.setTarget("VR_page_module_tempcomic");
            }
            // The data is attached to the target node before the switch so the node already has it
            // when it becomes current.
            getGraph().getNode(sceneData.getTarget()).setHitTarget(sceneData);
            sceneManager2.switchTo(this, sceneData.getTarget());
        } else
        {
            // Null data is only reported; no node is switched and the current page stays as it
            // was.
            new Exception("sceneData NULL").printStackTrace();
        }
    }
    @Override
    public void onSurfaceChanged(int width, int height)
    {
        super.onSurfaceChanged(width, height);
        // Both holders receive the new surface size after the base class has handled it.
        ViewportHolder.getInstance().onSizeChanged(width, height);
        ProjectionHolder.getInstance().onSizeChanged(width, height);
    }

    /**
     * Order matters: the scene handler and window flags are set before super.onCreate, every page
     * node is added before the stack is rebuilt, and the engine is started before the switch to
     * the loading page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.error("进入VR模式毫秒数1：" + SystemClock.uptimeMillis());
        setSceneHandler(new SceneLifecycleCallback(this));

        // Finishing the home activity leaves this VR activity as the only front screen.
        if (HomeActivity.getInstance() != null)
        {
            HomeActivity.getInstance().finish();
        }

        displayMode = GameConfig.displayMode;
        // Window features must be requested before the content is set, which is why this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        super.onCreate(savedInstanceState);
        final VrSkyboxScene renderScene = new VrSkyboxScene("renderScene");
        setSceneHolder(renderScene);

        // Clearing the shared renderer makes the null checks in onPause2, onResume2 and onDestroy2
        // skip it until a new one is assigned.
        VrGlobals.Renderer = null;
        SchedulerHolder.setExecutor(this);
        VrState.init(this);
        vrEngine = VrGlobals.createEngine();
        vrEngine.init();

        VRDisplay display = getVrDisplay();
        display.setAlignmentMarkerEnabled(false);
        display.setSettingsButtonEnabled(false);
        display.setVRModeEnabled(true);
        display.setDistortionCorrectionEnabled(true);
        display.setElectronicDisplayStabilizationEnabled(false);

        // The same tag gets one of two node classes depending on the flag, so all routing to it
        // stays unchanged.
        if(GameConfig.useWebTagPage){
            renderScene.addNode(new VideoScene("VR_page_web_tag_choose"));
        }else{
            renderScene.addNode(new cnvr.obronex.imageviewer.lihai.scene.flow.FlowScene("VR_page_web_tag_choose"));
        }
        renderScene.addNode(new ChannelSceneHost("VR_page_channel_home"));
        renderScene.addNode(new CategoryListScene("VR_page_classify"));
        renderScene.addNode(new GalleryHost("VR_page_classify_detail"));
        renderScene.addNode(new GalleryScene("VR_page_gallery"));
        renderScene.addNode(new cnvr.obronex.imageviewer.lihai.flow.pocket.FlowScene("VR_page_pocket_class"));
        renderScene.addNode(new GalleryPageData("VR_page_pocket_OVERVIEW"));
        renderScene.addNode(new GalleryScreen("VR_page_pocket_Add"));
        renderScene.addNode(new cnvr.obronex.imageviewer.lihai.f.flow.FlowScene("VR_page_mine"));
        renderScene.addNode(new HeadTrackingScene("VR_page_video"));
        renderScene.addNode(new CategoryFlowScene("VR_page_classify_detail3"));
        renderScene.addNode(new ComicDetailContainer("VR_page_comic_selectview"));
        renderScene.addNode(new ChapterGridContainer("VR_page_comic_listview"));
        renderScene.addNode(new LoadingScene("VR_page_loading"));
        renderScene.addNode(new cnvr.obronex.imageviewer.lihai.f.grid.FlowScene("VR_page_module"));
        renderScene.addNode(new GridScene("VR_page_module_tempcomic"));
        renderScene.addNode(new WebScene("VR_webview"));
        renderScene.addNode(new cnvr.obronex.imageviewer.lihai.page.gallery.GalleryScene("VR_page_search"));
        renderScene.addNode(new FlowSceneController("VR_page_timeline"));
        if(GameConfig.screenHouseEnabled)
            renderScene.addNode(new DefaultCompassController("screen_house"));

        // The web tag page is pushed at depth 0, the level that resetTo(0) in switchPage goes back
        // to.
        SceneManager.getInstance().pushToStack(0, renderScene.getNode("VR_page_web_tag_choose"));

        //友盟统计使用
        PushAgent.getInstance(this).onAppStart();

        // Must run after all nodes exist, because switchPage looks nodes up by tag and attaches
        // page data to them.
        syncPageStack(renderScene);

        //渲染场景管理
        ImageViewerScene.create(this);
        // Each node is given the activity as host once the stack has been rebuilt.
        for (SceneNode pageNode : renderScene.getNodes().values())
        {
            pageNode.onHost(this);
        }

		vrEngine.setScene(getCurrentScene());

        vrEngine.start();
        vrEngine.initBluetooth(this);

        // The loading page becomes current, overriding the node syncPageStack picked, and the
        // engine is handed the new current scene.
        sceneManager2.switchTo(this, "VR_page_loading");
        getGraph().setCurrentNode("VR_page_loading");
        vrEngine.setScene(getCurrentScene());


        Logger.error("进入VR模式毫秒数2：" + SystemClock.uptimeMillis());
        // Links are refreshed only when none are held yet.
        if(!LinksManager.getInstance(AppHolder.context).hasLinks()){
            LinksManager.getInstance(AppHolder.context).refresh();
        }
        BrowserSetup.init(this);
        Logger.error("进入VR模式毫秒数2：" + SystemClock.uptimeMillis());

    }

    /**
     * Replays the saved page names with their parallel page states. Empty or null names fall back
     * to a single HOME entry; a null state stack becomes empty. When the two sizes differ both are
     * reset to HOME plus a blank VrPageState, which keeps dataStack.get(i) in range. For names [A,
     * B, C] where A and B share a page tag, only B and C are passed to switchPage.
     */
    private void syncPageStack(VrSkyboxScene renderScene){
        Stack<String> stack = AccessStack.getPageNames();

        Stack<VrPageState> dataStack = AccessStack.getPageStates();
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
            dataStack.push(new VrPageState());
        }
        for(String s:stack){
            Logger.info("curPageStack 栈 [" + s + "]");
        }
        for(int i=0;i<stack.size();i++){
            String scene = stack.get(i);
            Logger.info("curPageStack 栈 [" + scene + "]");
            String forwordScene = null;
            if(i+1 < stack.size()){
                forwordScene = stack.get(i+1);
            }
            // only the last entry of consecutive entries with the same page tag is applied
            if(!PageTagMap.getPageTag(scene).equals(PageTagMap.getPageTag(forwordScene)) ){
                switchPage(scene, PageScene.create(PageTagMap.getPageTag(scene), dataStack.get(i)));
            }
        }

        // The current node comes from the top entry's tag, except that a module page whose saved
        // title is "漫画" uses the separate comic node, matching the redirect in switchPage.
        if(PageTagMap.getPageTag(stack.peek()).equals("VR_page_module") && dataStack.peek().getTitle().equals("漫画")){
            renderScene.setCurrentNode("VR_page_module_tempcomic");
        }else {
            renderScene.setCurrentNode(PageTagMap.getPageTag(stack.peek()));
        }
    }

    /**
     * Places the main camera at (0, 0, baseScale) looking toward (0, 0, scaleDelta) with Y up and
     * copies its view matrix into VrState.viewMatrix. The UI camera either mirrors the main camera
     * or, while alpha is locked, sits at x 0.15, y -0.25 using VrState's eye and target Z.
     */
    @Override
    public void resetCameras()
    {
        if (VrGlobals.mainCamera != null)
        {
            VrGlobals.mainCamera.position.set(0.0F, 0.0F, GameConfig.baseScale);
            VrGlobals.mainCamera.up.set(0.0F, 1.0F, 0.0F);
            VrGlobals.mainCamera.lookAt(0.0F, 0.0F, GameConfig.scaleDelta);
            VrGlobals.mainCamera.near = 0.1F;
            VrGlobals.mainCamera.far = 100000.0F;
            VrGlobals.mainCamera.a(0.0F, 0.0F, GameConfig.baseScale, 0.0F, 0.0F, GameConfig.scaleDelta, 0.0F, 1.0F, 0.0F);
            Matrix.setIdentityM(VrGlobals.mainCamera.getTransform(), 0);
            // Copying the view matrix lets other code read it from VrState without going through
            // the camera object.
            System.arraycopy(VrGlobals.mainCamera.getViewMatrix().val, 0, VrState.viewMatrix, 0, VrState.viewMatrix.length);
        }
        if (VrGlobals.mainCamera != null)
        {
            if (AlphaController.isAlphaLocked())
            {
                VrGlobals.uiCamera.position.set(0.15F, -0.25F, VrState.eyeZ);
                VrGlobals.uiCamera.up.set(0.0F, 1.0F, 0.0F);
                VrGlobals.uiCamera.lookAt(0.15F, -0.25F, VrState.targetZ);
                VrGlobals.uiCamera.near = 0.1F;
                VrGlobals.uiCamera.far = 100000.0F;
                VrGlobals.uiCamera.a(VrGlobals.uiCamera.position.x, VrGlobals.uiCamera.position.y, VrGlobals.uiCamera.position.z, 0.15F, -0.25F, VrState.targetZ, VrGlobals.uiCamera.up.x, VrGlobals.uiCamera.up.y, VrGlobals.uiCamera.up.z);
                Matrix.setIdentityM(VrGlobals.uiCamera.getTransform(), 0);
            } else
            {
                VrGlobals.uiCamera.position.set(0.0F, 0.0F, GameConfig.baseScale);
                VrGlobals.uiCamera.up.set(0.0F, 1.0F, 0.0F);
                VrGlobals.uiCamera.lookAt(0.0F, 0.0F, GameConfig.scaleDelta);
                VrGlobals.uiCamera.near = 0.1F;
                VrGlobals.uiCamera.far = 100000.0F;
                VrGlobals.uiCamera.a(0.0F, 0.0F, GameConfig.baseScale, 0.0F, 0.0F, GameConfig.scaleDelta, 0.0F, 1.0F, 0.0F);
                Matrix.setIdentityM(VrGlobals.uiCamera.getTransform(), 0);
            }
        }
    }

    /**
     * Pauses the engine and stops the shared renderer; both are null-checked because the renderer
     * is cleared in onCreate and onDestroy2.
     */
    @Override
    public void onPause2()
    {
        super.onPause2();
        if (vrEngine != null)
            vrEngine.pause();
        if (VrGlobals.Renderer != null)
        {
            VrGlobals.Renderer.setRunning(false);
        }
    }

    /**
     * Mirrors onPause2: resumes the engine and sets the shared renderer running again.
     */
    @Override
    public void onResume2()
    {
        super.onResume2();
        if (vrEngine != null)
            vrEngine.resume();
        if (VrGlobals.Renderer != null)
        {
            VrGlobals.Renderer.setRunning(true);
        }
    }

    /**
     * Clears the static and singleton state so a later VR activity starts from a fresh renderer,
     * scene stack, camera and key controller.
     */
    @Override
    public void onDestroy2()
    {
        super.onDestroy2();

        Logger.error("清除静态和单例变量");
        try
        {
            // Teardown runs only when a renderer exists; a NullPointerException during it is
            // printed and the remaining resets below still run.
            if(VrGlobals.Renderer != null){
                checkGlError("check");
                VrGlobals.Renderer.destroy();
                VrGlobals.Renderer = null;
                SceneManager.getInstance().clear();
                VrGlobals.mainCamera = null;
                KeyEventController.getInstance().clearReferences();
                Matrix.setIdentityM(VrGlobals.matrix, 0);
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Touch input is switched back on so the next session does not inherit a disabled state.
        AlphaController.touchEnabled = true;
        VrState.release();
        ImageViewerScene.dispose();
    }

    /**
     * Handles keys in stages, and the first stage that returns ends handling. Debug toggles come
     * first, then volume keys on video and web pages, then DEL and ENTER go to the framework, then
     * the camera state is stepped, and finally the key is forwarded to the engine. Every other key
     * is consumed by returning true.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // debug builds flip the sign of epsilon with the back or B key
        if(GameConfig.debugMode && ((event.getAction()==KeyEvent.ACTION_UP && event.getKeyCode() == 4) || (event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B))){
            AlphaController.epsilon *= -1;
            return true;
        }
        // Exact class comparison, so subclasses of these two page types do not get the volume
        // handling.
        if(getGraph().getCurrentNode().getClass() == HeadTrackingScene.class
                || getGraph().getCurrentNode().getClass() == WebScene.class){
            if (KeyEvent.KEYCODE_VOLUME_DOWN == event.getKeyCode()){
                SystemControl.decreaseVolume(this, 0.1f);
                // In input handler 2 a volume press also resets the VR state manager.
                if(VrState.get().getInputHandler() == 2){
                    VrState.get().getVrStateManager().reset();
                }
                return true;
            }
            if (KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode()){
                SystemControl.increaseVolume(this, 0.1f);

                if(VrState.get().getInputHandler() == 2){
                    VrState.get().getVrStateManager().reset();
                }
                return true;
            }
        }
        // Delete and enter go to the framework and never reach the engine dispatcher.
        if((event.getKeyCode() == KeyEvent.KEYCODE_DEL
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
            return super.dispatchKeyEvent(event);
        }
        // With input handler 10 and camera state 2, a key moves to state 3 only when the sensor is
        // in use and the current scene name contains "gallery", otherwise to state 1 with handler
        // 0, and the time is recorded. In state 3 only a key more than 200 ms later leaves: after
        // a key at 1000 ms, one at 1150 ms does nothing and one at 1300 ms returns to state 1.
        if(VrState.get().getInputHandler() == 10){
            if(VrState.get().getVrCameraController().getState() == 2){
                if(PictureSettings.hasUseSensor(this,true)){
                    if(SceneManager.getInstance().getCurrentScene().name.contains("gallery")){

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
                if(SystemClock.uptimeMillis()-lastKeyTime>200){
                    PictureSettings.getDisplayVrTips(this,false);
                    VrState.get().getVrCameraController().setState(1);
                    VrState.get().setInputHandler(0,false);
                }
            }
        }
        if (vrEngine != null && vrActive)
        {
            vrEngine.getInputDispatcher().dispatch(event);
            vrEngine.requestRender();
        }
        return true;
    }

    /**
     * Uptime of the key that left camera state 2, used for the 200 ms window in dispatchKeyEvent.
     */
    public long lastKeyTime = 0;
    
    /**
     * Each resume starts a new frame thread and each pause releases it, so the two must stay
     * paired.
     */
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

    /**
     * The head tracker reset is posted to the UI thread on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        postOnUi(new Runnable() {
            @Override
            public void run() {
                getVrDisplay().resetHeadTracker();
            }
        });
    }
}
