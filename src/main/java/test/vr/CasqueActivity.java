/*
 * Drives a head-mounted display from a USB pose source when useCardboardMode is set. On each
 * frame, onHeadView multiplies the pose from UsbGlassesManager by a yaw correction and an
 * eye-offset translation into combinedMatrix, and setRenderer then prepends a per-eye sideways
 * shift for each eye view. onStart4 builds the offset and eye matrices, release recomputes the yaw
 * correction, and setRenderState pauses or resumes rendering behind a fade. Unplugging a USB
 * device finishes the activity and ends the process.
 */
package test.vr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.hardware.usb.UsbManager;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.intf.view.EyeView;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cnvr.obronex.imageviewer.vrscene.VrSceneActivity;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import vr.obronex.runscene.R;
import vr.obronex.runscene.lifecycle.Releasable;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.Gdx;

/**
 * 眼镜的活动
 */
public class CasqueActivity extends VrSceneActivity implements Releasable {
	private static final String TAG = CasqueActivity.class.getSimpleName();
	public static  int STATE_PAUSED = 1;
	public static  int STATE_RUNNING = 2;
	int renderState;

	// 是否是CardboardMode
	boolean useCardboardMode = true;

	/**
	 * Yaw correction applied before the head pose; it stays identity until release rebuilds it.
	 */
	float[] headYawMatrix = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	/**
	 * Reference orientation that release measures the current pose against.
	 */
	float[] lastGyroMatrix = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	float[] leftEyeMatrix = new float[16];
	float[] rightEyeMatrix = new float[16];

