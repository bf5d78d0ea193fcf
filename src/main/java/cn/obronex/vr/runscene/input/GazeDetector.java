/*
 * Samples head rotation over time to tell a gaze (no large turn until a countdown runs out) from a
 * dynamic movement (a turn larger than a degree threshold between samples). Each frame the caller
 * passes a 16-float rotation matrix and the elapsed time to updateOrientation, then reads state
 * for that call's result and mode for the last kind detected. reset restarts the countdown and
 * drops the stored orientation.
 */
package cn.obronex.vr.runscene.input;

import android.hardware.SensorManager;

import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.SceneConfig;

public class GazeDetector {

    private float gazeTimer;
    private boolean hasLastOrientation;
    private float[] lastRotationMatrix = new float[16];

    private float timeRemaining;
    private float[] angleChanges = new float[3];
    private float gazeThreshold = SceneConfig.scaleX;
    private float dynamicThreshold = SceneConfig.scaleY;
    private int mode = 0;
    private int state;//0.未识别 1.凝视识别 2.动态识别

    public int getState() {
        return state;
    }

    /**
     * The constructor runs reset, so the first updateOrientation call starts the countdown as it
     * does after any later reset.
     */
    public GazeDetector() {
        reset();
    }

    public void setGazeThreshold(float gazeThreshold) {
        this.gazeThreshold = gazeThreshold;
        reset();
    }

    public void setMode(int mode) {
        Logger.error("set " + mode);
        this.mode = mode;
    }


    public void updateOrientation(float[] rotationMatrix, float deltaTime) {
        if (gazeTimer > 0) {
            timeRemaining -= deltaTime;
            // Samples only when at least SceneConfig.threshold has passed since the last sample,
            // and gazeTimer then records the countdown value at that sample. After a reset
            // gazeTimer is 100, so the first call samples at once whenever that gap exceeds the
            // threshold.
            if (gazeTimer - timeRemaining > SceneConfig.threshold) {
                gazeTimer = timeRemaining;
                if (!hasLastOrientation) {
                    hasLastOrientation = true;
                    System.arraycopy(rotationMatrix, 0, lastRotationMatrix, 0, 16);
                } else {
                    SensorManager.getAngleChange(angleChanges, lastRotationMatrix, rotationMatrix);
                    // Sums the absolute per-axis changes in radians and converts the total to
                    // degrees, e.g. 0.05 + 0.02 + 0.01 rad is about 4.6 degrees, which is then
                    // compared with dynamicThreshold.
                    float angleChange =
                            (float) Math.toDegrees(
                                    Math.abs(angleChanges[0])
                                            + Math.abs(angleChanges[1])
                                            + Math.abs(angleChanges[2]));
                    System.arraycopy(rotationMatrix, 0, lastRotationMatrix, 0, 16);
                    if (angleChange > dynamicThreshold) {
                        reset();
                        Logger.verbose("DYNAMIC");
                        state = 2;
                        mode = 2;
                        return;
                    }
                }
            }
            // Any call without a detection reports state 0, while mode keeps the last kind
            // detected.
            state = 0;
        } else {
            reset();
            Logger.verbose("GAZE");
            state = 1;
            mode = 1;
        }
    }


    public void reset() {
        timeRemaining = gazeThreshold;
        gazeTimer = gazeThreshold;
        hasLastOrientation = false;
        gazeTimer = 100;
    }

    public void updateGazeThreshold(float threshold) {
        // Uses an exact float comparison; an equal value keeps the countdown running, whereas
        // setGazeThreshold always resets.
        if (gazeThreshold != threshold) {
            gazeThreshold = threshold;
            reset();
        }
    }

    public int getMode() {
        return mode;
    }
}
