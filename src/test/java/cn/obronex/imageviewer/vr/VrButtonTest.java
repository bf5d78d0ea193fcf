/*
 * Drives the phone side of VR on a 360x640 dp screen, both entering VR and returning from it. To
 * enter, a screen's VR button records its page in AccessStack and starts VRGlassesActivity until a
 * viewer is set; after that it starts VRSwitchActivity, which checks storage permission and starts
 * FPSCtrlActivity. To return, the test pushes scene names with their states onto AccessStack's
 * pending pages and opens HomeActivity with the back action. HomeActivity selects a tab, starts
 * the matching 2-D screens and takes the pending pages once. Both stacks outlive a test, so setUp
 * clears them, and the stub server starts once for the class.
 */
package cn.obronex.imageviewer.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Pair;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.animetimeline.AnimeTimelineActivity;
import cn.obronex.imageviewer.app.categories.CategoriesActivity;
import cn.obronex.imageviewer.app.channel.ChannelFragment;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.app.mine.MineFragment;
import cn.obronex.imageviewer.app.mine.VRGlassesActivity;
import cn.obronex.imageviewer.app.section.SectionActivity;
import cn.obronex.imageviewer.bean.category.VideoSectionCategory;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.vr.runscene.task.PlaybackState;
import cnvr.obronex.imageviewer.lihai.f.gallery.ChannelCategoryState;
import cnvr.obronex.imageviewer.lihai.f.grid.GridSceneData;
import cnvr.obronex.imageviewer.lihai.scene.comic.ComicSceneData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import test.vr.FPSCtrlActivity;

