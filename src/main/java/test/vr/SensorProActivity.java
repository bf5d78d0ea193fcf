/*
 * Tracks head orientation from the gyroscope, accelerometer and magnetometer and turns it into the
 * VR head and eye view matrices. The sensor listeners filter raw readings and feed the shared
 * OrientationTracker, gating each stage on event counters. The gyroscope listener starts
 * RotationThread at event 199, and the accelerometer listener calls tracker.start once it counts
 * 1599 events, a count that is pushed back whenever the gyroscope shows too much motion.
 * RotationThread advances the tracker roughly every millisecond, onHeadView reads its rotation
 * into combinedMatrix, and setRenderer multiplies that by a per-eye offset. onStart4 must run
 * first so that axisRotation and the eye offsets are set; release recomputes yawCorrection from
 * the current heading.
 */
package test.vr;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.os.Bundle;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.intf.view.EyeView;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.util.MatrixUtils;
import cn.obronex.vr.runscene.utils.ThreadUtils;
import cnvr.obronex.imageviewer.vrscene.KeyEventController;
import cnvr.obronex.imageviewer.vrscene.VrSceneActivity;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import vr.obronex.runscene.lifecycle.Releasable;

public class SensorProActivity extends VrSceneActivity implements Releasable {

    /**
     * Reset in onResume, so the first onHeadView after each resume calls stopCardboardTracking
     * once.
     */
    boolean cardboardTrackingStopped;
	private SensorManager gyroManager = null;
	/**
	 * 加速度类实例，实例化一次
	 */
	private SensorManager accelManager = null;
	/**
	 * 地磁类实例，实例化一次
	 */
	private SensorManager magnetManager = null;
	/**
	 * 陀螺仪实例
	 */
	private Sensor gyroSensor = null;
	/**
	 * 加速度实例
	 */
	private Sensor accelSensor = null;
	/**
	 * 地磁
	 */
	private Sensor magnetSensor = null;
    float deviceParam;
	/**
	 * Rotation about y, rebuilt by release and multiplied into every head view in onHeadView; it
	 * stays identity until release runs.
	 */
	float[] yawCorrection = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, };
	/**
	 * 保存旋转的下一个矩阵
	 */
    float[] currentRotation = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	/**
	 * 临时矩阵
	 */
    float[] tempMatrix = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	/**
	 * per-eye translation matrices
	 */
	float[] leftEyeOffset = new float[16];
	float[] rightEyeOffset = new float[16];

	/**
	 * the combined matrix for rotation
	 */
	float[] combinedMatrix = new float[16];
	/**
	 * Read by the eyeTranslation initializer when the object is built and again by the default
	 * branch of onStart4, so a new value takes effect at the next onStart4.
	 */
	public float offsetScale = 1.0f;
	/**
	 * translation applied after the head rotation
	 */
    float[] eyeTranslation = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, offsetScale * 0.075f, offsetScale * 0.08f, 1 };
    private final float baseMatrix[] = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	/**
	 * the axis rotation matrix
	 */
    private final float axisRotation[] = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	/**
	 * Warm-up counter shared with RotationThread, which advances the tracker only while this
	 * equals 10. Setting it to 0 restarts a 10-iteration warm-up, and the 255 set in onPause2
	 * halts advancing until a resume resets it.
	 */
	private volatile int frameCount = 0;
	/**
	 * 旋转线程
	 */
	RotationThread rotationThread = null;
	/**
	 * 旋转运行状态
	 */
	volatile boolean rotationRunning = false;
	private int sampleIndex = 0;
	/**
	 * Decimation minus one, in the range 0 to 3, written by the gyroscope listener and read by
	 * RotationThread to size its interval and its sleep.
	 */
	private volatile int sampleRate = 0;
	private OrientationTracker tracker = new OrientationTracker();
	private int eventCount = 0;
	private long lastTimestamp = 0;
	private long deltaTimestamp = 0;
	private float[] filteredGyro = new float[3];
	private long lastNanoTime;

	private SensorEventListener gyroListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
				// eventCount stops at 200, so the steps at 100 and 199 fire once until
				// startFrameThread resets it; the first 50 events are dropped.
				if (eventCount < 200)
					++eventCount;
				if (eventCount > 50) {
					if (Math.abs(event.values[0]) < 0.02f)
						filteredGyro[0] = 0;
					else
						filteredGyro[0] = event.values[0];
					if (Math.abs(event.values[1]) < 0.02f)
						filteredGyro[1] = 0;
					else
						filteredGyro[1] = event.values[1];
					if (Math.abs(event.values[2]) < 0.02f)
						filteredGyro[2] = 0;
					else
						filteredGyro[2] = event.values[2];
					float abs_total = Math.abs(filteredGyro[0]) + Math.abs(filteredGyro[1]) + Math.abs(filteredGyro[2]);
					// When only one axis survived the deadzone and its value is under 0.041, it is
					// zeroed as well. With two nonzero axes, neither equals the total and nothing
					// changes.
					if (abs_total < 0.041f) {
						if (abs_total == Math.abs(filteredGyro[0]))
							filteredGyro[0] = 0;
						else if (abs_total == Math.abs(filteredGyro[1]))
							filteredGyro[1] = 0;
						else if (abs_total == Math.abs(filteredGyro[2]))
							filteredGyro[2] = 0;
					}

					long nanoTime = System.nanoTime();
					lastNanoTime = nanoTime;

					deltaTimestamp = event.timestamp - lastTimestamp;
					lastTimestamp = event.timestamp;
					if (eventCount == 100) {
						// Event timestamps are in nanoseconds: a 10 ms gap gives 10000000 /
						// 4500000 = 2, so decimation is 2 and sampleRate is 1; the result is
						// clamped to 1..4.
						tracker.decimation = (int) (deltaTimestamp / 4500000L);
						if (tracker.decimation < 1)
							tracker.decimation = 1;
						else if (tracker.decimation > 4)
							tracker.decimation = 4;
						sampleRate = tracker.decimation - 1;
					}
					if (eventCount == 199) {
						tracker.setBaseTime(lastNanoTime);
						tracker.initStability(filteredGyro);
						// rotationRunning keeps start from being called again while the loop is
						// still running.
						if (!rotationRunning) {
							frameCount = 0;
							rotationRunning = true;
							rotationThread.start();
						}
					}
					// Once the tracker reports more than 40 delayed samples, its base time moves
					// to the latest event.
					if (tracker.delaySamples > 40)
						tracker.setBaseTime(lastNanoTime);
					if (eventCount > 199) {
						tracker.updateStability();
						tracker.pushAccel(filteredGyro, lastNanoTime, deltaTimestamp);
					}
				}
			}
		}
	};
	private boolean stereoMode = false;
	private int accelCount = 0;
	private boolean calibrated = false;
	private float[] accelValues = new float[3];

	private SensorEventListener accelListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				accelValues[0] = event.values[0];
				accelValues[1] = event.values[1];
				accelValues[2] = event.values[2];
				tracker.pushGyro(accelValues);
				if (accelCount < 1600) {
					++accelCount;
					// The first argument counts down from 999 at the first event, through 0 at the
					// 1000th, to -600 at the 1600th.
					tracker.converge(1000 - accelCount, stereoMode);
				}
				if (accelCount > 1300) {
					// Past 1300 events, motion samples are collected only while the gyroscope
					// total is below 0.392. Larger motion sets the count back to 1220, so about 80
					// more events must pass before collection resumes, and the 1599 step is
					// delayed by the same amount.
					if ((Math.abs(filteredGyro[0]) + Math.abs(filteredGyro[1]) + Math.abs(filteredGyro[2])) < 0.392f)
						tracker.pushMotionSample(accelValues);
					else
						accelCount = 1220;
				}
				// calibrated is never cleared in this class, so tracker.start runs at most once
				// per activity instance.
				if (accelCount == 1599 && !calibrated) {
					tracker.start();
					calibrated = true;
				}
				// While the tracker is active and AlphaController.gyroEnabled is set, each
				// accelerometer event presses through KeyEventController and ticks the scheduler.
				// The tracker's motion flags are cleared afterwards in either case.
				if (tracker.active) {

					if (AlphaController.gyroEnabled) {
						KeyEventController.getInstance().press();
						if (ComponentRegistry.stopScheduler() != null) {
							ComponentRegistry.stopScheduler().tick();
						}
					}
					tracker.resetMotionFlags();
				}
			}
		}

	};

	/**
	 * 地磁
	 */
	private float[] magnetValues = new float[3];
	private SensorEventListener magnetListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				magnetValues[0] = event.values[0];
				magnetValues[1] = event.values[1];
				magnetValues[2] = event.values[2];
				tracker.setReference(magnetValues);
			}

		}

	};

	/**
	 * Resets the gyroscope counters and stops the rotation loop.
	 */
	private void startFrameThread() {
		frameCount = 0;
		rotationRunning = false;
		eventCount = 0;
		sampleIndex = 0;
		sampleRate = 0;
	}

	/**
	 * Resets the accelerometer calibration state.
	 */
	private void resetCalibration() {
		accelCount = 0;
		tracker.started = false;
		accelValues[0] = 0;
		accelValues[1] = 0;
		accelValues[2] = 0;
		tracker.clearHistory();
	}

	@Override
	public void setRenderer(EyeView eye) {

		// Eye index 2 takes rightEyeOffset and every other index takes leftEyeOffset;
		// combinedMatrix holds the head view last built by onHeadView.
		if (eye.getEyeIndex() != 2)
			Matrix.multiplyMM(eye.getEyeViewArray(), 0, leftEyeOffset, 0, combinedMatrix, 0);
		else
			Matrix.multiplyMM(eye.getEyeViewArray(), 0, rightEyeOffset, 0, combinedMatrix, 0);
		super.setRenderer(eye);
	}

	@Override
	public void onHeadView(ViewMatrix viewMatrix) {

		tracker.getRotationMatrix(currentRotation);
		MatrixUtils.copyMatrix(tempMatrix, currentRotation);
		Matrix.multiplyMM(combinedMatrix, 0, tempMatrix, 0, axisRotation, 0);
		// Uses the tracker's own sampleRate, not this activity's field.
		GameConfig.setFpsLimit(tracker.sampleRate);

		if (cardboardTrackingStopped == false) {
			getVrDisplay().stopCardboardTracking();
			cardboardTrackingStopped = true;
		}
		// combinedMatrix doubles as scratch here. The final value is eyeTranslation × rotation ×
		// axisRotation × yawCorrection in column-major order, and it is what setRenderer later
		// reads.
		Matrix.multiplyMM(tempMatrix, 0, combinedMatrix, 0, yawCorrection, 0);
		Matrix.multiplyMM(combinedMatrix, 0, eyeTranslation, 0, tempMatrix, 0);
		viewMatrix.setMatrix(combinedMatrix);
		super.onHeadView(viewMatrix);
	}

	@Override
	public void onPause2() {
		super.onPause2();
		tracker.started = false;
		frameCount = 255;
	}

	@Override
	public void onResume2() {
		super.onResume2();
		tracker.started = true;
		accelCount = 0;
		frameCount = 0;
	}

	@Override
	public void onStart4() {
		super.onStart4();
		// A GameConfig.gap equal to 0.06f selects the display's lens distance; any other value is
		// used directly as the eye separation.
		deviceParam = GameConfig.gap == 0.06f ? getVrDisplay().getDeviceParmas().getLensDistance()
 : GameConfig.gap;

		Matrix.setRotateEulerM(axisRotation, 0, -90, 0, 90);
		if (GameConfig.soundEnabled) {
			// 视线转移
			eyeTranslation = new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, -GameConfig.offsetX, GameConfig.rotationSpeed, 1 };
			Matrix.setIdentityM(leftEyeOffset, 0);
			Matrix.setIdentityM(rightEyeOffset, 0);
			Matrix.translateM(leftEyeOffset, 0, +GameConfig.damping / 2f, 0, 0);
			Matrix.translateM(rightEyeOffset, 0, -GameConfig.damping / 2f, 0, 0);
			stereoMode = true;
		} else {
			eyeTranslation = new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, offsetScale * 0.075f, offsetScale * 0.08f, 1 };
			Matrix.setIdentityM(leftEyeOffset, 0);
			Matrix.setIdentityM(rightEyeOffset, 0);
			// Each eye shifts half the separation along x in opposite directions: a deviceParam of
			// 0.064 gives +0.032 and -0.032.
			Matrix.translateM(leftEyeOffset, 0, +deviceParam / 2f, 0, 0);
			Matrix.translateM(rightEyeOffset, 0, -deviceParam / 2f, 0, 0);
		}
	}

	@Override
	public void release() {
		if (combinedMatrix != null) {
			float[] angle = new float[3];
			MatrixUtils.copyMatrix(tempMatrix, tracker.rotationMatrix);
			Matrix.multiplyMM(currentRotation, 0, tempMatrix, 0, axisRotation, 0);
			// getAngleChange measures currentRotation against MatrixUtils.referenceMatrix. Its
			// third angle, negated and converted to degrees, becomes a rotation about y that later
			// onHeadView calls apply.
			SensorManager.getAngleChange(angle, MatrixUtils.referenceMatrix, currentRotation);
			Matrix.setIdentityM(yawCorrection, 0);
			Matrix.rotateM(yawCorrection, 0, (-(float) Math.toDegrees(angle[2])), 0, 1, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gyroManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		magnetManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		gyroSensor = gyroManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		accelSensor = accelManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetSensor = magnetManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// The thread is only constructed here; the gyroscope listener starts it at event 199.
		rotationThread = new RotationThread();
		startFrameThread();
		resetCalibration();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing rotationRunning makes RotationThread leave its loop.
		startFrameThread();
		gyroManager.unregisterListener(gyroListener);
		accelManager.unregisterListener(accelListener);
		magnetManager.unregisterListener(magnetListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts RotationThread's warm-up after onPause2 set frameCount to 255.
		frameCount = 0;
        cardboardTrackingStopped = false;
		gyroManager.registerListener(gyroListener, gyroSensor, SensorManager.SENSOR_DELAY_FASTEST);
		accelManager.registerListener(accelListener, accelSensor, SensorManager.SENSOR_DELAY_FASTEST);
		magnetManager.registerListener(magnetListener, magnetSensor, SensorManager.SENSOR_DELAY_FASTEST);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the listeners are detached; rotationRunning stays set.
		gyroManager.unregisterListener(gyroListener);
		accelManager.unregisterListener(accelListener);
		magnetManager.unregisterListener(magnetListener);
	}

	/**
	 * 旋转线程
	 * 
	 */
	class RotationThread extends Thread {
		long lastTime = 0;
		long intervalMicros = 0;
		long deltaNanos = 0;
		long currentNanos = 0;

		public RotationThread() {
			super("RotationThread");
		}

		@Override
		public void run() {
			while (rotationRunning) {
				currentNanos = System.nanoTime();
				// On the first pass lastTime is 0, so the measured interval is huge and gets
				// clamped to the maximum below.
				deltaNanos = currentNanos - lastTime;
				intervalMicros = deltaNanos / 1000;
				lastTime = currentNanos;

				int sampleInterval = 1000 * (sampleRate + 1);

				// Clamps each step to 1000..1499 microseconds per decimation step: with sampleRate
				// 1, the tracker sees between 2000 and 2998.
				if (intervalMicros > (sampleRate + 1) * 1499) {
					intervalMicros = (sampleRate + 1) * 1499;
				} else if (intervalMicros < sampleInterval) {
					intervalMicros = sampleInterval;
				}

				if (frameCount < 10)
					++frameCount;
				if (frameCount == 10) {

					tracker.advanceTime(sampleIndex, intervalMicros, deltaNanos);

					// sampleIndex cycles through 0..99.
					++sampleIndex;
					sampleIndex = sampleIndex % 100;
				}
				// Aims for one pass per millisecond by passing sampleRate and the nanoseconds left
				// of 1 ms to sleepUninterruptibly. If the work overran, sleepDuration is negative
				// and the loop repeats at once; a value above 999999 occurs only when no time
				// elapsed.
				int sleepDuration = (int) (1000000L - (System.nanoTime() - currentNanos));
				if (sleepDuration >= 0) {
					if (sleepDuration > 999999)
						ThreadUtils.sleepUninterruptibly(1, 0);
					else
						ThreadUtils.sleepUninterruptibly(sampleRate, sleepDuration);
				}
			}
		}
	}

}
