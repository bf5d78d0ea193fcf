/*
 * Keeps one instance per process that reads the debuggable flag of the application once when it is
 * built. The value is final, so it stays fixed for the life of the process.
 */
package cn.obronex.imageviewer.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the debug tools show: on in debuggable builds. Listeners are kept for the pages that
 * follow the setting.
 */
public class DebugManager {
    private static DebugManager instance;
    private final boolean debugEnabled;
    /**
     * A plain ArrayList: adding the same listener twice stores it twice, and each remove call
     * drops only one copy.
     */
    private final List<DebugListener> listeners = new ArrayList<>();

    private DebugManager(Context context) {
        // Tests one bit of the flags; for example, flags of 3 masked with FLAG_DEBUGGABLE (2)
        // gives 2, which is non-zero, so debug is on.
        debugEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static synchronized DebugManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later calls ignore their argument and
            // return the same instance.
            instance = new DebugManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    public void addListener(DebugListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DebugListener listener) {
        listeners.remove(listener);
    }
}
