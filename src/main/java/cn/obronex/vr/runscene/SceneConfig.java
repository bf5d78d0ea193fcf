/*
 * Holds process-wide mutable settings as static fields: two scale factors, a threshold, an enabled
 * flag, a start timestamp and a current index.
 */
package cn.obronex.vr.runscene;

public class SceneConfig {

    public static float scaleX = 1.0f;
    public static float scaleY = 1.9f;
    public static float threshold = 0.15f;
    public static boolean enabled;

    /**
     * Stays zero until resetStartTime stores the wall-clock time in milliseconds.
     */
    private static long startTimeMillis;
    private static int currentIndex = 0;

    public static long getStartTimeMillis() {
        return startTimeMillis;
    }

    public static void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * 重置计时器起点
     */
    public static void resetStartTime() {
        startTimeMillis = System.currentTimeMillis();
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }
}
