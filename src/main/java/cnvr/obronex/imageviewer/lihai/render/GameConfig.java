/*
 * Holds the viewer's settings as public mutable static fields, plus lookups that turn a category,
 * scene or kind into a layout index or a Placement. The static block configures the two shared
 * PictureFactory page states when the class initializes. Frame pacing is the one guarded pair:
 * setFpsLimit and getFrameInterval synchronize on the class, and setFpsLimit raises
 * frameIntervalDirty for whatever applies the new interval. Placement holds the timings and sizes
 * SelectionController passes to the gaze renderer, picked by getPlacement.
 */
package cnvr.obronex.imageviewer.lihai.render;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.render.texture.PictureFactory;
import cn.obronex.vr.runscene.task.SceneTask;
import cn.obronex.vr.runscene.task.PlaybackState;
import cnvr.obronex.imageviewer.lihai.datasource.CategoryUtils;
import test.vr.FPSCtrlActivity;
import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;

/**
 * 游戏配置
 */
public final class GameConfig {
    public static Class activityClass = FPSCtrlActivity.class;
    public static final ImageSource transparentTexture = new ImageSource(1, "vr/image/transparent.png");
    public static final float[] backgroundColor = new float[]{0.105882354f, 0.10980392f, 0.12941177f, 1.0f};

    public static final PictureFactory primaryPageState = new PictureFactory();
    /**
     * ImageSizeProvider.getLayout returns secondaryPageState for index 0 and overwrites its bounds
     * and frame index, so the static block sets only its starting state.
     */
    public static final PictureFactory secondaryPageState = new PictureFactory();

    static {
        primaryPageState.setSize(306, 0);
        primaryPageState.setMode(1);
        secondaryPageState.setSize(610, 0);
        secondaryPageState.setMode(0);
    }

    public static float baseScale = 0;
    /**
     * Computed once at class initialization, when baseScale is still 0, so this is -1.0 and does
     * not follow later writes to baseScale.
     */
    public static final float scaleDelta = baseScale - 1.0f;

    public static boolean interactive = true;

    public static String title = "";
    public static String comicCategory = "漫画";
    public static float[] sizeFactorsA = {0.385F, 0.5F, 0.042F, 0.06F, 0.036F};
    public static float[] sizeFactorsB = {0.18F, 0.392F, 0.039F, 0.062F, 0.035F};

    public static float targetFps = 60;
    public static boolean paused = false;
    public static float touchSensitivity = 0.1f;
    public static float rotationSpeed = 0.1f;

    public static float offsetX = 0;

    public static float damping = 0.06f;
    public static boolean soundEnabled = true;

    // number of 60 Hz frames per rendered frame, derived from fpsLimit
    public static int frameInterval = 1;
    public static boolean frameIntervalDirty = true;


    public static int fpsLimit = 60;
    public static boolean hudVisible = false;

    public static boolean pressed = false;
    public static float iconSizeLarge = 40;
    public static float iconSizeSmall = 26;
    public static float panelWidth = 44;
    public static float panelHeight = 28;
    public static boolean autoRotate = true;
    public static float offsetUp = 20;
    public static float offsetDown = -20;
    public static float spacing = 0.072f;
    public static float cameraZ = -1.8f;
    public static float gap = 0.06f;
    public static boolean loopEnabled = true;

    public static String helpUrl = "http://host.example/android/imageviewer/webview/web2";

    public static boolean showHints = true;
    public static boolean debugMode = false;
    public static int displayMode = 0;
    public static boolean useWebTagPage = true;
    public static boolean screenHouseEnabled = true;
    public static String versionName = "";

    public static long timeoutMs = 60;
    public static boolean ready = true;
    /**
     * Copied from BitmapLoader.redirectToExternal when this class initializes; later changes to
     * that flag are not seen here.
     */
    public static boolean useTransparency = BitmapLoader.redirectToExternal;
    public static String lastTag = "";
    public static int selectedMode = 0;

    public static final Placement defaultPlacement = new Placement(0, -1000, 500, 500, 600);
    public static final Placement landscapePlacement = new Placement(3, -1000, 500, 1000, 600);
    public static final Placement portraitPlacement = new Placement(4, -1000, 500, 500, 1000);
    public static final Placement panoramaPlacement = new Placement(15, 0, -1000, 2000, -1000);

    public static int maxTextureSize = 800;

