package cn.obronex.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The program's start, in its host Robolectric, with the stand-in servers up: the manifest's
 * application starts, then the launcher (or the screen given by -Dstart.screen, with the action
 * -Dstart.action and the data -Dstart.data) opens, and each screen that the one before starts is
 * opened in turn. A screenshot of each screen goes to target/start/, and the screens passed
 * through are printed. Run alone: mvn -B test -Dtest=AppStart#start [-Dstart.screen=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** How long the main loop runs on a screen before it counts as the last one. */
    private static final long WAIT_MILLIS = Long.getLong("start.wait", 8000);
    /**
     * The control a user taps on the screens that wait for them (the splash on a first run, the
     * guide's pages, the hint): screen to id name.
     */
    private static final Map<String, String> GO_ON = Map.of(
            "StartPagePanoActivity", "entry_app", "GuideActivity", "image", "HintActivity", "content");
    /** At most this many screens are opened in a row. */
    private static final int MAX_SCREENS = Integer.getInteger("start.screens", 6);

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** Opens the launcher, or the given screen, and follows the screens it leads to. */
    @Test
    public void start() throws Exception {
        List<String> passed = run(startIntent());
        System.out.println("Activities passed through: " + String.join(" -> ", passed));
        assertTrue(passed.size() > 0);
    }

    @Test
    public void firstRunLeadsThroughTheGuideToHomeAndItsHint() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The delegate that MyApplication names did its setup: the HTTP client and image pipeline.
        assertTrue(cn.obronex.util.HttpLoader.client != null);
        assertTrue(com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline() != null);
        List<String> passed = simpleNames(run(launcher()));
        assertEquals(List.of("StartPagePanoActivity", "GuideActivity", "HomeActivity"), passed.subList(0, 3));
        assertTrue(passed.contains("HintActivity"));
    }

    @Test
    public void laterRunGoesHomeByItselfWithoutGuideOrHint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cn.obronex.imageviewer.config.PrefsUtil.put(app, "should_guide", false);
        cn.obronex.imageviewer.config.PrefsUtil.putBoolean(app, "should_show_vr_hint_home", false);
        List<String> passed = simpleNames(run(launcher()));
        assertEquals(List.of("StartPagePanoActivity", "HomeActivity"), passed.subList(0, 2));
        assertTrue(!passed.contains("GuideActivity") && !passed.contains("HintActivity"));
    }

    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static List<String> simpleNames(List<String> names) {
        List<String> simple = new ArrayList<>();
        for (String name : names) {
            simple.add(name.substring(name.lastIndexOf('.') + 1));
        }
        return simple;
    }

    /** The intent of -Dstart.screen (a class name, short names in this package), or the launcher. */
    static Intent startIntent() {
        Application app = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("start.screen", "");
        Intent intent = screen.isEmpty()
                ? launcher()
                : new Intent().setClassName(app, screen.startsWith(".") ? app.getPackageName() + screen : screen);
        String action = System.getProperty("start.action", "");
        if (!action.isEmpty()) {
            intent.setAction(action);
        }
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setData(android.net.Uri.parse(data));
        }
        return intent;
    }

    /**
     * Opens the screen of the intent, then each screen it starts, saving a screenshot of each;
     * gives the class names in the order they opened.
     */
    static List<String> run(Intent intent) throws Exception {
        List<String> passed = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // The user grants what the app asks for.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS)
                .requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        while (intent != null && passed.size() < MAX_SCREENS) {
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("Started outside the app: " + intent);
                intent = next(app, 0);
                continue;
            }
            Class<? extends Activity> screen =
                    Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screen, intent).setup();
            passed.add(screen.getName());
            Activity activity = controller.get();
            intent = next(app, WAIT_MILLIS);
            String control = GO_ON.get(screen.getSimpleName());
            for (int taps = 0; intent == null && control != null && !activity.isFinishing() && taps < 5; taps++) {
                screenshot(activity, passed.size());
                tap(activity, control);
                intent = next(app, 1000);
            }
            if (!activity.isFinishing()) {
                screenshot(activity, passed.size());
            }
        }
        return passed;
    }

    /** Runs the main loop until a screen is started or the time is up; gives its intent. */
    private static Intent next(Application app, long millis) throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        for (long waited = 0; intent == null && waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /** Taps the shown view of the given id name (the app's, else the framework's). */
    private static void tap(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        for (View view : found) {
            if (view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                view.performClick();
                return;
            }
        }
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** Draws the screen's window into target/start/NN-Name.png. */
    static void screenshot(Activity activity, int index) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 320;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start",
                String.format("%02d-%s.png", index, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
