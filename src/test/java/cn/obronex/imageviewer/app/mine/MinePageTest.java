/*
 * Tests the Mine tab's viewer entry and settings link, and the viewer choice screen they lead to.
 * The helpers walk the choice screen's list: collect gathers the text of every product name view
 * and, separately, those that are selected; viewers returns the names, and marked polls until
 * exactly one is selected. The first test follows the path from the Mine tab to the choice screen
 * and back, then into settings. The second turns on the debuggable flag and the browser preference
 * to see the extra viewer and the browser entry.
 */
package cn.obronex.imageviewer.app.mine;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.settings.DebugManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The Mine tab: the VR viewer chosen on its choice screen, and the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MinePageTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** The viewer marked on the choice screen, once there is one. */
    private static String marked(Activity screen) {
        List<String> marked = new ArrayList<>();
        // The list is cleared each round so results from earlier polls do not pile up; the wait
        // ends only when exactly one item is selected, so none or two keep it polling.
        runUntil(() -> {
            marked.clear();
            viewers(screen, marked);
            return marked.size() == 1;
        });
        return marked.get(0);
    }

    /** The viewers the choice screen offers, and the one marked. */
    private static List<String> viewers(Activity screen, List<String> marked) {
        List<String> names = new ArrayList<>();
        collect(screen.findViewById(R.id.recyclerView), names, marked);
        return names;
    }

    private static void collect(View view, List<String> names, List<String> marked) {
        // A product name view is treated as a leaf, so its children, if any, are not visited.
        if (view.getId() == R.id.product_name) {
            names.add(((TextView) view).getText().toString());
            if (view.isSelected()) {
                marked.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), names, marked);
            }
        }
    }

    @Test
    public void theMinePageShowsTheViewerChosenOnItsChoiceScreenAndOpensTheSettings() {
        Application app = Screens.fresh(false);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.ll_mine).performClick();
        TextView viewer = home.findViewById(R.id.tv_glass_name);
        assertEquals("Daydream", viewer.getText().toString());
        assertFalse("no browser outside debug settings", home.findViewById(R.id.ll_browser).isShown());

        home.findViewById(R.id.ll_glasses).performClick();
        Intent choice = Screens.started();
        assertEquals(VRGlassesActivity.class.getName(), choice.getComponent().getClassName());
        Activity glasses = Screens.open(choice);
        // A normal build offers ten viewers; the debuggable test below expects eleven.
        runUntil(() -> viewers(glasses, new ArrayList<>()).size() == 10);
        assertFalse("a viewer not yet released is left out", viewers(glasses, new ArrayList<>()).contains("小宅X7"));
        assertEquals("Daydream", marked(glasses));

        Screens.text(glasses.findViewById(R.id.recyclerView), "Cardboard").performClick();
        runUntil(() -> marked(glasses).equals("Cardboard"));
        // Earlier started intents are dropped, so the null check below sees only what finishing
        // the choice screen starts.
        Screens.forgetStarted();
        glasses.findViewById(R.id.tv_accomplish).performClick();
        assertTrue(glasses.isFinishing());
        assertEquals("Cardboard", MinePrefs.getInstance(app).getSelectedGlassId());
        assertTrue(PrefsUtil.getBoolean(app, "glass_set", false));
        // Choosing from the Mine page saves the viewer and the glass_set flag but launches
        // nothing.
        assertNull("chosen from the Mine page, VR does not start", shadowOf(app).getNextStartedActivity());
        // Pausing and resuming home makes the Mine page read the saved viewer again, and the same
        // TextView then shows the new name.
        controller.pause().resume();
        assertEquals("Cardboard", viewer.getText().toString());

        home.findViewById(R.id.ll_setting).performClick();
        Activity settings = Screens.open(Screens.started());
        assertEquals(SettingActivity.class, settings.getClass());
        // The click on the no-history checkbox waits until the settings rows exist.
        runUntil(() -> settings.findViewById(R.id.cb_auto_check_update) != null);
        settings.findViewById(R.id.cb_no_history).performClick();
        assertTrue(MinePrefs.getInstance(app).isNoHistory());
    }

    @Test
    public void aDebuggableBuildOffersTheUnreleasedViewerAndTheBrowser() {
        Application app = Screens.fresh(false);
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // DebugManager is reset after the flag is set and before the browser preference is put and
        // any screen opens.
        TestApp.fresh(DebugManager.class);
        PrefsUtil.put(app, "normal_browser_entrance", true);
        Activity glasses = Screens.open(new Intent(app, VRGlassesActivity.class));
        runUntil(() -> viewers(glasses, new ArrayList<>()).size() == 11);
        assertTrue(viewers(glasses, new ArrayList<>()).contains("小宅X7"));

        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_mine).performClick();
        home.findViewById(R.id.ll_browser).performClick();
        // The browser entry starts the web activity named by this class string.
        assertEquals("cn.obronex.imageviewer.app.browser.normalbrowser.WebActivity",
                Screens.started().getComponent().getClassName());
    }
}
