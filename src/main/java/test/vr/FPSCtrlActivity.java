/*
 * Lowers and raises the frame-rate cap according to how fast the gyroscope says the head is
 * turning. Each gyroscope event is deadzoned per axis and summed into motionMagnitude.
 * startFrameThread then steps currentFps toward 30 or 60 and passes targetFps to
 * GameConfig.setFpsLimit. The listener is registered in both onResume and onResume2 and removed in
 * onPause2 and onStop.
 */
package test.vr;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import cnvr.obronex.imageviewer.lihai.activity.StandardCardboardActivity;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;

public class FPSCtrlActivity extends StandardCardboardActivity {

    private float motionMagnitude;
    public static int defaultFps = 60;
    private SensorManager sensorManager = null;
    private Sensor gyroSensor = null;

    public int targetFps = 60;

    /**
     * Ramp counter that moves toward 30 or 60; targetFps changes only once this reaches an end, so
     * the limit switches in one jump after the ramp finishes.
     */
    private int currentFps;


    private float[] rotationVector = new float[3];
    

    // Drops the frame limit to 30 while the head is nearly still and restores it on movement
    private void startFrameThread(){
    	// Example: from 60 while still, 30 events step currentFps down to 30 and the 31st sets
    	// targetFps to 30. While moving from 30, 15 steps of +2 reach 60 and the 16th restores
    	// defaultFps, so rising is twice as fast as falling.
    	if(motionMagnitude<0.18f)
    	{
    		if(currentFps>30){
    			currentFps--;
    		}else{
    			currentFps=30;
    			if(targetFps!=30){
    				targetFps=30;
    			}
    			
    		}
    	}else{
    		if(currentFps<60){
    			currentFps+=2;
    			
    		}else{
    			currentFps=60;
    			if(targetFps!=60){
    				targetFps=defaultFps;
        		}
    			
    		}
    	}
    	
    	
    	
    	// Called on every gyroscope event, even when targetFps did not change.
    	GameConfig.setFpsLimit(targetFps);

    }
    
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // Readings under 0.02 on an axis are zeroed, so sensor noise alone does not add to
                // the motion total.
                if (Math.abs(event.values[0]) < 0.02f)
                    rotationVector[0] = 0;
                else
                    rotationVector[0] = event.values[0];
                if (Math.abs(event.values[1]) < 0.02f)
                    rotationVector[1] = 0;
                else
                    rotationVector[1] = event.values[1];
                if (Math.abs(event.values[2]) < 0.02f)
                    rotationVector[2] = 0;
                else
                    rotationVector[2] = event.values[2];
                // Sum of absolute rates: 0.1 on two axes gives 0.2, which counts as movement
                // against the 0.18 threshold.
                motionMagnitude = Math.abs(rotationVector[0]) + Math.abs(rotationVector[1]) + Math.abs(rotationVector[2]);
                startFrameThread();
            }

        }
    };

    @Override
    public void onPause2() {
        super.onPause2();
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onResume2() {
        super.onResume2();
        sensorManager.registerListener(sensorListener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);


    }
    
    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(sensorListener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
    }
    @Override
    protected void onStop() {
        super.onStop();
        sensorManager.unregisterListener(sensorListener);
    }
}
