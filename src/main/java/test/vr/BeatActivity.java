/*
 * Turns accelerometer readings taken while the head is still into key presses through an
 * OrientationTracker. The gyroscope listener keeps dead-banded angular speeds in gyroValues. The
 * accelerometer listener reads them, sets the tracker's decimation, feeds it still samples and
 * fires a press whenever the tracker reports active. Listeners are added on resume and removed on
 * pause or stop, where resetState restarts the sample count.
 */
package test.vr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

public class BeatActivity extends CasqueActivity {

	private long timestampDelta;
	private long lastTimestamp;
	
	private SensorManager gyroManager = null;
	private SensorManager accelManager = null;
	private Sensor gyroSensor = null;
	private Sensor accelSensor = null;
	private float gyroValues[] = new float[3];

	private SensorEventListener gyroListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

				// Readings under 0.02 in magnitude are forced to zero so that sensor noise does
				// not count as movement; for example, 0.015 becomes 0, while -0.03 is kept.
				if (Math.abs(event.values[0]) < 0.02f) {
					gyroValues[0] = 0.0f;
				} else {
					gyroValues[0] = event.values[0];
				}

				if (Math.abs(event.values[1]) < 0.02f) {
					gyroValues[1] = 0.0f;
				} else {
					gyroValues[1] = event.values[1];
				}

				if (Math.abs(event.values[2]) < 0.02f) {
					gyroValues[2] = 0.0f;
				} else {
					gyroValues[2] = event.values[2];
				}
			}
		}
	};

	private OrientationTracker beatTracker = new OrientationTracker();

	/**
	 * Counts accelerometer events up to 600 and is pushed back to 250 whenever the head moves.
	 */
	private int sampleCount = 0;
	/**
	 * resetState does not clear this, so beatTracker.start runs at most once per activity
	 * instance.
	 */
	private boolean analysisDone = false;

	private float[] accelValues = new float[3];
	private SensorEventListener accelListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				if (sampleCount < 600) {
					timestampDelta = event.timestamp - lastTimestamp;
					lastTimestamp = event.timestamp;
					sampleCount++;
				}

				if (sampleCount == 200) {
					// Decimation is the event interval in 4.5 ms steps, clamped to 1..4: a 10 ms
					// gap gives 2, 20 ms gives 4, and 2 ms gives 0, which is raised to 1.
					int divisor = (int) (timestampDelta / 4500000L);
					beatTracker.decimation = divisor;
					if (beatTracker.decimation < 1) {
						beatTracker.decimation = 1;
					} else if (beatTracker.decimation > 4) {
						beatTracker.decimation = 4;
					}
				}

				if (sampleCount > 300) {
					// The head counts as still when the summed absolute gyro speeds stay below
					// 0.392, and only then is the sample copied and pushed.
					if (Math.abs(gyroValues[0]) + Math.abs(gyroValues[1]) + Math.abs(gyroValues[2]) < 0.392f) {
						accelValues[0] = event.values[0];
						accelValues[1] = event.values[1];
						accelValues[2] = event.values[2];
						beatTracker.pushMotionSample(accelValues);
					} else {
						// After movement, the next 50 events are skipped and pushing resumes on
						// the 51st, when the count reaches 301; sample 200 is not passed again, so
						// decimation keeps its value.
						sampleCount = 250;
					}
				}

				// The count climbs from 301 to 599 only when no movement resets it, so the tracker
				// starts after 299 consecutive still samples.
				if (sampleCount == 599) {
					if (analysisDone == false) {
						beatTracker.start();
						analysisDone = true;
					}
				}

				// Each active report posts a key press to the UI thread, ticks the stop scheduler
				// if one exists, and calls resetMotionFlags before the next event.
				if (beatTracker.active == true) {
					postOnUi(new Runnable() {
						@Override
						public void run() {
							cnvr.obronex.imageviewer.vrscene.KeyEventController.getInstance().press();
						}
					});

					if (cn.obronex.vr.control.ComponentRegistry.stopScheduler() != null) {
						cn.obronex.vr.control.ComponentRegistry.stopScheduler().tick();
					}

					beatTracker.resetMotionFlags();
				}
			}
		}
	};

	/**
	 * Restarting from zero means decimation is measured again at sample 200 after every pause or
	 * stop.
	 */
	private void resetState() {
		sampleCount = 0;
		beatTracker.started = false;
	}

	@Override
	public void onPause2() {
		super.onPause2();
		gyroManager.unregisterListener(gyroListener);
		accelManager.unregisterListener(accelListener);
		resetState();
	}

	@Override
	public void onResume2() {
		super.onResume2();
		gyroManager.registerListener(gyroListener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
		accelManager.registerListener(accelListener, accelSensor, SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gyroManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		accelManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		gyroSensor = gyroManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		accelSensor = accelManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		resetState();
	}

	@Override
	public void onResume() {
		super.onResume();
		gyroManager.registerListener(gyroListener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
		accelManager.registerListener(accelListener, accelSensor, SensorManager.SENSOR_DELAY_FASTEST);

	}

	@Override
	protected void onStop() {
		super.onStop();
		gyroManager.unregisterListener(gyroListener);
		accelManager.unregisterListener(accelListener);
		resetState();
	}
}
