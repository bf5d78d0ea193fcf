/*
 * Reads the system brightness setting and reads or sets the brightness override of one Activity
 * window.
 */
package cn.obronex.imageviewer.config;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtils {
    /**
     * Reads the global system setting, which is usually in the 0-255 range. Any failure to read it
     * is logged and yields 0.
     */
    public static int getBrightness(Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }

    public static void setBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Maps the 0-255 scale onto the window's 0..1 fraction. For example, 128 gives about
        // 0.502.
        layoutParams.screenBrightness = brightness * (1f / 255f);
        window.setAttributes(layoutParams);
    }

    /**
     * Returns the window override, not the system value. The platform uses -1 to mean that no
     * override is set.
     */
    public static float getWindowBrightness(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        return layoutParams.screenBrightness;
    }
}
