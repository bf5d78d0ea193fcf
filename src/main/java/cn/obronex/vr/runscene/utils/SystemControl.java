/*
 * Reads and sets screen brightness for a single activity window and adjusts the music stream
 * volume through AudioManager. Brightness is applied through the window's LayoutParams, not the
 * system setting. Volume changes step by a fraction of the stream maximum and are clamped to the
 * range 0 to max.
 */
package cn.obronex.vr.runscene.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * 控制手机系统的工具类
 *
 */
public class SystemControl {

	/**
	 * 获取屏幕亮度（0~255）
	 */
	public static int getScreenBrightness(Activity activity) {
		// Returns 0 when the brightness setting cannot be found.
		int value = 0;
		ContentResolver cr = activity.getContentResolver();
		try {
			value = Settings.System.getInt(cr,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 设置屏幕亮度
	 * @param activity 上下文
	 * @param brightness 亮度（0~255） 小于等于0是最暗，-1是跟随系统亮度
	 */
	public static final void setScreenBrightness(Activity activity, int brightness) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		if (brightness == -1) { //跟随系统亮度
			lp.screenBrightness = -1;
		} else {
			// Maps 0 to 255 onto the window's 0 to 1 scale, and values of 0 or below become 1,
			// giving the dimmest nonzero level of 1/255 ≈ 0.0039. The value -1 hands control back
			// to the system brightness.
			lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
		}
		window.setAttributes(lp);
	}

	/**
	 * 增加音量
	 * @param context 上下文
	 * @param percent 大小（0~1）
	 */
	public static void increaseVolume(Context context, float percent) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Math.ceil makes any positive percent move at least one step. Example: max 15 and percent
		// 0.1 give a step of ceil(1.5) = 2, so 14 becomes 16, which is clamped to 15.
		int volume = curVolume + (int) Math.ceil(maxVolume * percent);
		if (volume < maxVolume) {// 判断音量范围
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		}
	}

	/**
	 * 设置音量
	 * @param context 上下文
	 * @param volume 音量值
	 */
	public static void setVolume(Context context, int volume) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// The value is passed through unclamped, and flag 0 shows no volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	/**
	 * 减少音量
	 * @param context 上下文
	 * @param percent 大小（0~1）
	 */
	public static void decreaseVolume(Context context, float percent) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Same step rule as increaseVolume, with results at or below 0 set to 0.
		int volume = curVolume - (int) Math.ceil(maxVolume * percent);
		if (volume > 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
	}

}
