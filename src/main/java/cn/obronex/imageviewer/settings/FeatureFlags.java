package cn.obronex.imageviewer.settings;

import android.content.Context;

/**
 * One switch for the process, kept by the network receiver: whether the network was up at the
 * last broadcast.
 */
public class FeatureFlags {
    private static FeatureFlags instance;
    private boolean enabled;

    public static synchronized FeatureFlags getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
