/*
 * Applies two independent window settings to the activity passed in; neither depends on the other,
 * so they can be called in either order.
 */
package cn.obronex.imageviewer.config;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 一体机上 VR 页面的窗口设置
 */
public class VrSetup {

    /**
     * 戴着头盔时屏幕不熄灭
     */
    public static void prepareWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 隐藏状态栏和导航栏, 画面占满整个屏幕
     */
    public static void prepareScreen(Activity activity) {
        // With the sticky immersive flag, a swipe shows the bars only for a while and leaves these
        // flags set, so full screen comes back by itself.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
