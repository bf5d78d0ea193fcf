/*
 * Tracks open activities in a static stack in push order and logs the whole stack after each push
 * or pop. AccessStack reads the same live stack through the package-private getActivities.
 */
package cn.obronex.imageviewer.vr;

import android.app.Activity;

import cn.obronex.storage.Logger;

import java.util.Stack;

public class ActivityStack {

    private static Stack<Activity> activities = new Stack<>();

    static Stack<Activity> getActivities(){
        return activities;
    }

    public static void pushActivity(Activity activity) {
        activities.push(activity);
        dumpActivities();
    }

    public static Activity peekActivity() {
       // Returns the most recently pushed activity; on an empty stack, Vector.lastElement throws
       // NoSuchElementException.
       return activities.lastElement();
    }

    public static void popActivity(Activity activity) {
        if (activity != null) {
            // Removes the first occurrence wherever it sits, then finishes the activity unless it
            // is already finishing.
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        dumpActivities();
    }

    public static void dumpActivities() {
        Logger.info("================== print start ===================");
        Logger.info(activities.toString());
        Logger.info("================== print end =====================");
    }
}
