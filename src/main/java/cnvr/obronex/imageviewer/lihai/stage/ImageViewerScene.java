/*
 * Holds the viewer scene's shared resources in static fields, so every part of the scene reaches
 * them through the getters. create must run first: it stores the renderer, registers scene
 * components, loads the three GIF animators, builds the piece hub, panel set and page manager, and
 * starts a background thread that fills the scale-strategy picker. initScene then uses that
 * renderer and page manager to queue models, build the background, shaders, keyboard and texture
 * atlas, and choose a brightness handler from preferences. update ticks the animators each frame,
 * and dispose releases or clears the fields so create can run again.
 */
package cnvr.obronex.imageviewer.lihai.stage;

import android.os.Build;
import android.widget.FrameLayout;

import cn.obronex.storage.FileStorage;
import cn.obronex.storage.Logger;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.settings.DebugManager;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.VrOverlayController;
import cn.obronex.vr.brightness.BrightnessHandler;
import cn.obronex.vr.brightness.FixedBrightness;
import cn.obronex.vr.brightness.SceneBrightness;
import cn.obronex.vr.scene.texture.GifAnimation;
import cn.obronex.vr.render.shader.EyeTypeNormalShaderProvider;
import cn.obronex.vr.render.shader.EyeTypeShaderProvider;
import cn.obronex.vr.render.shader.PictureShaderProvider;
import cn.obronex.vr.runscene.input.GazeDetector;
import cn.obronex.vr.runscene.intf.BaseSceneNode;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.Storage;
import cn.obronex.vr.runscene.utils.JsonUtils;
import cn.obronex.vr.runscene.utils.SystemControl;
import cn.obronex.vr.runscene.utils.TextFileReader;
import cn.obronex.vrkeyboard.base.ImeHolder;
import cn.obronex.vrkeyboard.bean.VrKeyboardInfo;
import cn.obronex.vrkeyboard.obj.VrKeyboardView;
import cn.obronex.vrkeyboard.obj.VrKeyboardViewPieceWrapper;

import cnvr.obronex.imageviewer.vrscene.HeadTrackingToggleAction;
import cnvr.obronex.imageviewer.vrscene.KeyEventController;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.ScaleStrategyPicker;
import cnvr.obronex.imageviewer.lihai.render.SelectionController;
import cnvr.obronex.imageviewer.lihai.piece.PanelModelSet;
import cnvr.obronex.imageviewer.lihai.piece.PictureObjectBuilder;
import cnvr.obronex.imageviewer.lihai.piece.PieceHub;
import cnvr.obronex.imageviewer.lihai.scene.PageManager;
import cnvr.obronex.imageviewer.lihai.page.route.SectionCache;
import cnvr.obronex.imageviewer.lihai.vrt3.sclae_strategy.ScaleStrategyGet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.u;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;

import java.io.IOException;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import vr.obronex.runscene.controller.SceneRenderer;

public class ImageViewerScene {

    /**
     * Set only through setFullScreenMode and reset to false by dispose.
     */
    private static boolean fullScreenMode;

    /**
     * loading 动画
     */
    private static GifAnimation loadingAnimator;
    private static GifAnimation clickTipAnimator;
    private static GifAnimation viewTipAnimator;
    private static PieceHub sceneController;
    private static PanelModelSet fuzzyShaderHolder;
    private static PageManager modelManager;
    private static Storage assetManager;
    private static ScaleStrategyPicker scaleStrategySelector;
    private static EyeTypeShaderProvider vrStateManager;
    private static PictureShaderProvider vrCameraController;
    private static EyeTypeNormalShaderProvider inputHandler;
    private static SectionCache progressView;
    private static Environment environment;
    private static SceneRenderer activity;
    private static VrKeyboardViewPieceWrapper keyboardWrapper;
    public static GazeDetector sceneHelper;
    private static BrightnessHandler brightnessController;
    private static TextureAtlas imageAtlas;

    public static GifAnimation getLoadingAnimator() {
        return loadingAnimator;
    }

