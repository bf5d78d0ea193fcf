/*
 * Exercises UpdateManagerImpl and UpdateActivity with the update info the content server serves,
 * after LinksManager has loaded its links and Fresco is initialised. One test compares version
 * codes, then follows the dialog's confirm button to a market intent that resolves to a store
 * registered in the shadow package manager. The others hand a download link to startUpdate and
 * read back both the DownloadManager request and the "update" shared preferences, where the task
 * id and file name are kept. The link is looked up by the key "update_info", so each test needs
 * the links loaded in @Before.
 */
package cn.obronex.imageviewer.app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import cn.obronex.imageviewer.MainLoop;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.StandInServerTest;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.config.PipelineConfig;
import cn.obronex.imageviewer.links.LinksManager;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

/** The update info from the content server, its offer, and where the new version comes from. */
public class UpdateTest extends StandInServerTest {

    /**
     * JUnit builds a new test instance for every test, so each test gets its own updater.
     */
    private final UpdateManager updater = new UpdateManagerImpl();
    private Application app;

    @Before
    public void loadLinks() throws InterruptedException {
        app = TestApp.fresh(LinksManager.class);
        // Fresco is initialised for each test's new Application, before anything the test opens
        // uses it.
        Fresco.initialize(app, PipelineConfig.createConfig(app));
        LinksManager links = LinksManager.getInstance(app);
        links.refresh();
        idleUntil(links::hasLinks);
    }

    /** The store the served update names is on the phone and opens the app's page. */
    public static void installTheStore(Application app) {
        // A ResolveInfo registered for the ACTION_VIEW market intent of this app makes the package
        // manager resolve that intent to the named store package and activity.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.tencent.android.qqdownloader";
        store.activityInfo.name = "Market";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cn.obronex.imageviewer")), store);
    }

    private UpdateInfo served() throws Exception {
        return updater.fetchUpdateInfo(LinksManager.getInstance(app).getLink("update_info"));
    }

    @Test
    public void aNewerVersionIsOfferedAndTakenFromTheStoreWhenTheDownloadIsNotThere() throws Exception {
        UpdateInfo info = served();
        assertEquals("1.1", info.getVersionName());
        // The served version counts as newer than the installed app, while a version code of 1
        // does not.
        assertTrue(updater.isNewVersion(app, info));
        UpdateInfo same = new UpdateInfo();
        same.setVersionCode(1);
        assertFalse("nothing to offer at the installed version", updater.isNewVersion(app, same));

        installTheStore(app);
        Intent offer = new Intent(app, UpdateActivity.class)
                .putExtra("cn.obronex.imageviewer.app.update.UpdateActivity.EXTRA_UPDATE_INFO", info);
        // setup takes the activity through create, start and resume, so the dialog is laid out
        // before its views are read.
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
        assertEquals("新版本", ((TextView) activity.findViewById(R.id.content_dialog_update)).getText().toString());

        // Confirming finishes the dialog, and the store intent is started afterwards, which is why
        // the next started activity is polled for.
        activity.findViewById(R.id.confirm_dialog_update).performClick();
        assertTrue(activity.isFinishing());
        MainLoop.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The intent is aimed at the store package registered by installTheStore, with this app's
        // market page as its data.
        assertEquals("com.tencent.android.qqdownloader", started.getPackage());
        assertEquals("market://details?id=cn.obronex.imageviewer", started.getDataString());
    }

    @Test
    public void aDownloadTheServerAnswersGoesToTheDownloadManager() throws Exception {
        // WRITE_EXTERNAL_STORAGE is granted first, so startUpdate runs with the permission already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateInfo info = served();
        // The link is replaced by a path the content server answers.
        info.setLink("http://content.example/android/imageviewer/update/info");
        updater.startUpdate(Robolectric.setupActivity(Activity.class), info);

        SharedPreferences update = app.getSharedPreferences("update", Context.MODE_PRIVATE);
        // The task id is written after the download is enqueued, so the test waits for it. The
        // default of -1 below is never used once contains() holds.
        MainLoop.runUntil(() -> update.contains("task_id"));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(update.getLong("task_id", -1)));
        // The request keeps the link exactly as given.
        assertEquals(info.getLink(), request.getUri().toString());
        // Both the request title and the saved file name are built from the version name 1.1, the
        // file name also ending in ".apk".
        assertEquals("ImageViewer1.1", request.getTitle().toString());
        assertTrue(update.getString("file_name", "").endsWith("/ImageViewer1.1.apk"));
    }

    @Test
    public void aDownloadLinkWithAQueryIsCheckedAsItStands() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateInfo info = served();
        // The same link with a query string appended. Reaching a saved task id shows that the
        // query does not stop the download from being enqueued.
        info.setLink("http://content.example/android/imageviewer/update/info?v=1.1");
        updater.startUpdate(Robolectric.setupActivity(Activity.class), info);

        SharedPreferences update = app.getSharedPreferences("update", Context.MODE_PRIVATE);
        MainLoop.runUntil(() -> update.contains("task_id"));
    }
}
