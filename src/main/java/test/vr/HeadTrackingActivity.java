/*
 * Watches the gyroscope and accelerometer and turns a detected motion into a click. The gyro
 * listener keeps the latest dead-banded angular rates. Each accelerometer event advances
 * sampleCount, which first measures the event interval to set the tracker's decimation, then feeds
 * the tracker only samples taken while rotation is small, and finally starts it once. Whenever the
 * tracker is active, a press and a scheduler tick are issued and its flags are cleared. Listeners
 * are registered on resume and removed on pause or stop, which also rewind the count.
 */
package test.vr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import cn.obronex.vr.control.ComponentRegistry;
import cnvr.obronex.imageviewer.vrscene.KeyEventController;
import cnvr.obronex.imageviewer.lihai.activity.StandardCardboardActivity;

public class HeadTrackingActivity extends StandardCardboardActivity {

    private SensorManager gyroManager = null;
    private SensorManager accelManager = null;
    private Sensor gyroSensor = null;
    private Sensor accelSensor = null;
    // x、y、z轴的角速度，绝对值小于0.02的视为0
    private float angularVelocity[] = new float[3];
    /**
     * Acts on gyroscope events only and overwrites all three components each time, so the
     * accelerometer listener always tests the latest reading.
     */
    private SensorEventListener gyroListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                if (Math.abs(event.values[0]) < 0.02f)
                    angularVelocity[0] = 0;
                else
                    angularVelocity[0] = event.values[0];
                if (Math.abs(event.values[1]) < 0.02f)
                    angularVelocity[1] = 0;
                else
                    angularVelocity[1] = event.values[1];
                if (Math.abs(event.values[2]) < 0.02f)
                    angularVelocity[2] = 0;
                else
                    angularVelocity[2] = event.values[2];
            }
        }
    };


    private OrientationTracker tracker = new OrientationTracker();
    private long lastTimestamp;
    private long timestampDelta;
    private int sampleCount = 0;
    private boolean calibrated = false;
    // xyz三向的加速度
    private float accelValues[] = new float[3];

    private SensorEventListener accelListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Interval tracking stops at 600, after which sampleCount stays at 600 unless a
                // moving sample pulls it back. lastTimestamp starts at 0, so the first delta is
                // just the raw timestamp.
                if (sampleCount < 600) {
                    // 记录相邻两次事件的时间间隔
                    timestampDelta = event.timestamp - lastTimestamp;
                    lastTimestamp = event.timestamp;
                    sampleCount++;
                }
                if (sampleCount == 200) {
                    // 按事件间隔（以4.5毫秒为单位）设置decimation，限制在1到4之间
                    tracker.decimation = (int) (timestampDelta / 4500000L);
                    // Only the single interval ending at event 200 is used. For example, 10 ms
                    // between events gives 10,000,000 / 4,500,000 = 2 by integer division, while 3
                    // ms gives 0 and is raised to 1.
                    if (tracker.decimation < 1) {
                        tracker.decimation = 1;
                    } else if (tracker.decimation > 4) {
                        tracker.decimation = 4;
                    }
                }
                if (sampleCount > 300) {
                    // The sum of absolute rates (rad/s) must stay under 0.392. For example, 0.1 +
                    // 0.1 + 0.1 = 0.3 is accepted, while 0.2 + 0.2 + 0 = 0.4 is rejected.
                    if (Math.abs(angularVelocity[0]) + Math.abs(angularVelocity[1]) + Math.abs(angularVelocity[2])
                            < 0.392f) {
                        accelValues[0] = event.values[0];
                        accelValues[1] = event.values[1];
                        accelValues[2] = event.values[2];
                        //如果角速度很小，那么接受这个采样
                        tracker.pushMotionSample(accelValues);
                    } else {
                        // After a rewind to 250, pushing resumes only once the count passes 300
                        // again, and calibration waits until it climbs back to 599.
                        sampleCount = 250;
                    }
                }
                //如果连续的采样都在阈值内
                if (sampleCount == 599 && !calibrated) {
                    // Runs on the event that lands on 599. calibrated is never cleared in this
                    // class, so start is called at most once per activity instance.
                    tracker.start();
                    calibrated = true;
                }
                // 检测到触发动作时，按单击处理
                if (tracker.active) {
                    // This issues the same press and tick that a single tap from the glasses
                    // triggers in the USB reader.
                    KeyEventController.getInstance().press();
                    if (ComponentRegistry.stopScheduler() != null) {
                        ComponentRegistry.stopScheduler().tick();
                    }
                    tracker.resetMotionFlags();

                }
            }
        }
    };

    /**
     * Starts no thread. It only rewinds sampleCount to 0 and clears tracker.started, so interval
     * measurement and the still-sample window begin again from the next accelerometer event;
     * calibrated is left as it is.
     */
    private void startFrameThread() {

        sampleCount = 0;
        tracker.started = false;
    }

    @Override
    public void onPause2() {
        super.onPause2();
        // started is cleared here and again inside startFrameThread; onResume2 sets it back to
        // true before registering the listeners.
        tracker.started = false;
        gyroManager.unregisterListener(gyroListener);
        accelManager.unregisterListener(accelListener);
        startFrameThread();

    }


    @Override
    public void onResume2() {
        super.onResume2();
        // Resuming re-arms the tracker and restarts the count, so decimation is measured again on
        // every resume.
        tracker.started = true;
        sampleCount = 0;
        gyroManager.registerListener(gyroListener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
        accelManager.registerListener(accelListener, accelSensor, SensorManager.SENSOR_DELAY_FASTEST);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gyroManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Both fields hold the same sensor service; keeping two only pairs each manager with its
        // own sensor.
        accelManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        gyroSensor = gyroManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        accelSensor = accelManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Rewinds the counters before onResume first registers the listeners.
        startFrameThread();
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
        startFrameThread();
    }
}