    /**
     * cameraNearOffset below is computed once, at class initialisation, as -0.25 - 1 = -1.25, so
     * later writes to cameraOffset leave it unchanged.
     */
    public static float cameraOffset = -0.25f;
    public static final float cameraNearOffset = cameraOffset -1;
    /**
     * Sixteen floats, the size of a 4x4 matrix in flat form.
     */
    public static float[] projectionMatrix = new float[16];

    /**
     * Needs imageAtlas from initScene. A path shorter than four characters makes substring throw;
     * "icons/back.png" looks up region "icons/back".
     */
    public static com.badlogic.gdx.graphics.a_2 loadTexture(String path) {
        // the atlas region name is the path without its 4-character extension
        return new com.badlogic.gdx.graphics.a_2(imageAtlas.findRegion(path.substring(0,path.length()-4)));
    }
    /**
     * Each animator is null-checked because create may not reach it when a GIF fails to load, and
     * dispose sets them to null; the component registry is ticked every frame regardless.
     */
    public static void update(float delay) {
        if (loadingAnimator != null) {
            loadingAnimator.update(delay);
        }

        if (clickTipAnimator != null) {
            clickTipAnimator.update(delay);
        }
        if (viewTipAnimator != null) {
            viewTipAnimator.update(delay);
        }
        ComponentRegistry.update(delay);
    }

