package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.vrkeyboard.obj.VrKeyboardView;

import cnvr.obronex.imageviewer.lihai.browser.TextSceneData;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

/** The VR web browser: its help page, and an address typed on the VR keyboard opened, the page paused while the app is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrBrowserTest {

    @Test
    public void anAddressTypedOnTheVrKeyboardIsOpened() {
        // the system's web view as the engine, as the debug settings can choose
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "vr_browser_use_chromium", false);
        FPSCtrlActivity vr = VrHost.start(FPSCtrlActivity.class, new Intent());
        VrHost.open(vr, new TextSceneData("VR_webview"));
        ViewGroup behind = vr.findViewById(android.R.id.content).findViewWithTag("bottomframelayout");
        runUntil(() -> behind.getChildCount() == 1);
        WebView page = (WebView) behind.getChildAt(0);
        assertEquals(GameConfig.helpUrl, shadowOf(page).getLastLoadedUrl());

        // a gaze held on the address bar brings up the keyboard, in English, the address begun
        VrHost.lookAt(ImageViewerScene.getSceneController().webViewPiece.getEditPiece());
        VrKeyboardView keys = VrHost.keyboard();
        // by gaze, then by the remote's select key
        VrHost.typeByGaze(keys, "v", "r", "dot");
        for (String label : new String[]{"c", "n", "enter"}) {
            VrHost.select(vr, VrHost.keyLabelled(keys, label));
        }

        assertFalse(ImageViewerScene.getKeyboardWrapper().dispVrKeyboardView);
        runUntil(() -> "http://vr.cn".equals(shadowOf(page).getLastLoadedUrl()));

        // the app left and come back to: the page is paused, then resumed
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(vr);
        assertTrue(shadowOf(page).wasOnPauseCalled());
        assertFalse(shadowOf(page).wasOnResumeCalled());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(vr);
        assertTrue(shadowOf(page).wasOnResumeCalled());
    }
}
