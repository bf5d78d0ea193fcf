/*
 * Reads and writes a few screen settings in one named preference store: a speed value, whether to
 * use the sensor, and whether to show the VR guide and the VR tips. Each get method returns the
 * stored value, or the supplied default when none is stored. Each has method writes a value and
 * returns the result of the store's put call. No state is held here; every call looks the store up
 * again by name.
 */
package cn.obronex.vr.control;

import android.content.Context;

import cn.obronex.vr.runscene.utils.PreferenceStore;

/**
 * 专为Picture Activitypro准备的设置存储
 */
public class PictureSettings {

    /**
     * Get and has methods share the same key strings, so a value written by a has method is what
     * the matching get method reads back.
     */
    public static float getSpeed(Context context, float defaultVal) {
        return PreferenceStore.getInstance(context, "PictureActivityProPreference").getFloat("Speed", defaultVal);
    }

    public static boolean getUseSensor(Context context, boolean defaultVal) {
        return PreferenceStore.getInstance(context, "PictureActivityProPreference").getBoolean("UseSensor", defaultVal);
    }

    /**
     * Despite the name, this writes the speed rather than testing for it; the same holds for every
     * has method below.
     */
    public static boolean hasSpeed(Context context, float val) {
        return PreferenceStore.getInstance(context, "PictureActivityProPreference").putFloat("Speed", val);
    }

    public static boolean hasUseSensor(Context context, boolean val) {
        return PreferenceStore.getInstance(context, "PictureActivityProPreference").putBoolean("UseSensor", val);
    }

    public static boolean getDisplayVrGuide(Context context, boolean defaultVal) {
        return PreferenceStore.getInstance(context, "PictureActivityProPreference").getBoolean("DisplayVrGuide", defaultVal);
    }

    public static boolean hasDisplayVrGuide(Context context, boolean val) {
        return PreferenceStore.getInstance(context, "PictureActivityProPreference").putBoolean("DisplayVrGuide", val);
    }


    public static boolean getDisplayVrTips(Context context, boolean defaultVal) {
        return PreferenceStore.getInstance(context, "PictureActivityProPreference").getBoolean("DisplayVrTips", defaultVal);
    }

    public static boolean hasDisplayVrTips(Context context, boolean val) {
        return PreferenceStore.getInstance(context, "PictureActivityProPreference").putBoolean("DisplayVrTips", val);
    }
}
