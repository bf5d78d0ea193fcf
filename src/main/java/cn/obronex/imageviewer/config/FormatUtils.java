/*
 * Formatting helpers for a Chinese weekday label, human-readable file sizes and clock-style
 * durations.
 */
package cn.obronex.imageviewer.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    /**
     * Formats with Locale.US so the abbreviation always matches the English cases below, whatever
     * the device language is. Returns null if no case matches.
     */
    public static String getChineseWeekday() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("EEE", Locale.US);//设置星期格式
        String enWeek = df.format(date).toUpperCase();
        String   chinese = null;
        switch (enWeek) {
            case "MON":
                chinese = "周一";
                break;
            case "TUE":
                chinese = "周二";
                break;
            case "WED":
                chinese = "周三";
                break;
            case "THU":
                chinese = "周四";
                break;
            case "FRI":
                chinese = "周五";
                break;
            case "SAT":
                chinese = "周六";
                break;
            case "SUN":
                chinese = "周日";
                break;
        }
        return chinese;
    }

    /**
     * Values at or above 100 in the MB and KB ranges drop the decimal, so 150 MB prints "150 MB"
     * and 1536 bytes prints "1.5 KB". Exactly 1024 bytes stays "1024 B" because the KB test is
     * strict.
     */
    public static String formatFileSize(long byteNumber) {
        long like_mb = 1024 * 1024; // MB与字节的倍数
        long unit = like_mb * 1024; // GB与字节的倍数
        String result;
        if (byteNumber >= unit) {
            result = String.format("%.1f GB", byteNumber / (float) unit);
        } else if (byteNumber >= like_mb) {
            float f = byteNumber / (float) like_mb;
            result = String.format(f > 100? "%.0f MB" : "%.1f MB", f);
        } else if (byteNumber > 1024) {
            float f = byteNumber / (float) 1024;
            result = String.format(f > 100? "%.0f KB" : "%.1f KB", f);
        } else {
            result = String.format("%d B", byteNumber);
        }
        return result;
    }

    public static String formatDuration(long duration) {
        // unset duration counts as zero
        if (duration == -9223372036854775807L) duration = 0;
        // Adding 500 rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
        long totalSeconds = (duration + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Hours appear only when nonzero: 3725000 ms gives "1:02:05", while 65000 ms gives
        // "01:05".
        return hours > 0 ? String.format(Locale.CHINA,
                "%d:%02d:%02d", hours, minutes, seconds) : String.format(Locale.CHINA,
                "%02d:%02d",  minutes, seconds);
    }
}
