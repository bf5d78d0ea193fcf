/*
 * Forwards page starts, page ends and events to Analytics, with the current scene's name appended
 * to event names. One lastEvent string holds the latest start or end key. A start or end is
 * therefore skipped only when it repeats the call just before it: start A then start A records
 * once, while start A, end A, start A records all three.
 */
package cnvr.obronex.imageviewer.vrscene;

import android.content.Context;

import cn.obronex.imageviewer.push.Analytics;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.SceneStack;

public class StatisticsTracker {
    private static String lastEvent = "";

    public static void recordEvent(Context context, String event) {
        Analytics.onEvent(context, event + SceneStack.getInstance().getCurrentScene().name);
    }

    public static void recordStart(String event) {
        // This is an exact match. After recordStart("BA"), recordStart("A") is recorded, because
        // "BAStart" does not equal "AStart".
        if (!lastEvent.equals(event + "Start")) {
            Analytics.onPageStart(event);
            lastEvent = event + "Start";
            Logger.info("统计start " + event);
        }
    }

    public static void recordEnd(String event) {
        if (!lastEvent.equals(event + "End")) {
            Analytics.onPageEnd(event);
            lastEvent = event + "End";
            Logger.info("统计end " + event);
        }
    }
}