    /**
     * SelectionController reads width / 1000 as the gaze threshold, height as the charge duration,
     * left as the stay time and depth as the buffer time. A negative width, as in
     * panoramaPlacement, skips the mode-based renderer switch and leaves the renderer enabled;
     * kind is only stored.
     */
    public static class Placement {
        public int kind;
        public int left;
        public int width;
        public int height;
        public int depth;

        public Placement(int kind, int left, int width, int height, int depth) {
            this.kind = kind;
            this.left = left;
            this.width = width;
            this.height = height;
            this.depth = depth;
        }
    }

    public static boolean wideMode = false;


    public static int maxCount = 8;
    public static float minAlpha = 0.30f;
    public static float maxAlpha = 0.65f;
    public static boolean animating = true;

    public static int getFpsLimit() {
        return fpsLimit;
    }

    public static synchronized int getFrameInterval() {
        return frameInterval;
    }

    public static synchronized void setFpsLimit(int fps) {
        // Passing the current limit changes nothing and leaves frameIntervalDirty as it is.
        if (fpsLimit != fps) {
            fpsLimit = fps;
            // Rounds the 60 Hz ratio: 60 gives 1, 25 gives 2.4 → 2, 45 gives 1.33 → 1, and 0 gives
            // Integer.MAX_VALUE instead of dividing by zero.
            frameInterval = fps != 0 ? Math.round(60f / fps) : Integer.MAX_VALUE;
            frameIntervalDirty = true;
        }
    }

    public static void setInteractive(boolean interactive) {
        GameConfig.interactive = interactive;
    }

    public static void setPanelSize(float s, float h) {
        GameConfig.panelWidth = s;
        GameConfig.panelHeight = h;
    }

    public static int getVolumeLevel(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Scales the music stream volume onto 0..20, e.g. volume 7 of a maximum of 15 gives 9.33 →
        // 9.
        return Math.round((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 20.0F);
    }

    /**
     * Maps the transition's source id to a layout index: "VR" gives 3, the beauty category 1, the
     * comic category (the same string as comicCategory) 2. A null transition, an empty id or any
     * other id gives 0.
     */
    public static PictureFactory getLayoutFor(PlaybackState transition) {
        int i = 0;
        if (transition != null) {
            String sourceId = CategoryUtils.getSourceIdOrNull(transition);
            if (TextUtils.isEmpty(sourceId)) {
                i = 0;
            } else if (sourceId.equals("VR")) {
                i = 3;
            } else if (sourceId.equals("美女")) {
                i = 1;
            } else if (sourceId.equals("漫画")) {
                i = 2;
            }
        }
        return StrategySelector.getInstance().getStrategy(i);
    }

    public static int getScaledLevel() {
        // Maps AlphaController.alpha from a 0..100 range onto 0..20, e.g. alpha 50 gives 10 and 37
        // gives 7.4 → 7.
        return Math.round(AlphaController.alpha / 100.0F * 20.0F);
    }

    /**
     * Classifies by the listener's simple class name, checked in order: "Beauty" gives 1, "Comic"
     * or "TD" gives 2, and a null listener or any other name gives 0. The transition itself must
     * not be null.
     */
    public static int getSceneCategory(PlaybackState transition) {
        int i = 0;
        SceneTask task = transition.getListener();
        if (task != null) {
            String simpleName = task.getClass().getSimpleName();
            if (simpleName.contains("Beauty")) {
                i = 1;
            } else if (simpleName.contains("Comic")) {
                i = 2;
            } else if (simpleName.contains("TD")) {
                i = 2;
            }
        }
        return i;
    }

    /**
     * Sets the size to 43 by 28, while panelWidth starts at 44.
     */
    public static void resetPanelSize() {
        GameConfig.panelWidth = 43;
        GameConfig.panelHeight = 28;
    }

    /**
     * Only kinds 0, 3, 4 and 15 have their own Placement; any other kind gets defaultPlacement.
     * The shared instances are returned, so changing a field changes it for every caller.
     */
    public static Placement getPlacement(int kind) {
        Placement placement;
        switch (kind) {
            case 0:
                placement = defaultPlacement;
                break;
            case 3:
                placement = landscapePlacement;
                break;
            case 4:
                placement = portraitPlacement;
                break;
            case 15:
                placement = panoramaPlacement;
                break;
            default:
                placement = defaultPlacement;
                break;
        }
        return placement;
    }

}
