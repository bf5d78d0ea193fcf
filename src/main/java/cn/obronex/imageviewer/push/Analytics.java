/*
 * Forwards lifecycle, event and error reports to the Umeng MobclickAgent. Page start and end calls
 * also flip one shared flag, which logs an error when the calls are not balanced.
 */
package cn.obronex.imageviewer.push;

import android.app.Activity;
import android.content.Context;

import cn.obronex.storage.Logger;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    /**
     * This is a single flag, so nested or overlapping pages also trigger the log even when they
     * are properly paired.
     */
    private static boolean pageOpen = false;

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String > map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        MobclickAgent.onEventValue(context, eventId, attributes, value);
    }

    public static void reportError(Context context, Throwable throwable) {
        MobclickAgent.reportError(context, throwable);
    }

    /**
     * The flag is checked only after forwarding, so an unbalanced start is still reported to the
     * agent.
     */
    public static void onPageStart(String tag) {
        MobclickAgent.onPageStart(tag);
        if (pageOpen) {
            Logger.error("another start, please check");
        }
        pageOpen = true;
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void reportError(Context context, String error) {
        MobclickAgent.reportError(context, error);
    }

    /**
     * This mirrors onPageStart: a second end without a start is logged, but it is still forwarded.
     */
    public static void onPageEnd(String tag) {
        MobclickAgent.onPageEnd(tag);
        if (!pageOpen) {
            Logger.error("another end, please check");
        }
        pageOpen = false;
    }
}
