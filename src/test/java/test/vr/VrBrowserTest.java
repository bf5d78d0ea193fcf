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
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vrkeyboard.component.KeyView;
import cn.obronex.vrkeyboard.obj.VrKeyboardView;
import cn.obronex.vrkeyboard.obj.VrKeyboardViewPieceWrapper;

import cnvr.obronex.imageviewer.lihai.browser.TextSceneData;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The VR web browser: its help page, and an address typed on the VR keyboard opened. */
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
        VrKeyboardViewPieceWrapper keyboard = ImageViewerScene.getKeyboardWrapper();
        runUntil(() -> keyboard.dispVrKeyboardView);
        type(keyboard.getVrKeyboardView(), "v", "r", "dot", "c", "n", "enter");

        assertFalse(keyboard.dispVrKeyboardView);
        runUntil(() -> "http://vr.cn".equals(shadowOf(page).getLastLoadedUrl()));
    }

    /** Looks at each key, clicks and looks away, as the gaze picker does. */
    private static void type(VrKeyboardView keys, String... labels) {
        for (String label : labels) {
            for (SceneNode node : keys.getPickList()) {
                if (node instanceof KeyView && ((KeyView) node).getKeyInfo().getLabel().equals(label)) {
                    node.dispatchEvent(0);
                    keys.click();
                    node.dispatchEvent(1);
                }
            }
        }
    }
}