/** The phone half of VR: a VR button into the VR activity, and back to the matching 2-D screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VrButtonTest {

    /**
     * Sent as the switch screen's action and handed on as the VR activity's intent_scene extra.
     * Home opened with this action rebuilds screens from the pending pages.
     */
    private static final String BACK = "VRSwitchActivity.ACTION_BACK_TO_SAME_PAGE";
    /**
     * The extra key read from each started 2-D screen, used to compare the animation type it was
     * given.
     */
    private static final String ANIMATION = "cn.obronex.imageviewer.base.BaseActivity.EXTRA_ANIMATION_TYPE";
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = Screens.fresh(true);
        // The screens of earlier tests are still on the process-wide stack.
        ActivityStack.getActivities().clear();
        // Pending pages are cleared as well, because backTo2d asserts they are empty after home
        // has taken them.
        AccessStack.getPendingPages().clear();
    }

    @Test
    public void theVrButtonGoesThroughTheViewerChoiceAndTheSwitchScreenIntoVr() {
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        // The click records the home page as the page to come back to.
        home.findViewById(R.id.iv_vr).performClick();
        assertEquals(List.of("cn.obronex.imageviewer.vr.AccessStack.PAGE_HOME"), AccessStack.getPageNames());
        Intent choice = Screens.started();
        // With no viewer set, the button leads to the viewer list first.
        assertEquals("no viewer set yet", VRGlassesActivity.class.getName(), choice.getComponent().getClassName());

        Activity glasses = Screens.open(choice);
        // Picking a viewer and confirming finishes the list, which goes on to the switch screen
        // with the back action.
        Screens.text(glasses.findViewById(R.id.recyclerView), "Cardboard").performClick();
        glasses.findViewById(R.id.tv_accomplish).performClick();
        assertTrue(glasses.isFinishing());
        Intent switching = Screens.started();
        assertEquals(VRSwitchActivity.class.getName(), switching.getComponent().getClassName());
        assertEquals(BACK, switching.getAction());

        Activity switchScreen = Screens.open(switching);
        Intent vr = Screens.started();
        assertEquals(FPSCtrlActivity.class.getName(), vr.getComponent().getClassName());
        // The switch screen passes the scene action on and starts VR with images_index and
        // intent_glasses both 0. The -1 defaults show that both extras are present.
        assertEquals(BACK, vr.getStringExtra("intent_scene"));
        assertEquals(0, vr.getIntExtra("images_index", -1));
        assertEquals(0, vr.getIntExtra("intent_glasses", -1));
        assertTrue(switchScreen.isFinishing());

        // After a viewer has been picked, a second click skips the list.
        home.findViewById(R.id.iv_vr).performClick();
        assertEquals("a viewer set, straight to the switch screen",
                VRSwitchActivity.class.getName(), Screens.started().getComponent().getClassName());
    }

    @Test
    public void theVrButtonOfASectionTakesItsPlaceOverHome() {
        // Marks a viewer as already set, so the button goes straight to the switch screen.
        PrefsUtil.putBoolean(app, "glass_set", true);
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        // Opening the mine tab first makes the page under the section PAGE_MINE instead of
        // PAGE_HOME.
        home.findViewById(R.id.ll_mine).performClick();
        SectionActivity section = Screens.open(new Intent(app, SectionActivity.class)
                .putExtra("cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION", "漫画"));
        section.findViewById(R.id.float_vr).performClick();
        assertEquals(List.of("cn.obronex.imageviewer.vr.AccessStack.PAGE_MINE",
                "cn.obronex.imageviewer.vr.AccessStack.PAGE_SECTION"), AccessStack.getPageNames());
        // The section's recorded state keeps the title that was passed as EXTRA_SECTION.
        assertEquals("漫画", AccessStack.getPageStates().get(1).getTitle());
        assertEquals(VRSwitchActivity.class.getName(), Screens.started().getComponent().getClassName());
    }

    @Test
    public void withoutStorageTheSwitchScreenLeadsToTheSettingsAndIntoVrOnceGranted() {
        // With storage denied, the switch screen asks for the permission once the main loop runs,
        // which here is advanced 200 ms before the request is read.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VRSwitchActivity screen = Screens.open(new Intent(app, VRSwitchActivity.class).setAction(BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Answering with a denial produces the toast and a dialog, and the dialog's positive
        // button opens this app's details in system settings for a result.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("已拒绝WRITE_EXTERNAL_STORAGE权限，并不再询问", ShadowToast.getTextOfLatestToast());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:cn.obronex.imageviewer", settings.intent.getDataString());

        // The permission is granted while the settings screen is open. On coming back, even with
        // RESULT_CANCELED, the screen checks again, starts VR and finishes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(FPSCtrlActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * Each pending page pairs a VR scene name with the state that scene had, or null when it has
     * none.
     */
    private static void pending(String scene, PlaybackState state) {
        AccessStack.getPendingPages().push(new Pair<>(scene, state));
    }

    /**
     * Opens home with the back action, checks the tab it selected and that the pending pages were
     * all taken, and returns the screens it started in start order.
     */
    private List<Intent> backTo2d(Class<?> tab) {
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class).setAction(BACK));
        assertEquals(tab, home.getCurrentFragment().getClass());
        assertTrue("the pages are taken once", AccessStack.getPendingPages().isEmpty());
        // The screens started, in their order (the shadow gives the latest first).
        List<Intent> started = new ArrayList<>();
        // Inserting each one at index 0 reverses the shadow's order. Intents without a component
        // are left out of the list.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                started.add(0, next);
            }
        }
        return started;
    }

    @Test
    public void backFromVrTheScenesBecomeTheirScreensOverTheTabOnce() {
        GridSceneData module = new GridSceneData("VR_page_module");
        module.setTitle("视频");
        Comic comic = new Comic("comic_u17", "195");
        ComicSceneData comicScene = new ComicSceneData("VR_page_comic_listview");
        comicScene.setComicData(comic);
        // Five scenes are pushed, from channel home up to the timeline. Channel home selects the
        // tab, and the scenes above it become screens over that tab.
        pending("VR_page_channel_home", null);
        pending("VR_page_module", module);
        pending("VR_page_comic_listview", comicScene);
        pending("VR_page_comic_selectview", comicScene);
        pending("VR_page_timeline", null);

        List<Intent> started = backTo2d(ChannelFragment.class);
        // Three screens are started for four scenes above the tab, because the comic list and
        // chapter select both lead to a single ComicActivity.
        assertEquals(3, started.size());
        assertEquals(SectionActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("视频", started.get(0).getStringExtra("cn.obronex.imageviewer.newui.section.SectionActivity.EXTRA_SECTION"));
        assertEquals("a comic's list and chapters are one screen",
                ComicActivity.class.getName(), started.get(1).getComponent().getClassName());
        // The comic from the scene state is left in DataCache when the comic screen is started.
        assertEquals(comic, DataCache.getInstance().getComicItem());
        assertEquals(AnimeTimelineActivity.class.getName(), started.get(2).getComponent().getClassName());
        assertEquals(List.of(101, 103, 102), List.of(started.get(0).getIntExtra(ANIMATION, 0),
                started.get(1).getIntExtra(ANIMATION, 0), started.get(2).getIntExtra(ANIMATION, 0)));
    }

    @Test
    public void aTabSceneDropsTheScreensBelowItAndAllCategoriesShowOverTheirCategory() {
        // The module is pushed below the mine scene, which is a tab, so the module starts no
        // screen and the selected tab is MineFragment.
        pending("VR_page_module", new GridSceneData("VR_page_module"));
        pending("VR_page_mine", null);
        // The detail state holds the section page and the chosen category, and the classify scene
        // above it carries no state.
        ChannelCategoryState category = new ChannelCategoryState("VR_page_classify_detail");
        category.createPage("视频");
        category.setCategory(new VideoSectionCategory("动漫", null, null, "3", null));
        pending("VR_page_classify_detail", category);
        pending("VR_page_classify", null);

        List<Intent> started = backTo2d(MineFragment.class);
        // One screen is started: the detail and classify scenes together open CategoriesActivity
        // on that category, with all of the section's categories shown.
        assertEquals(1, started.size());
        Intent categories = started.get(0);
        assertEquals(CategoriesActivity.class.getName(), categories.getComponent().getClassName());
        assertEquals("动漫", categories.getStringExtra(CategoriesActivity.EXTRA_CATEGORY_NAME));
        assertTrue(categories.getBooleanExtra(CategoriesActivity.EXTRA_SHOW_SECTION_ALL_CATEGORIES, false));
        assertEquals(102, categories.getIntExtra(ANIMATION, 0));
    }
}