	public float lensOffsetScale = 1;
	/**
	 * Column-major translation as android.opengl.Matrix expects: elements 12 to 14 are x, y and z,
	 * so with lensOffsetScale 1 it shifts y by 0.075 and z by 0.08.
	 */
	float[] eyeOffsetMatrix = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, lensOffsetScale * 0.075f, lensOffsetScale * 0.08f, 1 };

	float eyeSeparation;
	float[] headPose;

	/**
	 * Whether onHeadView has already stopped the display's own tracking; onResume clears it so
	 * that the stop happens again after every resume.
	 */
	boolean trackingStarted;

	public void setRenderState(int state) {
		// The mode switch runs under the activity's lock, but onResume2 and onPause2 are posted to
		// the UI thread rather than called here.
		synchronized (this) {
			ToastUtil.show(state == STATE_RUNNING ? "重启" : "暂停");
			if (state == STATE_RUNNING) {
				GameConfig.setFpsLimit(60);
				getVrDisplay().startContinueRender();
				getVrDisplay().resetHeadTracker();
				if (Gdx.graphics instanceof AndroidGraphics) {
					Gdx.graphics.requestRendering();
				}
				renderState = STATE_RUNNING;
				postOnUi(new Runnable() {
					@Override
					public void run() {
						onResume2();
					}
				});
			} else {
				GameConfig.setFpsLimit(0);
				getVrDisplay().stopContinueRender();
				renderState = STATE_PAUSED;
				postOnUi(new Runnable() {
					@Override
					public void run() {
						onPause2();
					}
				});

			}

			synchronized (this) {

				// Pausing fades the black overlay in (alpha 0 to 1) and resuming fades it out; the
				// visibility set below is the state that remains once the 150 ms animation ends.
				AlphaAnimation alphaUp = new AlphaAnimation(0, 1);
				if (state == STATE_RUNNING) {
					alphaUp = new AlphaAnimation(1, 0);
				}

				alphaUp.setDuration(150);
				ImageView imageView = (ImageView) findViewById(R.id.blackscreen);
				if (null != imageView) {
					imageView.startAnimation(alphaUp);
					if (state == STATE_RUNNING) {
						imageView.setVisibility(View.INVISIBLE);
					} else {
						imageView.setVisibility(View.VISIBLE);
					}

				}
			}

			Logger.error(renderState == STATE_RUNNING ? "重启" : "暂停");
		}
	}

	boolean firstFrame = true;

	@Override
	public void setRenderer(EyeView view) {

		if (firstFrame) {
			firstFrame = false;
		}

		if (useCardboardMode) {
			// Eye index 2 takes the right-eye shift and any other index takes the left; the
			// result, eye shift × combinedMatrix, is written into the view's own array.
			if (view.getEyeIndex() != 2) {
				Matrix.multiplyMM(view.getEyeViewArray(), 0, leftEyeMatrix, 0, combinedMatrix, 0);

			} else {
				Matrix.multiplyMM(view.getEyeViewArray(), 0, rightEyeMatrix, 0, combinedMatrix, 0);
			}
		}

		super.setRenderer(view);
	}

	float[] combinedMatrix = new float[16];
	private final float[] poseYawMatrix = new float[16];

	@Override
	public void onHeadView(ViewMatrix view) {
		if (useCardboardMode) {
			headPose = UsbGlassesManager.getInstance().getPoseMatrix();
			startFrameThread();

			UsbGlassesManager.getInstance().getPoseMatrix();
		}

		if (trackingStarted == false) {
			getVrDisplay().stopCardboardTracking();
			trackingStarted = true;
		}

		// The yaw correction is multiplied in first and the eye offset last: combined = eyeOffset
		// × headPose × headYaw.
		Matrix.multiplyMM(poseYawMatrix, 0, headPose, 0, headYawMatrix, 0);
		Matrix.multiplyMM(combinedMatrix, 0, eyeOffsetMatrix, 0, poseYawMatrix, 0);
		view.setMatrix(combinedMatrix);
		super.onHeadView(view);
	}

	@Override
	public void onStart4() {
		super.onStart4();
		UsbGlassesManager.getInstance().active = true;
		// A gap of exactly 0.06 is treated as unset and replaced by the device's lens distance.
		eyeSeparation = GameConfig.gap == 0.06f ? getVrDisplay().getDeviceParmas().getLensDistance() : GameConfig.gap;

		if (GameConfig.soundEnabled) {
			Logger.error("调整！：：" + GameConfig.damping + "," + GameConfig.offsetX + "," + GameConfig.rotationSpeed);
			// In this branch the y shift is -offsetX, the z shift is rotationSpeed, and damping is
			// the eye separation, split in half on x; for example, damping 0.064 puts the left eye
			// at +0.032 and the right at -0.032.
			eyeOffsetMatrix = new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, -(GameConfig.offsetX), GameConfig.rotationSpeed, 1 };
			Matrix.setIdentityM(leftEyeMatrix, 0);
			Matrix.setIdentityM(rightEyeMatrix, 0);
			Matrix.translateM(leftEyeMatrix, 0, GameConfig.damping / 2.0f, 0.0f, 0.0f);
			Matrix.translateM(rightEyeMatrix, 0, -GameConfig.damping / 2.0f, 0.0f, 0.0f);

		} else {
			Logger.error("不调整");
			eyeOffsetMatrix = new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, lensOffsetScale * 0.075f, lensOffsetScale * 0.08f, 1 };
			Matrix.setIdentityM(leftEyeMatrix, 0);
			Matrix.setIdentityM(rightEyeMatrix, 0);
			Matrix.translateM(leftEyeMatrix, 0, eyeSeparation / 2.0f, 0.0f, 0.0f);
			Matrix.translateM(rightEyeMatrix, 0, -eyeSeparation / 2.0f, 0.0f, 0.0f);

		}

	}

	StringBuilder debugLog = new StringBuilder();

	/**
	 * Rebuilds debugLog from headPose with breaks after indices 3, 6, 9, 12 and 15, so a 16-value
	 * pose prints four values on the first row and three on each row after; headPose must be
	 * non-null.
	 */
	public void startFrameThread() {
		debugLog.delete(0, debugLog.length());
		debugLog.append("-----------------\n");
		for (int i = 0; i < headPose.length; i++) {
			debugLog.append(headPose[i]);
			debugLog.append(",");
			if (i % 3 == 0 && i != 0) {
				debugLog.append("\n");
			}
		}

	}

	@Override
	public void release() {
		if (headPose != null) {
			float[] deltaGyroscope = new float[3];
			// Element 2 of the angle change becomes a negated rotation in degrees about Y; for
			// example, 0.5 rad gives about -28.6°, so the next onHeadView turns the pose back by
			// that yaw.
			SensorManager.getAngleChange(deltaGyroscope, lastGyroMatrix, UsbGlassesManager.getInstance().getPoseMatrix());
			Matrix.setIdentityM(headYawMatrix, 0);
			Matrix.rotateM(headYawMatrix, 0, -(float) Math.toDegrees(deltaGyroscope[2]), 0.0f, 1.0f, 0.0f);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The detach receiver and the manager's link to this activity are set up only in
		// useCardboardMode.
		if (useCardboardMode) {

			IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
			this.registerReceiver(usbDetachReceiver, filter);
			UsbGlassesManager.getInstance().setActivity(this);
		}
	}

	// usb拔出receiver
	private final BroadcastReceiver usbDetachReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(getApplicationContext(), "USB设备被拔出,应用退出", Toast.LENGTH_SHORT).show();
			String action = intent.getAction();
			Log.e(TAG, "action: " + action);
			// System.exit(0) follows finish, so the whole process ends, not only this activity.
			finish();
			System.exit(0);
		}
	};

	@Override
	protected void onDestroy() {
		UsbGlassesManager.getInstance().release();

		usbDetachReceiver.clearAbortBroadcast();
		unregisterReceiver(usbDetachReceiver);

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		trackingStarted = false;
	}
}
