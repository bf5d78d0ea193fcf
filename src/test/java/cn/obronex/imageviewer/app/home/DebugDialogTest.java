/*
 * Exercises the debug dialog that home shows when the application is flagged debuggable, and the
 * screens, dialogs and settings its buttons reach. Before each test, openTheDialog resets the
 * screens and sets the debuggable flag, then opens home, clicks the debug label and keeps the
 * newest dialog in a field. tap then clicks a view inside that dialog and drains the main looper,
 * so the click's posted work has run before the asserts look. The stub server is started once for
 * the class, so the link and content requests the app makes get answers.
 */
package cn.obronex.imageviewer.app.home;

import static org.junit.Assert.assertEquals;
import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.links.LinksManager;
import cn.obronex.imageviewer.vr.VRSwitchActivity;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import test.vr.DistortionTestActivity;
import test.vr.FPSCtrlActivity;

/** The debug dialog of a debuggable build, opened from home, with what it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DebugDialogTest {

    /**
     * Set anew by openTheDialog before each test.
     */
    private Application app;
    private HomeActivity home;
    private Dialog dialog;

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Before
    public void openTheDialog() {
        app = Screens.fresh(true);
        // The flag goes on the fresh application before home is opened, because the debug label is
        // asserted visible right after.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        home = Screens.open(new Intent(app, HomeActivity.class));
        View label = home.findViewById(R.id.tv_debug);
        assertTrue(label.isShown());
        label.performClick();
        // Draining the looper lets the click's posted work run, so the dialog exists when
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    private void tap(int id) {
        dialog.findViewById(id).performClick();
        // Without this idle, dialogs and activities started by the click would not yet be seen by
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDistortionTestRunsOnceThroughTheSwitchScreen() {
        tap(R.id.distortionTestActivity);
        assertFalse("saved and closed", dialog.isShowing());
        // The dialog first launches the switch screen; only opening that intent launches the
        // distortion test, and it leaves GameConfig.activityClass naming the FPS control screen.
        Intent switching = Screens.started();
        assertEquals(VRSwitchActivity.class.getName(), switching.getComponent().getClassName());
        Screens.open(switching);
        assertEquals(DistortionTestActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertEquals(FPSCtrlActivity.class, GameConfig.activityClass);
    }

    @Test
    public void itsButtonsOpenTheCardboardSettingsTheScaleAndTheWeiboAlbums() {
        tap(R.id.vrservice_setting);
        assertEquals("com.google.vrtoolkit.cardboard.CONFIGURE", shadowOf(app).getNextStartedActivity().getAction());
        tap(R.id.setScale);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // setScale must open a second dialog rather than leave the debug dialog on top, and the
        // identity check tells the two apart.
        assertFalse(ShadowDialog.getLatestDialog() == dialog);
        tap(R.id.button_weibo_user_photos);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPatchFilePickedForItShowsItsPath() throws Exception {
        tap(R.id.button_select_patch);
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser must use request code 11; receiveResult hands back the same intent, so home
        // can match the result to it.
        assertEquals(11, chooser.requestCode);
        File patch = new File(app.getFilesDir(), "patch.apk");
        // The picked file need not exist, since only its path, as a file URI, is fed back.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(patch)));
        TextView path = dialog.findViewById(R.id.tv_patch_path);
        assertEquals(patch.getPath(), path.getText().toString());
        assertTrue(path.isShown());
    }

    @Test
    public void itBringsBackTheGuideAndHintsAndSwitchesToTheDebugLinks() throws InterruptedException {
        // Clearing should_guide first means the later true read proves the button set it, because
        // the read's fallback is false.
        PrefsUtil.put(app, "should_guide", false);
        tap(R.id.button_change_guide);
        assertTrue(PrefsUtil.getBoolean(app, "should_guide", false));
        assertTrue(PrefsUtil.getBoolean(app, "should_show_vr_hint_home", false));

        // A debug address that serves no links: the app then has none, until the switch is off.
        ((TextView) dialog.findViewById(R.id.et_debug_setting_content_url)).setText("http://links.example/none");
        tap(R.id.button_set_setting_content_debug_url);
        tap(R.id.checkbox_setting_content_debug);
        LinksManager links = LinksManager.getInstance(app);
        // A fixed wait of about one second (20 rounds of 50 ms, with the looper drained each
        // round) lets the fetch from the debug address finish; there is no condition to poll,
        // because the expected state is that no links appear.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(links.hasLinks());
        assertNull(links.getLink("page_home"));
        // Turning the switch off again sends the manager back to the normal content address, so
        // runUntil waits for links to arrive before the home page link is checked.
        tap(R.id.checkbox_setting_content_debug);
        runUntil(links::hasLinks);
        assertEquals("http://content.example/android/imageviewer/page/home", links.getLink("page_home"));
    }
}
