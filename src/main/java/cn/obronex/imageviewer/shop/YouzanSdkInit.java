package cn.obronex.imageviewer.shop;

import android.app.Application;

/**
 * Start-up hook of the in-app shop. The shop's SDK is not part of this build, so there is
 * nothing to start.
 */
public class YouzanSdkInit {
    public static void initSdk(Application application) {
    }
}
