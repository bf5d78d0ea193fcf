/*
 * Static helpers for device facts: screen size and px-to-dp conversion from the system display
 * metrics, status bar height, app version and install time from the package manager, an MD5 hex
 * digest of a string, and whether motion sensors are present. Each method stands alone, and
 * failures are logged and turned into a default value instead of being thrown.
 */
package cn.obronex.imageviewer.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 描述：设备工具            <br>
 */
public class DeviceUtils {

    public static float pxToDp(float px){
        // Divides by the density scale densityDpi/160 and rounds, so at 480 dpi the scale is 3 and
        // 100 px gives 33.
        return Math.round(px /
               (Resources.getSystem().getDisplayMetrics().densityDpi /160f));
    }

    public static int getScreenWidth(){
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context){
        int result = 0;
        try {
            // Reads the status bar dimension id by reflection from the platform's internal R
            // class, then resolves it to pixels through the given context's resources; any failure
            // leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String md5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            messageDigest.update(string.getBytes());
            return toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the result falls back to the decimal String hashCode, which is not a
            // hex digest.
            return String.valueOf(string.hashCode());
        }
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes ff; a single digit gets a
            // leading zero, e.g. 0x0A gives 0a, so each byte yields two characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    public static int getScreenHeight(){
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getVersionCode(Context context){
        // Stays 1 when the package cannot be found.
        int versionCode = 1;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context){
        String tag = "release";
        // Because the tag is fixed to release, only the plain version string is returned; the
        // debug branch would append the install time.
        return "3.2.10" + (tag.equals("debug")?getInstallTime(context):"");
    }

    public static String getInstallTime(Context context){
        String timeString = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Long time = packageInfo.lastUpdateTime;
            // The pattern gives month, day and hour with Chinese separators, applied to the
            // package's last update time; on failure the result is an empty string.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日HH");
            timeString =  dateFormat.format(new Date(time));
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return timeString;
    }

    public static boolean hasGyroscope(Context context){
        boolean hasGyroscope = false;
        //已标记为没有陀螺仪的设备直接跳过检测
        if(!PrefsUtil.getBoolean(context, "no_gyroscope", false)) {
            //陀螺仪检查
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // Returns true only when both an accelerometer and a gyroscope are listed; a device
            // flagged no_gyroscope in prefs skips the query and returns false.
            List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
            int[] types = new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE};
            boolean[] types_exist = new boolean[2];//初值为false
            for (int i = 0; i < sensorList.size(); i++) {
                if (sensorList.get(i).getType() == types[0]) { //加速器
                    types_exist[0] = true;
                } else if (sensorList.get(i).getType() == types[1]) {//陀螺仪
                    types_exist[1] = true;
                }
            }
            hasGyroscope = types_exist[0] && types_exist[1];
        }
        return hasGyroscope;
    }
}
