/*
 * Keeps a static brightness level as a percentage and applies it to the display. From API 23 it
 * sets a foreground overlay alpha on the scene host's VR display, and below that it sets the
 * system screen brightness. The class also holds static tuning values and a platform name that the
 * string checks below read.
 */
package cn.obronex.vr.control;

import android.app.Activity;
import android.os.Build;

import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.utils.SystemControl;

public class AlphaController {

	// 当前亮度百分比 0~100
	public static float alpha = 15;
	public static int maxAlpha = 255;
	public static int maxTilt = 50;
	public static int minTilt = 40;
	public static int animDurationMs = 500;
	public static boolean touchEnabled = true;
	/** whether the headset has a touchpad or remote to click with (every headset here has one) */
	public static boolean touchpadEnabled = true;
	public static boolean gyroEnabled = true;
	public static float[] tiltOffsets = {11, 12.5f, -6};
	public static boolean debugMode = false;
	public static float farDistance = 610;
	public static long fadeInMs = 500;
	public static long fadeOutMs = 2000;
	public static float scaleFactor = 1;
	public static float epsilon = 0.1f;
	public static boolean alphaLocked = false;
	/**
	 * Defaults to "gvr", so each is* check below returns false until setPlatform stores another
	 * name.
	 */
	public static String platform = "gvr";
	public static float zoomFactor = 1;// 默认没缩放


	public static void setPlatform(String p){
		platform = p;
	}
	public static boolean isDpnn(){
        return platform.equals("dpnn");
    }
	public static boolean isVrx(){
        return platform.equals("vrx");
    }
    public static boolean isPico(){
        return platform.equals("pico");
    }

	public static boolean isAlphaLocked() {
		return alphaLocked;
	}

	/**
	 * Steps up by 5 and caps at 100. On API 23+ the overlay gets the inverse share, so alpha 15
	 * becomes 20 and the overlay is set to 0.8; older devices get brightness (int)(20/100*255) =
	 * 51.
	 */
	public static void increaseAlpha(SceneHost activity){
		alpha = alpha + 5;
		if (alpha > 100){
			alpha = 100;
		}

		if (Build.VERSION.SDK_INT>=23){
			activity.getVrDisplay().setForeGroundAlpha((100 - alpha) / 100);
		}else {
			SystemControl.setScreenBrightness((Activity) activity, (int)(alpha / 100 * maxAlpha));
		}
	}

	/**
	 * Steps down by 5 and floors at 0, then applies the value the same two ways as increaseAlpha.
	 */
	public static void decreaseAlpha(SceneHost activity){
		alpha = alpha - 5;
		if (alpha <= 0){
			alpha = 0;
		}

		if (Build.VERSION.SDK_INT>=23){
			activity.getVrDisplay().setForeGroundAlpha((100 - alpha) / 100);
		}else {
			SystemControl.setScreenBrightness((Activity) activity, (int)(alpha / 100 * maxAlpha));
		}

	}

	/**
	 * Returns a 0–255 value, not the percentage field. On API 23+ it scales the display's
	 * foreground alpha by 255, so it follows the overlay and not brightness; below that it returns
	 * the system brightness.
	 */
	public static int getAlpha(SceneHost activity){
		if (Build.VERSION.SDK_INT>=23){
			float foreGroundAlphaFloat = activity.getVrDisplay().getForeGroundAlpha(50f / 100f);
			int alpha = (int)(255 * foreGroundAlphaFloat);
			return alpha;
		}else {
			return SystemControl.getScreenBrightness((Activity) activity);
		}
	}

	/**
	 * Takes a 0..maxAlpha value and stores it as a percentage, so 128 gives about 50.2. Older
	 * devices get the raw input as brightness instead of the percentage.
	 */
	public static void setAlpha(SceneHost activity,int alphaIn){
		alpha = ((float)alphaIn/(float) AlphaController.maxAlpha) * 100;
		Logger.error(alphaIn + "设置当前" + alpha);

		if (Build.VERSION.SDK_INT>=23){
			activity.getVrDisplay().setForeGroundAlpha((100 - alpha) / 100);
		}else {
			SystemControl.setScreenBrightness((Activity) activity,alphaIn);
		}
	}
}
