package cn.obronex.imageviewer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.app.mine.MinePrefs;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.data2.CategoryRepository;
import cn.obronex.imageviewer.data2.HomeRepository;
import cn.obronex.imageviewer.database.CollectionPictureStore;
import cn.obronex.imageviewer.database.ComicCollectionDao;
import cn.obronex.imageviewer.database.DownloadDao;
import cn.obronex.imageviewer.database.LocalMediaStore;
import cn.obronex.imageviewer.database.ResultCache;
import cn.obronex.imageviewer.database.SearchHistoryManager;
import cn.obronex.imageviewer.database.VideoDataManager;
import cn.obronex.imageviewer.database.ViewHistoryManager;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.settings.DebugManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Screens of the app as a user meets them: opened by their intents, found by the words they show. */
public final class Screens {

    private static final Class<?> LINKS_DATABASE;

    static {
        try {
            LINKS_DATABASE = Class.forName("cn.obronex.imageviewer.links.LinksDatabase");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app as on a later run, its stores opened anew: no hint and no update offer come up over
     * home, and what it asks for is granted. With links, the content server's links are loaded as the splash loads them.
     */
    public static Application fresh(boolean links) {
        Application app = TestApp.fresh(LinksManager.class, LINKS_DATABASE, HomeRepository.class, CategoryRepository.class,
                MinePrefs.class, SearchHistoryManager.class, CollectionPictureStore.class, ComicCollectionDao.class,
                VideoDataManager.class, ViewHistoryManager.class, DownloadDao.class, LocalMediaStore.class, DebugManager.class, ResultCache.class);
        PrefsUtil.putBoolean(app, "should_show_vr_hint_home", false);
        MinePrefs.getInstance(app).setAutoCheckUpdate(false);
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        if (links) {
            LinksManager.getInstance(app).refresh();
            MainLoop.runUntil(LinksManager.getInstance(app)::hasLinks);
        }
        return app;
    }

    /** Opens the screen of the intent, through its whole start. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return (T) Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The last of its own screens the app started, waiting for one while the main loop runs (the
     * system's permission screen is passed over).
     */
    public static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        MainLoop.runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        return next[0];
    }

    /** Forgets the screens started so far. */
    public static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The shown views under the root that show the given words. */
    public static List<TextView> withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    /** The one view under the root that shows the given words, waiting for it. */
    public static TextView text(View root, String text) {
        MainLoop.runUntil(() -> !withText(root, text).isEmpty());
        return withText(root, text).get(0);
    }

    /** Drags a finger across the middle of the view, from one share of its width to another. */
    public static void drag(View view, float from, float to) {
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, view.getWidth() * to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