    /**
     * Must follow create: it reads the page manager and renderer that create stores. It can run
     * more than once, and each call rebuilds the shader providers, keyboard and atlas.
     */
    public static void initScene(SceneHost sceneHost) {
        ComponentRegistry.requestRecenter();
        //添加vr资源
        if(assetManager == null){
            // Built only when none exists, so repeated calls queue the three models once; dispose
            // clears and nulls it, so the next call queues them again.
            assetManager = new u();
            assetManager.save("mo/model/plane.g3db", Model.class);
            assetManager.save("mo/model/MyQuad.g3db", Model.class);
            assetManager.save("mo/model/BUQuad.g3db", Model.class);
        }
        // Throws NullPointerException if create has not built the page manager yet.
        PageManager helper = ImageViewerScene.getModelManager();
        helper.createBackground();


        // Both providers are released in dispose.
        vrStateManager = new EyeTypeShaderProvider();
        vrCameraController = new PictureShaderProvider();

        // The keyboard layout is read from an asset JSON file, parsed into VrKeyboardInfo and
        // wrapped so it can act as a scene piece; prepare receives the renderer stored by create.
        String demoKeyboard = TextFileReader.readAssetText("keyboard/keyboard.json",sceneHost.getContext().getResources());
        VrKeyboardInfo vrKeyboardInfo = JsonUtils.fromJson(VrKeyboardInfo.class, demoKeyboard);
        VrKeyboardView vrKeyboard = new VrKeyboardView(sceneHost, vrKeyboardInfo);
        keyboardWrapper = new VrKeyboardViewPieceWrapper(vrKeyboard);
        keyboardWrapper.prepare(activity);

        // Source of the regions that loadTexture looks up.
        imageAtlas = new TextureAtlas(Gdx.files.internal("atlas/image.atlas"));

        // On API 23 and above the screen brightness change below is posted to the UI thread rather
        // than run on the calling thread.
        AlphaController.maxAlpha = 255;
        //判断如果安卓版本大于等于23,修改亮度为小亮度
            if (Build.VERSION.SDK_INT >= 23) {
                //在UI线程里面执行
                sceneHost.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The renderer field is read when the runnable runs, not when it is
                        // posted.
                        SystemControl.setScreenBrightness(activity,127);
                    }
                });
            }

        // Defaults when the preferences are absent: custom brightness off, type 2, 40 percent.
        boolean useCustomBrightness = PrefsUtil.getBoolean(AppHolder.context,"set_brightness",false);
        int customBrightnessType = PrefsUtil.getInt(AppHolder.context, "custom_brightness_type", 2);
        int customBrightnessValue = PrefsUtil.getInt(AppHolder.context, "custom_brightness_percent", 40);
        // Without custom brightness, each scene key gets its own level. With maxTilt 100,
        // maxBrightness is 255, so video gets round(127.5) = 128 and the gallery round(102.0) =
        // 102, each passed through clampBrightness.
        if(!useCustomBrightness) {
            float floatBrightness = AlphaController.minTilt / 100.f;
            int maxBrightness = (int)(AlphaController.maxTilt / 100.f * 255);
            HashMap<String,Integer> specifiedBrightness = new HashMap<String,Integer>();
            specifiedBrightness.put("VR_page_video", SceneBrightness.clampBrightness(Math.round(maxBrightness * 0.5f)));
            specifiedBrightness.put("VR_page_gallery", SceneBrightness.clampBrightness(Math.round(maxBrightness * 0.4f)));
            // The webview level scales the current alpha from AlphaController by minTilt as a
            // fraction; minTilt 50 and alpha 200 give 100 before clamping.
            specifiedBrightness.put("VR_webview", SceneBrightness.clampBrightness(Math.round(floatBrightness * AlphaController.getAlpha(activity))));
            brightnessController = new SceneBrightness(activity, specifiedBrightness);
        } else {
                // Type 1 installs a handler whose apply and restore do nothing. Type 2 uses a
                // fixed fraction, so 40 percent becomes 0.4. Any other type leaves
                // brightnessController as it was, which is null after dispose.
                if(customBrightnessType == 1) {
                    //无亮度调节
                    brightnessController = new BrightnessHandler() {
                        @Override
                        public void apply(SceneHost host, BaseSceneNode root) {

                        }

                        @Override
                        public void restore(SceneHost host, BaseSceneNode root) {

                        }
                    };
                }else if(customBrightnessType == 2) {
                    brightnessController = new FixedBrightness(activity, customBrightnessValue / 100.f);
                }
        }
    }

    /**
     * The renderer is stored first because the component setup, animators and page manager below
     * all read it.
     */
    public static void create(SceneRenderer activity2) {
        activity = activity2;
        //初始化渲染组件
        ComponentRegistry.showDebugText("PromptCardManger");
        ComponentRegistry.showDebugText("FunctionCardManger");
        ComponentRegistry.showDebugText("PicFactory");
        ComponentRegistry.showDebugText("BallFactory");
        ComponentRegistry.showDebugText("ModelBatch");
        ComponentRegistry.showDebugText("TransparencyMask");
        ComponentRegistry.showDebugText("TweenManager");
        // Components are registered under string keys before setup runs, so setup sees all four,
        // plus the overlay controller added below.
        ComponentRegistry.registerComponent("ObjectPartBuilder",new PictureObjectBuilder());
        ComponentRegistry.registerComponent("ResetViewControl",new HeadTrackingToggleAction(activity));
        ComponentRegistry.registerComponent("Interactive",new SelectionController());
        ComponentRegistry.registerComponent("ClickPresenter", KeyEventController.getInstance());
        VrOverlayController overlayController = new VrOverlayController(activity);
        overlayController.setDebugEnabled(DebugManager.getInstance(activity).getDebugEnabled());
        // The overlay attaches to the view tagged "topframelayout" under the content view; that
        // view must be a FrameLayout or the cast throws.
        overlayController.attachToLayout((FrameLayout) activity.findViewById(android.R.id.content).findViewWithTag("topframelayout"));
        ComponentRegistry.registerComponent("MainThreadController",overlayController);
        ComponentRegistry.setup(activity);

        progressView = new SectionCache(activity);
        // The first failure skips the remaining loads. An animator assigned before the failing
        // step stays non-null even though its GIF was not loaded, and later ones keep their
        // earlier value.
        try {
            //初始化加载动画
            loadingAnimator = new GifAnimation();
            GifDrawable gifFromAssets = new GifDrawable(activity.getAssets(), "mo/image/loading.gif");
            loadingAnimator.load(activity, gifFromAssets);
            clickTipAnimator = new GifAnimation();
            GifDrawable clickTipGif = new GifDrawable(activity.getAssets(), "mo/image/popupmenu/tips/gif_click.gif");
            clickTipAnimator.load(activity,clickTipGif);
            viewTipAnimator = new GifAnimation();
            GifDrawable viewTipGif = new GifDrawable(activity.getAssets(), "mo/image/popupmenu/tips/gif_view.gif");
            viewTipAnimator.load(activity,viewTipGif);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sceneController = new PieceHub();
        fuzzyShaderHolder = new PanelModelSet();

        modelManager = new PageManager();
        PageManager model = getModelManager();
        model.initPages(activity);
        // 放在子线程里面执行.
        scaleStrategySelector = new ScaleStrategyPicker();
        // Final locals let the anonymous Runnable capture the renderer and picker; the thread
        // keeps using them even if dispose clears the static fields first.
        final SceneRenderer strategyContext = activity;
        final ScaleStrategyPicker strategySelector = scaleStrategySelector;
        new Thread( new Runnable(){
            @Override
            public void run() {
                String imageParamsJson = null;
                try {
                    // An IOException is printed and leaves the text null, which selects the
                    // embedded default below.
                    imageParamsJson = FileStorage.readText(strategyContext, "image_params.json");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (imageParamsJson == null) {
                    //直接读取写死的本地 json 文本
                    Logger.error("image_params json 空了");
                    imageParamsJson = "{\"ScaleStrategyList\":[{\"modelsize\":{\"width\":0.66,\"height\":0.42,\"widthdev\":0.03,\"heightdev\":0.03},\"picsrcsize\":{\"width\":0,\"height\":0,\"widthdev\":0,\"heightdev\":0},\"scale\":{\"type\":1,\"sizew\":330,\"sizeh\":440,\"simple\":1,\"percent\":0.8,\"selecttype\":1,\"modelw\":0.3,\"modelh\":0.3}},{\"modelsize\":{\"width\":0.32,\"height\":0.426,\"widthdev\":0.03,\"heightdev\":0.03},\"picsrcsize\":{\"width\":0,\"height\":0,\"widthdev\":0,\"heightdev\":0},\"scale\":{\"type\":1,\"sizew\":330,\"sizeh\":186,\"simple\":1,\"percent\":0.8,\"selecttype\":1,\"modelw\":0.3,\"modelh\":0.3}},{\"modelsize\":{\"width\":0.32,\"height\":0.18,\"widthdev\":0.03,\"heightdev\":0.03},\"picsrcsize\":{\"width\":0,\"height\":0,\"widthdev\":0,\"heightdev\":0},\"scale\":{\"type\":0,\"sizew\":10,\"sizeh\":10,\"simple\":1,\"percent\":0.8,\"selecttype\":1,\"modelw\":0.3,\"modelh\":0.3}},{\"modelsize\":{\"width\":0.255,\"height\":0.24,\"widthdev\":0.03,\"heightdev\":0.03},\"picsrcsize\":{\"width\":0,\"height\":0,\"widthdev\":0,\"heightdev\":0},\"scale\":{\"type\":1,\"sizew\":330,\"sizeh\":330,\"simple\":1,\"percent\":0.8,\"selecttype\":1,\"modelw\":0.3,\"modelh\":0.3}},{\"modelsize\":{\"width\":0.15,\"height\":0.172,\"widthdev\":0.03,\"heightdev\":0.03},\"picsrcsize\":{\"width\":0,\"height\":0,\"widthdev\":0,\"heightdev\":0},\"scale\":{\"type\":1,\"sizew\":120,\"sizeh\":120,\"simple\":1,\"percent\":0.8,\"selecttype\":1,\"modelw\":0.3,\"modelh\":0.3}}]}";
                }
                // ScaleStrategyGet parses the JSON, either the file's or the embedded default,
                // into the picker's units.
                strategySelector.setUnits(new ScaleStrategyGet()
                    .getScaleStrategySelector(imageParamsJson));
            }
        }).start();

        environment = new Environment();
        // Ambient light uses minAlpha for all four colour components.
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, GameConfig.minAlpha,GameConfig.minAlpha,GameConfig.minAlpha,GameConfig.minAlpha));
        // The directional light also uses minAlpha for its colour. It points along (0, -1, -tan
        // 50°) ≈ (0, -1, -1.19), downward and toward negative z.
        environment.add(new DirectionalLight().set(GameConfig.minAlpha, GameConfig.minAlpha, GameConfig.minAlpha, 0, -1f,-(float)Math.tan(Math.toRadians(50))));

        ImeHolder.init(activity);

        // Records the app version name from the renderer stored above.
        GameConfig.versionName = DeviceUtils.getVersionName(getActivity());
    }

    public static void setFullScreenMode(boolean fullScreenMode2) {
         fullScreenMode = fullScreenMode2;
    }

    public static GifAnimation getClickTipAnimator() {
        return clickTipAnimator;
    }

    public static GifAnimation getViewTipAnimator() {
        return viewTipAnimator;
    }

    public static Storage getAssetManager() {
        return assetManager;
    }

    public static PieceHub getSceneController() {
        return sceneController;
    }

    public static PanelModelSet getFuzzyShaderHolder() {
        return fuzzyShaderHolder;
    }

    public static PageManager getModelManager() {
        return modelManager;
    }

    public static EyeTypeShaderProvider getVrStateManager() {
        return vrStateManager;
    }

    public static PictureShaderProvider getVrCameraController() {
        return vrCameraController;
    }

    public static EyeTypeNormalShaderProvider getInputHandler() {
        return inputHandler;
    }

    public static SectionCache getProgressView() {
        return progressView;
    }

    public static VrKeyboardViewPieceWrapper getKeyboardWrapper() {
        return keyboardWrapper;
    }

    public static BrightnessHandler getBrightnessController() {
        return brightnessController;
    }

    public static boolean isFullScreenMode() {
        return fullScreenMode;
    }

    public static Environment getEnvironment() {
        return environment;
    }

    /**
     * Each resource is released with the call its type offers and then set to null, so the getters
     * return null until create and initScene run again.
     */
    public static void dispose() {
        if(loadingAnimator != null) {
            loadingAnimator.dispose();
            loadingAnimator = null;
        }

        if(clickTipAnimator != null) {
            clickTipAnimator.dispose();
            clickTipAnimator = null;
        }

        if(viewTipAnimator != null) {
            viewTipAnimator.dispose();
            viewTipAnimator = null;
        }

        if(sceneController != null) {
            sceneController.reset();
            sceneController = null;
        }

        if(fuzzyShaderHolder != null) {
            fuzzyShaderHolder.release();
            fuzzyShaderHolder = null;
        }

        if(modelManager != null) {
            modelManager.disposeBackground();
            modelManager = null;
        }

        if(assetManager != null) {
            assetManager.clear();
            assetManager = null;
        }

        // The background thread started by create may still call setUnits on its own captured
        // reference after this.
        if(scaleStrategySelector != null) {
            scaleStrategySelector = null;
        }

        if(vrStateManager != null) {
            vrStateManager.dispose();
            vrStateManager = null;
        }

        if(vrCameraController != null) {
            vrCameraController.dispose();
            vrCameraController = null;
        }

        if(progressView != null) {
            progressView = null;
        }

        // From here getActivity returns null, so initScene must not run again before create.
        activity = null;

        if(keyboardWrapper != null) {
            // The keyboard view's objects are released through the wrapper before the wrapper is
            // dropped.
            keyboardWrapper.getVrKeyboardView().disposeObjs();
            keyboardWrapper = null;
        }

        if(imageAtlas != null) {
            // loadTexture needs a new atlas from initScene after this.
            imageAtlas.dispose();
        }

        brightnessController = null;

        // The next session starts in windowed mode unless setFullScreenMode is called.
        fullScreenMode = false;

        // The tip panel is hidden so it does not stay on screen after the scene is torn down.
        ComponentRegistry.hideTipPanel();
    }

    public static SceneRenderer getActivity() {
        return activity;
    }

}
