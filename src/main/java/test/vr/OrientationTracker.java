package test.vr;

import android.util.Log;

/**
 * Tracks the orientation of the device as a quaternion using a gradient descent
 * filter fed from accelerometer and gyroscope samples and an optional reference
 * vector. Accelerometer samples are extrapolated into a finer trajectory that the
 * filter steps along. Also detects simple motion patterns on the most active axis.
 */

public class OrientationTracker {
    /**
     * Starts as the identity rotation.
     */
    public float quatW = 1.0f, quatX, quatY, quatZ;      // quaternion elements representing the orientation
    public int sampleRate = 60;
    public float timeStep = 0.001136f;
    private float beta = 0.001f;                  // filter gain
    private float betaScale = 0.1f;
    private float prevMotionLevel;

    public long processTimeNs;
    public boolean started;
    public boolean active;
    public char axisLabel = '-';
    public int sequenceLevel = 0;
    public float[] referenceVector = new float[3];
    private float accelX;
    private float accelY;
    private float accelZ;
    private float gyroX;
    private float gyroY;
    private float gyroZ;
    private long elapsedNs;
    private long timestampNs;
    public int delaySamples = 0;
    private long sampleTimeNs = 0;
    private long baseTimeNs = 0;
    private float[][] accelHistory = new float[3][10];
    private float[][] accelTrajectory;
    public float[][] gyroHistory = new float[3][10];
    private float[][] gyroTrajectory;

    private int windowSize;
    private int windowLength = 30;
    private int sampleIndex = 0;
    /**
     * 32 samples give 31 deltas and 30 second differences, one per motionFlags slot.
     */
    private float[][] motionHistory = new float[3][32];
    private float motionLevel;
    public int decimation = 1;
    private int[][] motionFlags = new int[3][30];
    private int maxRuns = 3;
    private int maxGap = 50;
    private int minGap = 24;
    private int maxRunLength = 14;
    private int minPeaks = 3;
    private int phase = 1;
    private int storedCount = 0;
    /**
     * Holds the stored peaks of a phase 1 candidate.
     */
    private int[] storedPeaks = new int[60];
    private int motionDetected;
    private boolean calibrated;
    private boolean wasMoving;
    private float[] energyHistory = new float[10];
    private float[] deltaHistory = new float[10];
    private float[] energyWindow = new float[8];
    private int energyIndex = 0;
    private float energySum = 0;

    private int[] accelRingIndex = new int[3];                  // accelerometer ring buffer index [x, y, z]
    private float[][] accelWindow = new float[3][4];            // accelerometer 4-sample mean input
    private float[] accelWindowSum = new float[3];              // accelerometer 4-sample sum [x, y, z]
    private float[][] accelAvgHistory = new float[3][4];        // accelerometer input to the second mean filter
    private float[] accelAvgSum = new float[3];                 // accelerometer second mean filter accumulator [x, y, z]

    private int[] magRingIndex = new int[3];                    // ring buffer index of smoothReference [x, y, z]
    private float[][] magWindow = new float[3][4];              // 4-sample mean input of smoothReference
    private float[] magWindowSum = new float[3];                // 4-sample sum of smoothReference [x, y, z]
    private float[][] magAvgHistory = new float[3][4];          // input to the second mean filter of smoothReference
    private float[] magAvgSum = new float[3];                   // second mean filter accumulator of smoothReference [x, y, z]

    private float[][] gyroWindow = new float[3][10];
    private int[] gyroRingIndex = new int[3];
    private float[] gyroWindowSum = new float[3];

    public float[] rotationMatrix = {
                                      1, 0, 0, 0,
                                      0, 1, 0, 0,
                                      0, 0, 1, 0,
                                      0, 0, 0, 1
                                    };

    public float[] rotationMatrixOut = new float[16];


    public OrientationTracker() {
        // Index 0 is the newest sample; points 5, 10, ..., 50 are extrapolated steps with 4
        // interpolated points between each.
        accelTrajectory = new float[3][51];
        gyroTrajectory = new float[3][51];
    }

    /**
     * Clears gyroscope buffers.
     */
    public void clearHistory() {
        // Index 9, the newest sample, is kept; converge reads it.
        for (int i = 0; i < 9; i++) {
            gyroHistory[0][i] = 0;      // X
            gyroHistory[1][i] = 0;      // Y
            gyroHistory[2][i] = 0;      // Z
        }
    }

    /**
     * Sets quaternion elements and re-builds the rotation matrix.
     */
    public void setQuaternion(float w, float x, float y, float z) {
        // cache some often used calculations
        float x2 = 2.0f * x * x;
        float y2 = 2.0f * y * y;
        float z2 = 2.0f * z * z;
        float xw = 2.0f * x * w;
        float yw = 2.0f * y * w;
        float zw = 2.0f * z * w;
        float xy = 2.0f * x * y;
        float xz = 2.0f * x * z;
        float yz = 2.0f * y * z;
        // and fill in the rotation matrix
        rotationMatrix[0] = 1.0f - y2 - z2;
        rotationMatrix[1] = xy - zw;
        rotationMatrix[2] = xz + yw;

        rotationMatrix[4] = zw + xy;
        rotationMatrix[5] = 1.0f - x2 - z2;
        rotationMatrix[6] = yz - xw;

        rotationMatrix[8] = xz - yw;
        rotationMatrix[9] = xw + yz;
        rotationMatrix[10] = 1.0f - x2 - y2;

        // Published under the lock shared with getRotationMatrix, so readers never see a
        // half-written matrix.
        copyRotationMatrix();
    }

    /**
     * Advances the filter along the trajectory by the elapsed time.
     * updateMode: 0 = update that also uses the reference vector, otherwise update without it.
     */
    public void advanceTime(int updateMode, long timestamp, long elapsedNanos) {
        elapsedNs += elapsedNanos;
        // Keeps elapsedNs within [baseTimeNs, baseTimeNs + 45 ms], so simulationTime is 0..45 and
        // stays inside the 51-point trajectory.
        if (elapsedNs < baseTimeNs) {
            elapsedNs = baseTimeNs;
        } else if (elapsedNs > baseTimeNs + 45000000) {
            elapsedNs = baseTimeNs + 45000000; // limit the lag
        }
        int simulationTime = (int)((elapsedNs - baseTimeNs) / 1000000);
        // Whole milliseconds, truncated toward zero, e.g. 16.7 ms gives 16 and so 17 steps.
        // Anything under 1.5 ms gives 0 and one step; -2 ms or less gives no step at all.
        int timeDiff = (int)((elapsedNanos - 500000) / 1000000);
        timestampNs = timestamp;

        // Steps from index simulationTime - timeDiff up to simulationTime, one trajectory point
        // per millisecond, and always ends on simulationTime. Indexes below 0 repeat point 0.
        for (int i = timeDiff; i > -1; i--) {
            if (simulationTime >= i) {
                updateFromTrajectory(simulationTime - i, accelTrajectory, gyroTrajectory, referenceVector, updateMode);
            } else {
                updateFromTrajectory(0, accelTrajectory, gyroTrajectory, referenceVector, updateMode);
            }
        }
    }

    /**
     * Runs the filter repeatedly on the latest gyroHistory sample so that it converges.
     * Uses the reference vector with a decreasing gain unless gyroOnly is set.
     */
    public void converge(int steps, boolean gyroOnly) {
        if (steps < 1) {
            return;
        }
        timeStep = 0.001136f;
        if (!gyroOnly) {
            beta = 0.1f;
        } else {
            beta = 0.01f;
        }
        for (int i = 0; i < steps; i++) {
            if (!gyroOnly) {
                // beta drops by 0.099/steps before each update, so the last update runs at 0.001.
                beta = (float) (beta - 0.099 / steps);
                // Zero rate input: each step only corrects toward the newest gyroHistory sample
                // and the reference.
                updateQuaternionMag(0, 0, 0, gyroHistory[0][9], gyroHistory[1][9], gyroHistory[2][9], referenceVector[0], referenceVector[1], referenceVector[2]);
            } else {
                updateQuaternionGyro(0, 0, 0, gyroHistory[0][9], gyroHistory[1][9], gyroHistory[2][9]);
            }
        }
        setQuaternion(quatW, -quatY, quatX, quatZ);
    }

    /**
     * Sets the base time used for lag compensation.
     */
    public void setBaseTime(long baseTimeNanos) {
        baseTimeNs = baseTimeNanos;
        sampleTimeNs = baseTimeNs;
        elapsedNs = baseTimeNs;
    }

    /**
     * Sets the reference vector.
     */
    public void setReference(float[] referenceIn) {
        referenceVector[0] = referenceIn[0];
        referenceVector[1] = referenceIn[1];
        referenceVector[2] = referenceIn[2];
    }

    /**
     * Shifts accelerometer history and appends accel samples for x, y, z axes,
     * updates the sample delay and rebuilds the accelerometer trajectory.
     */
    public void pushAccel(float[] accelIn, long timestampNanos, long sourceTimeNanos) {
        for (int axis = 0; axis < 3; axis++) {
            for (int i = 0; i < 9; i++) {
                accelHistory[axis][i] = accelHistory[axis][i + 1];
            }
            accelHistory[axis][9] = accelIn[axis];
        }
        sampleTimeNs = timestampNanos;
        // The base time advances by the source interval while sampleTimeNs jumps to the new
        // timestamp; delaySamples is the gap between them.
        baseTimeNs += sourceTimeNanos;

        if (sampleTimeNs > baseTimeNs + 500000) {      // 0.5ms
            // Rounds the lag to the nearest millisecond, e.g. 2.6 ms gives 3. Below 0.5 ms it is
            // 0.
            delaySamples = (int)((sampleTimeNs - baseTimeNs + 500000) / 1000000);
        } else {
            delaySamples = 0;
        }
        buildTrajectory();
    }


    /**
     * Starts or restarts motion pattern detection and scales its thresholds by the decimation.
     */
    public void start() {
        started = true;
        sequenceLevel = 0;
        active = false;
        axisLabel = '-';
        // decimation must be 1..30: 0 throws on division, and above 30 windowLength becomes 0 and
        // the modulo in pushMotionSample throws. Example: decimation 2 gives maxGap 25, minGap 12,
        // maxRunLength 7, windowLength 15.
        maxGap = 50 / decimation;
        minGap = 24 / decimation;
        maxRunLength = 14 / decimation;
        // 3 / decimation is never above 3, so minPeaks is always 3.
        minPeaks = 3 / decimation;
        if (minPeaks < 3) {
            minPeaks = 3;
        }
        windowLength = 30 / decimation; // rolling history size for motion capture
    }

    /**
     * Appends a gyroscope sample and fills the gyro trajectory with it.
     */
    public void pushGyro(float[] gyroIn) {
        for (int axis = 0; axis < 9; axis++) {
            gyroHistory[0][axis] = gyroHistory[0][axis + 1];
            gyroHistory[1][axis] = gyroHistory[1][axis + 1];
            gyroHistory[2][axis] = gyroHistory[2][axis + 1];
        }
        gyroHistory[0][9] = gyroIn[0];
        gyroHistory[1][9] = gyroIn[1];
        gyroHistory[2][9] = gyroIn[2];
        // Indexes 0..49 all take the newest sample; index 50 is never written here.
        for (int axis = 0; axis < 3; axis++) {
            for (int frame = 0; frame < 10; frame++) {
                for (int subFrame = 0; subFrame < 5; subFrame++) {
                    gyroTrajectory[axis][frame * 5 + subFrame] = gyroHistory[axis][9];
                }
            }
        }
    }

    /**
     * Clears motion flags when updated to start a new detection cycle.
     */
    public void resetMotionFlags() {
        for (int i = 0; i < 30; i++) {
            motionFlags[0][i] = 0;
            motionFlags[1][i] = 0;
            motionFlags[2][i] = 0;
        }
        active = false;
        axisLabel = '-';
        sequenceLevel = 0;
    }

    /**
     * Appends a motion sample and, once per window, flags the peaks of every axis
     * and classifies the pattern of the axis with the most peaks.
     */
    public void pushMotionSample(float[] motionInputAxel) {
        int axisLevel;
        for (int i = 0; i < 31; i++) {
            motionHistory[0][i] = motionHistory[0][i + 1];
            motionHistory[1][i] = motionHistory[1][i + 1];
            motionHistory[2][i] = motionHistory[2][i + 1];
        }
        motionHistory[0][31] = motionInputAxel[0];
        motionHistory[1][31] = motionInputAxel[1];
        motionHistory[2][31] = motionInputAxel[2];

        sampleIndex = (sampleIndex + 1) % windowLength;
        if (started && sampleIndex == (windowLength - 1)) {
            if (active) {
                // Holds off the next analysis while a gesture is shown. For windowLength 30 this
                // is 19 more samples.
                sampleIndex = windowLength - 20;
                resetMotionFlags();
            } else {
                float[][] motionDelta = new float[3][31];
                int[] accelPeaks = {
                                     0, 0, 0
                                   };

                for (int axis = 0; axis < 3; axis++) {
                    for (int i = 0; i < 31; i++) {
                        motionDelta[axis][i] = motionHistory[axis][i + 1] - motionHistory[axis][i];
                        if (i > 0) {
                            // a non-zero integer part of the delta-of-delta marks a peak
                            motionFlags[axis][i - 1] = (int)(motionDelta[axis][i] - motionDelta[axis][i - 1]);
                            if (motionFlags[axis][i - 1] != 0) {
                                accelPeaks[axis]++;
                            }
                        }
                    }
                }

                // Ties go to the higher axis index: equal x and y pick y, and a max equal to z
                // picks z.
                int delta = accelPeaks[0] > accelPeaks[1] ? accelPeaks[0] : accelPeaks[1];  // find max accel axis
                int maxAccelAxisIndex = accelPeaks[0] > accelPeaks[1] ? 0 : 1;
                maxAccelAxisIndex = delta > accelPeaks[2] ? maxAccelAxisIndex : 2;
                axisLevel = accelPeaks[maxAccelAxisIndex] / decimation;
                // With decimation 1 the gate is 3..42 peaks. In phase 2 the gate is skipped, so
                // the window after a candidate is always classified.
                if ((axisLevel >= minPeaks && axisLevel <= maxRuns * maxRunLength) || phase == 2) {       // filter by peak count
                    processTimeNs = System.nanoTime();
                    classifyPattern(maxAccelAxisIndex);
                    // processTimeNs ends up holding microseconds.
                    processTimeNs = (System.nanoTime() - processTimeNs) / 1000;
                }
            }
        }
    }


    /**
     * Tracks changes of the motion level and flags a steady state, in which
     * the filter is re-converged on the next update.
     */
    public void updateStability() {
        float energy = motionLevel - prevMotionLevel;
        prevMotionLevel = motionLevel;
        // Negative changes clamp to the lower bound, so falling motion levels count as small
        // positive energy.
        if (energy < 0.001001f) {
            energy = 0.001001f;
        } else if (energy > 0.9999f) {
            energy = 0.9999f;
        }
        pushEnergy(energy);               // input to moving sum

        // Three bands: below 0.24 detection is re-armed; 0.24 to 0.81 clears the histories after
        // movement; 0.81 and above looks for a steady run.
        if (motionLevel < 0.24f) {
            if (calibrated) {
                calibrated = false;
            }
        } else if (motionLevel < 0.81f) {
            if (wasMoving) {
                for (int i = 0; i < 10; i++) {
                    energyHistory[i] = 0;
                    deltaHistory[i] = 0;
                }
            }
            wasMoving = false;
            motionDetected = 0;                 // reset motion detected flag
        } else {
            if (!calibrated) {                  // do all this only if not calibrated already
                wasMoving = true;

                for (int i = 0; i < 9; i++) {   // left shift history
                    energyHistory[i] = energyHistory[i + 1];
                    deltaHistory[i] = deltaHistory[i + 1];
                }
                energyHistory[9] = energySum;
                deltaHistory[9] = energy;

                // deltaHistory entries are never 0 once pushed, because energy is clamped to at
                // least 0.001001. A non-zero oldest entry therefore means ten samples have arrived
                // since the last clear.
                if (deltaHistory[0] != 0 && Math.abs(deltaHistory[9] - 0.018f) < 0.0171f) {      // check sample noise levels
                    for (int i = 2; i < 10; i++) {
                        // Steady means every change lies in (0.0009, 0.0351) and every 8-sample
                        // sum lies in (0.0079, 0.0961). A full sum is at least 8 * 0.001001 =
                        // 0.008008.
                        if (Math.abs(deltaHistory[i] - 0.018f) > 0.0171f || Math.abs(energyHistory[i] - 0.052f) > 0.0441f) {
                            motionDetected = 0;
                            calibrated = false;
                            break;
                        } else {
                            motionDetected = 1;
                        }
                    }
                    if (motionDetected == 1) {
                        // Once steady, calibrated blocks further detection until motionLevel drops
                        // below 0.24. The motionDetected flag stays set until updateFromTrajectory
                        // consumes it.
                        calibrated = true;
                        for (int i = 0; i < 10; i++) {
                            energyHistory[i] = 0;
                            deltaHistory[i] = 0;
                        }
                    }
                } else {
                    motionDetected = 0;
                }
            } else {
                motionDetected = 0;             // already calibrated
            }
        }
    }

    /**
     * Initialize stability detection.
     */
    public void initStability(float[] inputAxel) {
        prevMotionLevel = inputAxel[0] + inputAxel[1] + inputAxel[2];
        // Starts calibrated, so no steady state is flagged until motionLevel first falls below
        // 0.24.
        calibrated = true;
        wasMoving = true;
        motionDetected = 0;
    }

    /**
     * Copies the rotation matrix to a float array.
     */
    public void getRotationMatrix(float[] matrixOut) {
        // matrixOut must hold at least 16 floats.
        synchronized (this) {
            System.arraycopy(rotationMatrixOut, 0, matrixOut, 0, 16);
        }
    }

    /**
     * Fast approximation of 1 / sqrt(x) with one Newton-Raphson step.
     */
    public float invSqrt(float x) {
        // Relative error of about 0.2%; only sums of squares are passed in.
        float y = Float.intBitsToFloat(0x5f3759df - (Float.floatToRawIntBits(x) >> 1));
        return (1.5f - 0.5f * x * y * y) * y;
    }


    /**
     * Gradient descent update that also uses the reference vector (mx, my, mz).
     * Falls back to updateQuaternionGyro if the reference vector is zero.
     */
    private void updateQuaternionMag(float gx, float gy, float gz, float ax, float ay, float az, float mx, float my, float mz) {
        // A zero reference cannot be normalised, so only the rate and direction are used.
        if (mx == 0.0f && my == 0.0f && mz == 0.0f) {
            updateQuaternionGyro(gx, gy, gz, ax, ay, az);
            return;
        }
        // rate of change of quaternion from the rate input
        float gw = 0.5f * (-quatX * gx - quatY * gy - quatZ * gz);
        float gx1 = 0.5f * (quatW * gx + quatY * gz - quatZ * gy);
        float gy1 = (quatW * gy - quatX * gz + quatZ * gx) * 0.5f;
        float gz1 = 0.5f * (quatW * gz + quatX * gy - quatY * gx);
        // check if accelerometer sensor has some data
        if (ax != 0.0f || ay != 0.0f || az != 0.0f) {
            // normalize accelerometer measurement
            float norm = invSqrt(ax * ax + ay * ay + az * az);
            ax *= norm;
            ay *= norm;
            az *= norm;
            // normalize reference measurement
            norm = invSqrt(mx * mx + my * my + mz * mz);
            mx *= norm;
            my *= norm;
            mz *= norm;
            // auxiliary variables to avoid repeated arithmetic
            float qwMx = 2.0f * quatW * mx;
            float qwMy = 2.0f * quatW * my;
            float qwMz = 2.0f * quatW * mz;
            float qxMx = 2.0f * quatX * mx;
            float _2qw = 2.0f * quatW;
            float _2qx = 2.0f * quatX;
            float _2qy = 2.0f * quatY;
            float _2qz = 2.0f * quatZ;
            float _2qwqy = 2.0f * quatW * quatY;
            float _2qyqz = 2.0f * quatY * quatZ;
            float qw2 = quatW * quatW;
            float qxqw = quatW * quatX;
            float qyqw = quatW * quatY;
            float qzqw = quatW * quatZ;
            float qx2 = quatX * quatX;
            float qxqy = quatX * quatY;
            float qxqz = quatX * quatZ;
            float qy2 = quatY * quatY;
            float qyqz = quatY * quatZ;
            float qz2 = quatZ * quatZ;
            // reference direction rotated into the earth frame
            float hx = mx * qw2 - quatZ * qwMy + quatY * qwMz + mx * qx2 + _2qx * my * quatY + _2qx * mz * quatZ - mx * qy2 - mx * qz2;
            float hy = quatZ * qwMx + my * qw2 - qwMz * quatX + quatY * qxMx - my * qx2 + my * qy2 + _2qy * mz * quatZ - my * qz2;
            // The reference is reduced to a horizontal magnitude bx and a vertical bz with no y
            // part, so only its inclination is matched.
            float bx = (float) Math.sqrt(hy * hy + hx * hx);
            float bz = -qwMx * quatY + qwMy * quatX + mz * qw2 + quatZ * qxMx - mz * qx2 + _2qy * my * quatZ - mz * qy2 + mz * qz2;
            float _2bx = 2.0f * bx;
            float _2bz = 2.0f * bz;
            // gradient decent algorithm corrective step
            float FMw = -_2qy * (2.0f * qxqz - _2qwqy - ax) + (2.0f * qxqw + _2qyqz - ay) * _2qx
                    - quatY * bz * ((0.5f - qy2 - qz2) * bx + (qxqz - qyqw) * bz - mx)
                    + (-bx * quatZ + quatX * bz) * ((qxqy - qzqw) * bx + (qxqw + qyqz) * bz - my)
                    + quatY * bx * ((qyqw + qxqz) * bx + (0.5f - qx2 - qy2) * bz - mz);
            float FMx = (2.0f * qxqz - _2qwqy - ax) * _2qz + (2.0f * qxqw + _2qyqz - ay) * _2qw
                    - 4.0f * quatX * (1.0f - 2.0f * qx2 - 2.0f * qy2 - az)
                    + quatZ * bz * ((0.5f - qy2 - qz2) * bx + (qxqz - qyqw) * bz - mx)
                    + (quatY * bx + quatW * bz) * ((qxqy - qzqw) * bx + (qxqw + qyqz) * bz - my)
                    + (quatZ * bx - quatX * _2bz) * ((qyqw + qxqz) * bx + (0.5f - qx2 - qy2) * bz - mz);
            float FMy = -_2qw * (2.0f * qxqz - _2qwqy - ax) + _2qz * (2.0f * qxqw + _2qyqz - ay)
                    - (1.0f - 2.0f * qx2 - 2.0f * qy2 - az) * (4.0f * quatY)
                    + (-_2bx * quatY - quatW * bz) * ((0.5f - qy2 - qz2) * bx + (qxqz - qyqw) * bz - mx)
                    + (quatX * bx + quatZ * bz) * ((qxqy - qzqw) * bx + (qxqw + qyqz) * bz - my)
                    + (quatW * bx - _2bz * quatY) * ((qyqw + qxqz) * bx + (0.5f - qx2 - qy2) * bz - mz);
            float FMz = (2.0f * qxqz - _2qwqy - ax) * _2qx + (2.0f * qxqw + _2qyqz - ay) * _2qy
                    + (-_2bx * quatZ + quatX * bz) * ((0.5f - qy2 - qz2) * bx + (qxqz - qyqw) * bz - mx)
                    + (-bx * quatW + quatY * bz) * ((qxqy - qzqw) * bx + (qxqw + qyqz) * bz - my)
                    + quatX * bx * ((qyqw + qxqz) * bx + (0.5f - qx2 - qy2) * bz - mz);
            norm = invSqrt(FMw * FMw + FMx * FMx + FMy * FMy + FMz * FMz);   // normalise step magnitude
            FMw *= norm;
            FMx *= norm;
            FMy *= norm;
            FMz *= norm;
            // apply feedback step
            gw -= beta * FMw;
            gx1 -= beta * FMx;
            gy1 -= beta * FMy;
            gz1 -= beta * FMz;
        }
        // integrate rate of change of quaternion
        quatW += gw * timeStep;
        quatX += gx1 * timeStep;
        quatY += gy1 * timeStep;
        quatZ += gz1 * timeStep;
        // normalize quaternion
        float norm = invSqrt(quatW * quatW + quatX * quatX + quatY * quatY + quatZ * quatZ);
        quatW *= norm;
        quatX *= norm;
        quatY *= norm;
        quatZ *= norm;
    }

    /**
     * Gradient descent update from a rate input and a direction vector.
     */
    private void updateQuaternionGyro(float gx, float gy, float gz, float ax, float ay, float az) {
        // calculate rate of change of quaternion from the rate input
        float gw = 0.5f * (-quatX * gx - quatY * gy - quatZ * gz);
        float gx1 = 0.5f * (quatW * gx + quatY * gz - quatZ * gy);
        float gy1 = 0.5f * (quatW * gy - quatX * gz + quatZ * gx);
        float gz1 = 0.5f * (quatW * gz + quatX * gy - quatY * gx);

        // check if accelerometer sensor has some data
        if (ax != 0.0f || ay != 0.0f || az != 0.0f) {
            // normalize accelerometer measurement
            float norm = invSqrt(ax * ax + ay * ay + az * az);
            ax *= norm;
            ay *= norm;
            az *= norm;

            // auxiliary variables to avoid repeated arithmetic
            float _2qw = 2.0f * quatW;
            float _2qx = 2.0f * quatX;
            float _2qy = 2.0f * quatY;
            float _2qz = 2.0f * quatZ;
            float _4qw = 4.0f * quatW;
            float _4qx = 4.0f * quatX;
            float _4qy = 4.0f * quatY;
            float _8qx = 8.0f * quatX;
            float _8qy = 8.0f * quatY;
            float qw2 = quatW * quatW;
            float qx2 = quatX * quatX;
            float qy2 = quatY * quatY;
            float qz2 = quatZ * quatZ;

            // gradient decent algorithm corrective step
            float FAw = _4qw * qx2 + (_4qw * qy2 + _2qy * ax) - _2qx * ay;
            float FAx = _4qx * az + (_8qx * qy2 + (_4qx * qz2 - _2qz * ax + 4.0f * qw2 * quatX - _2qw * ay - _4qx + _8qx * qx2));
            float FAy = az * _4qy + (_2qw * ax + 4.0f * qw2 * quatY + _4qy * qz2 - _2qz * ay - _4qy + _8qy * qx2 + _8qy * qy2);
            float FAz = 4.0f * qx2 * quatZ - ax * _2qx + 4.0f * qy2 * quatZ - ay * _2qy;
            norm = invSqrt(FAw * FAw + FAx * FAx + FAy * FAy + FAz * FAz);    // normalise step magnitude
            FAw *= norm;
            FAx *= norm;
            FAy *= norm;
            FAz *= norm;

            // apply feedback step
            gw -= beta * FAw;
            gx1 -= beta * FAx;
            gy1 -= beta * FAy;
            gz1 -= beta * FAz;
        }

        // integrate rate of change of quaternion to yield quaternion
        quatW += gw * timeStep;
        quatX += gx1 * timeStep;
        quatY += gy1 * timeStep;
        quatZ += gz1 * timeStep;

        // normalize orientation quaternion
        float norm = invSqrt(quatW * quatW + quatX * quatX + quatY * quatY + quatZ * quatZ);
        quatW *= norm;
        quatX *= norm;
        quatY *= norm;
        quatZ *= norm;
    }

    /**
     * Gradient descent step towards a direction vector without a rate input.
     */
    private void updateQuaternionAcc(float ax, float ay, float az) {
        float gw = 0.0f;
        float gx1 = 0.0f;
        float gy1 = 0.0f;
        float gz1 = 0.0f;

        // With a zero vector nothing changes but renormalisation; each call moves at most beta *
        // timeStep.
        if (ax != 0.0f || ay != 0.0f || az != 0.0f) {
            // normalize the direction vector
            float norm = invSqrt(ax * ax + ay * ay + az * az);
            ax *= norm;
            ay *= norm;
            az *= norm;

            // auxiliary variables to avoid repeated arithmetic
            float _2qw = 2.0f * quatW;
            float _2qx = 2.0f * quatX;
            float _2qy = 2.0f * quatY;
            float _2qz = 2.0f * quatZ;
            float _4qw = 4.0f * quatW;
            float _4qx = 4.0f * quatX;
            float _4qy = 4.0f * quatY;
            float _8qx = 8.0f * quatX;
            float _8qy = 8.0f * quatY;
            float qw2 = quatW * quatW;
            float qx2 = quatX * quatX;
            float qy2 = quatY * quatY;
            float qz2 = quatZ * quatZ;

            // gradient decent algorithm corrective step
            float FAw = _4qw * qx2 + (_4qw * qy2 + _2qy * ax) - _2qx * ay;
            float FAx = _4qx * az + (_8qx * qy2 + (_4qx * qz2 - _2qz * ax + 4.0f * qw2 * quatX - _2qw * ay - _4qx + _8qx * qx2));
            float FAy = az * _4qy + (_2qw * ax + 4.0f * qw2 * quatY + _4qy * qz2 - _2qz * ay - _4qy + _8qy * qx2 + _8qy * qy2);
            float FAz = 4.0f * qx2 * quatZ - ax * _2qx + 4.0f * qy2 * quatZ - ay * _2qy;
            norm = invSqrt(FAw * FAw + FAx * FAx + FAy * FAy + FAz * FAz);    // normalise step magnitude
            FAw *= norm;
            FAx *= norm;
            FAy *= norm;
            FAz *= norm;

            // apply feedback step
            gw -= beta * FAw;
            gx1 -= beta * FAx;
            gy1 -= beta * FAy;
            gz1 -= beta * FAz;
        }

        // integrate rate of change of quaternion to yield quaternion
        quatW += gw * timeStep;
        quatX += gx1 * timeStep;
        quatY += gy1 * timeStep;
        quatZ += gz1 * timeStep;

        // normalize orientation quaternion
        float norm = invSqrt(quatW * quatW + quatX * quatX + quatY * quatY + quatZ * quatZ);
        quatW *= norm;
        quatX *= norm;
        quatY *= norm;
        quatZ *= norm;
    }

    /**
     * Classifies motion axis pattern.
     */
    private void classifyPattern(int axis) {
        int i , gap;
        // Length is 30 / decimation, e.g. 15 for decimation 2. Only that many of the newest flags
        // are scanned.
        int[] peakPositions = new int[30 - (30 - 30 / decimation)];

        // collect the positions of the flagged samples of this axis
        int peakCount = 0;
        for (i = (30 - 30 / decimation); i < 30; i++) {
            if (motionFlags[axis][i] != 0) {
                peakPositions[peakCount++] = i;
            }
        }

        boolean gesture = false;

        if (phase == 1) {
            int runSamples = 0; // check for single runs
            for (i = 1; i < peakCount; i++) {
                gap = peakPositions[i] - peakPositions[i - 1];
                if (gap == 1 || gap == 2) {
                    runSamples++;
                }
            }
            // Candidate run: every consecutive peak gap is 1 or 2 and the count is at most
            // maxRunLength. The peaks are kept so the next window can extend them.
            if (runSamples == peakCount - 1 && peakCount <= maxRunLength) {
                phase = 2;
                storedCount = peakCount;
                for (i = 0; i < peakCount; i++) {
                    storedPeaks[i] = peakPositions[i];
                }
            } else {
                phase = 1;
                storedCount = 0;
                for (i = 0; i < maxRunLength; i++) {
                    storedPeaks[i] = 0;
                }
                sequenceLevel = 0;
                active = false;
                axisLabel = '-';
            }
        } else if (phase == 2) {       // check for multiple runs
            int runGaps, runSamples;

            // No peaks for this window when in phase 2
            if (peakCount == 0) {
                sequenceLevel = 1;
                gesture = true;
            } else if (peakCount <= minPeaks) {
                // append the current peaks after the stored ones
                for (i = 0; i < peakCount; i++) {
                    // The current window's peaks move 30 later onto one timeline after the stored
                    // ones. This runs before the stored peaks are copied to the front.
                    peakPositions[storedCount + i] = peakPositions[i] + 30;
                }
                for (i = 0; i < storedCount; i++) {
                    peakPositions[i] = storedPeaks[i];
                }
                peakCount = storedCount + peakCount;
                runSamples = 0;
                for (i = 1; i < peakCount; i++) {
                    gap = peakPositions[i] - peakPositions[i - 1];
                    if (gap == 1 || gap == 2) {
                        runSamples++;
                    }
                }
                if (runSamples >= peakCount - 2 && peakCount <= maxRunLength) {
                    sequenceLevel = 1;
                    gesture = true;
                }
            } else if (peakCount <= maxRunLength * 2) {
                for (i = peakPositions.length - 1; i >= 0; i--) {
                    if (storedCount + i < peakPositions.length && i < peakCount) {
                        peakPositions[storedCount + i] = peakPositions[i] + 30;
                    }
                }
                for (i = 0; i < storedCount; i++) {
                    if (i < peakPositions.length && i < storedPeaks.length) {
                        peakPositions[i] = storedPeaks[i];
                    }
                }
                peakCount = Math.min(storedCount + peakCount, peakPositions.length);
                runGaps = 0;
                runSamples = 0;
                int gapSize = 0;
                for (i = 1; i < peakCount; i++) {
                    gap = peakPositions[i] - peakPositions[i - 1];
                    if (gap == 1 || gap == 2) {
                        gapSize++;
                        runSamples++;
                        if (gapSize > maxRunLength) {
                            // 255 and 256 both exceed maxRuns, so no branch below sets a gesture.
                            runGaps = 255;      // block gesture
                            break;
                        }
                    } else if (gapSize + gap >= minGap && gapSize + gap <= maxGap) {
                        runGaps++;
                        gapSize = 0;
                    } else {
                        runGaps = 256;          // block gesture
                        break;
                    }
                }
                if (runGaps == 0) {         // if no run gaps
                    if (runSamples >= peakCount - 2 && peakCount <= maxRunLength) {
                        sequenceLevel = 1;
                        gesture = true;
                    }
                } else if (runGaps == 1) { // if one run gap
                    // With exactly one gap, the run after it needs at least minPeaks steps for
                    // level 2.
                    if (gapSize >= minPeaks) {
                        sequenceLevel = 2;
                        gesture = true;
                    }
                } else if (runGaps <= maxRuns) {
                    if (runSamples >= peakCount - 3) {
                        sequenceLevel = 2;
                        gesture = true;
                    }
                }
            }
            if (gesture) {
                active = true;
                if (axis == 0) {
                    axisLabel = 'X';
                } else if (axis == 1) {
                    axisLabel = 'Y';
                } else if (axis == 2) {
                    axisLabel = 'Z';
                }
            } else {
                sequenceLevel = 0;
                active = false;
                axisLabel = '-';
            }
            // Phase 2 lasts exactly one classified window; the next window starts a fresh phase 1.
            phase = 1;
            // set up next phase1 cycle
            storedCount = 0;
            for (i = 0; i < maxRunLength; i++) {
                storedPeaks[i] = 0;
            }
        }
    }

    /**
     * Steps along the trajectory and updates rotation.
     */
    private void updateFromTrajectory(int simulationTime, float[][] accelIn, float[][] gyroIn, float[] referenceVector, int updateMode) {
        if (simulationTime < 0) {
            simulationTime = 0;
        } else if (simulationTime > 48) {
            // Indexes above 48 read index 48, which is first reset to a zero rate and to the
            // direction at index 0.
            accelIn[0][48] = 0;     // x
            accelIn[1][48] = 0;     // y
            accelIn[2][48] = 0;     // z
            gyroIn[0][48] = gyroIn[0][0];
            gyroIn[1][48] = gyroIn[1][0];
            gyroIn[2][48] = gyroIn[2][0];
            simulationTime = 48;
        }
        // Each smoothing call advances its ring buffer, so every call here must run exactly once
        // per step.
        accelX = smoothAxis(accelIn[0][simulationTime], 0);        // x
        accelY = smoothAxis(accelIn[1][simulationTime], 1);        // y
        accelZ = smoothAxis(accelIn[2][simulationTime], 2);        // z
        gyroX = smoothReference(gyroIn[0][simulationTime], 0);     // x
        gyroY = smoothReference(gyroIn[1][simulationTime], 1);     // y
        gyroZ = smoothReference(gyroIn[2][simulationTime], 2);     // z

        motionLevel = Math.abs(accelX) + Math.abs(accelY) + Math.abs(accelZ);
        // adjustBeta rewrites beta and timeStep on every step, so values set by converge last only
        // until the next step.
        adjustWindow();
        adjustBeta();           // lower or raise the filter gain

        if (updateMode == 0) {  // update quaternion using the reference vector as well
            // smoothGyro advances only in mode 0, so its 10-sample window reflects reference
            // samples from mode 0 steps only.
            float mx = smoothGyro(referenceVector[0], 0);        // x
            float my = smoothGyro(referenceVector[1], 1);        // y
            float mz = smoothGyro(referenceVector[2], 2);        // z

            // The smoothed accel values go in as the rate term and the smoothed gyro values as the
            // direction term. Both updaters take the rate first and the direction second.
            updateQuaternionMag(accelX, accelY, accelZ, gyroX, gyroY, gyroZ, mx, my, mz);
        } else {
            updateQuaternionGyro(accelX, accelY, accelZ, gyroX, gyroY, gyroZ);

            if (motionDetected == 1) {
                // steady state: clamp the gain and converge with a decaying gain
                if (beta < timeStep * 20.0f) {
                    beta = timeStep * 20;
                } else if (beta > timeStep * 40.0f) {
                    beta = timeStep * 40;
                }
                Log.d("[0422]", ", Beta, "+ beta + ", sumGYR*30, " + motionLevel * 30);
                // Runs ceil(motionLevel * 50) decaying steps, e.g. motionLevel 0.9 gives 45 steps;
                // after them beta is 0.9^45, about 0.0087 of its clamped value. Each step pulls
                // only toward the direction vector, with no rate term.
                for (int i = 0; i < motionLevel * 50; i++) {
                    beta *= 0.9f;
                    updateQuaternionAcc(gyroX, gyroY, gyroZ);
                }
                motionDetected = 0;
            }
        }
        // Always copy the rotation matrix
        setQuaternion(quatW, -quatY, quatX, quatZ);
    }

    /**
     * Pushes the accelerometer value through two cascaded 4-sample mean filters.
     */
    private float smoothAxis(float value, int axis) {
        accelWindowSum[axis] -= accelWindow[axis][accelRingIndex[axis]];
        accelWindow[axis][accelRingIndex[axis]] = value;
        accelWindowSum[axis] += value;
        // Two cascaded 4-sample means: a step from 0 to 1 gives 1/16, 3/16, 6/16, 10/16, 13/16,
        // 15/16, then 1 on the seventh call.
        float average1 = accelWindowSum[axis] / 4;    // first stage mean filter

        // Both stages share one ring index; each running sum subtracts the slot about to be
        // overwritten.
        accelAvgSum[axis] -= accelAvgHistory[axis][accelRingIndex[axis]];
        accelAvgHistory[axis][accelRingIndex[axis]] = average1;
        accelAvgSum[axis] += average1;
        accelRingIndex[axis] = (accelRingIndex[axis] + 1) % 4;        // ring buffer index
        return accelAvgSum[axis] / 4;                           // second stage mean filter
    }

    /**
     * Same two-stage 4-sample mean filter as smoothAxis, with its own buffers.
     */
    private float smoothReference(float value, int axis) {
        magWindowSum[axis] -= magWindow[axis][magRingIndex[axis]];
        magWindow[axis][magRingIndex[axis]] = value;
        magWindowSum[axis] += value;
        float average1 = magWindowSum[axis] / 4;      // first stage mean filter

        magAvgSum[axis] -= magAvgHistory[axis][magRingIndex[axis]];
        magAvgHistory[axis][magRingIndex[axis]] = average1;
        magAvgSum[axis] += average1;
        magRingIndex[axis] = (magRingIndex[axis] + 1) % 4;              // ring buffer index
        return magAvgSum[axis] / 4;                           // second stage mean filter
    }

    /**
     * Pushes a value through a 10-sample mean filter.
     */
    private float smoothGyro(float value, int axis) {
        gyroWindowSum[axis] -= gyroWindow[axis][gyroRingIndex[axis]];
        gyroWindow[axis][gyroRingIndex[axis]] = value;
        gyroWindowSum[axis] += value;
        gyroRingIndex[axis] = (gyroRingIndex[axis] + 1) % 10;
        // Starts from zeros, so a constant v first returns v/10, 2v/10, up to v on the tenth call.
        return gyroWindowSum[axis] / 10;
    }

    /**
     * Extrapolates a 51-point accelerometer trajectory from the accelerometer history.
     */
    private void buildTrajectory() {
        int index = 0;
        int order = 0;
        float[][] differences = new float[3][10];
        float[][] gradients = new float[3][10];

        // differences between the newest sample and the older ones
        for (int axis = 0; axis < 3; axis++) {
            for (int i = 0; i < 9; i++) {
                differences[axis][i] = accelHistory[axis][9] - accelHistory[axis][i];
            }
        }

        // weighted step from the three most recent differences
        float[] dfuture = new float[3];
        for (int axis = 0; axis < 3; axis++) {
            // The step is 2.8*(h9-h8) + (h9-h7) + (h9-h6). Example: h6 = h7 = h8 = 0 and h9 = 1
            // give 4.8, so the points at 5, 10, ... hold 5.8, 10.6, ... before damping.
            dfuture[axis] = 2.8f * differences[axis][8] + differences[axis][7] + differences[axis][6];
        }
        for (int axis = 0; axis < 3; axis++) {
            for (int i = 0; i < 10; i++) {
                differences[axis][i] = dfuture[axis];
            }
        }

        // accumulate the steps starting at the newest sample
        for (int axis = 0; axis < 3; axis++) {
            for (int n = 0; n < 10; n++) {
                gradients[axis][n] = accelHistory[axis][9];
            }
        }
        for (int axis = 0; axis < 3; axis++) {
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < i + 1; j++) {
                    // Every entry of differences now equals the same step, so gradients[i] = h9 +
                    // (i + 1) * step. The sample spacing on the trajectory is 5 indexes.
                    gradients[axis][i] = gradients[axis][i] + differences[axis][j];
                }
            }
        }

        // interpolate linearly with 5 points per step
        float[][] tempArr3 = new float[3][10];
        for (int axis = 0; axis < 3; axis++) {
            for (int i = 0; i < 10; i++) {
                tempArr3[axis][i] = 0;
            }
        }
        for (int axis = 0; axis < 3; axis++) {
            tempArr3[axis][0] = (gradients[axis][0] - accelHistory[axis][9]) / 5;
            accelTrajectory[axis][0] = accelHistory[axis][9];
        }
        for (int axis = 0; axis < 3; axis++) {
            for (int n = 1; n < 10; n++) {
                tempArr3[axis][n] = (gradients[axis][n] - gradients[axis][n - 1]) / 5;
            }
        }
        for (int axis = 0; axis < 3; axis++) {
            for (int n = 0; n < 10; n++) {
                accelTrajectory[axis][(n + 1) * 5] = gradients[axis][n];
            }
        }
        for (int axis = 0; axis < 3; axis++) {
            for (int n = 0; n < 10; n++) {
                order = 1;
                for (int i = 5 * n + 1; order < 5; i++) {
                    // Fills the 4 points between index 5n and 5n + 5 linearly. For n = 0 the left
                    // end is h9 at index 0; otherwise it is gradients[n - 1].
                    accelTrajectory[axis][i] = gradients[axis][n] - tempArr3[axis][n] * (5 - order);
                    order++;
                }
            }
        }
        // Indexes 10..43 are scaled by 0.9 and 44..50 are zeroed. A constant history therefore
        // yields h9 up to index 9, 0.9*h9 to 43, then 0.
        for (int axis = 0; axis < 3; axis++) {  // damp the later part and zero the end
            index = 10;
            for (int i = 0; i < 34; i++, index++) {
                accelTrajectory[axis][index] *= 0.9f;
            }
            index = 44;
            for (int i = 0; i < 7; i++, index++) {
                accelTrajectory[axis][index] = 0;
            }
        }
    }

    /**
     * Adjusts windowSize and sampleRate to the current motion level.
     */
    private void adjustWindow() {
        if (motionLevel < 0.18f) {
            if (windowSize > 30) {
                windowSize--;
            } else {
                windowSize = 30;
                if (sampleRate != 30) {
                    sampleRate = 30;
                }
            }
        } else {
            if (windowSize < 60) {
                windowSize += 2;
            } else {
                // After this jump, low motion brings windowSize down one per step, so reaching 30
                // takes 1970 steps.
                windowSize = 2000;
                if (sampleRate != 60) {
                    sampleRate = 60;
                }
            }
        }
    }

    /**
     * Raises the gain scale at high motion levels and lowers it at low ones,
     * then derives timeStep and beta.
     */
    private void adjustBeta() {
        if (motionLevel < 0.54f) {      // low motion mode
            if (betaScale > 0.01f) {
                betaScale -= 0.02f;
            } else {
                betaScale = 0.02f;
            }
        } else {                        // normal motion mode
            // Rises by 0.1 per step up to 28, about 279 steps from 0.1.
            if (betaScale < 28) {
                betaScale += 0.1f;
            } else {
                betaScale = 28;
            }
        }
        // The last advanceTime timestamp is the pass interval in microseconds (SensorProActivity
        // passes intervalMicros), so this gives seconds, e.g. 1136 gives timeStep 0.001136.
        timeStep = (float)timestampNs / 1000000;
        beta = timeStep * betaScale;
    }

    /**
     * Synchronized method for copying the current rotation matrix.
     */
    private void copyRotationMatrix() {
        synchronized(this) {
            System.arraycopy(rotationMatrix, 0, rotationMatrixOut, 0, 16);
        }
    }

    /**
     * Pushes the value into an 8-sample moving sum.
     */
    private void pushEnergy(float value) {
        // Running 8-sample sum; each call replaces the oldest slot.
        energySum -= energyWindow[energyIndex];
        energyWindow[energyIndex] = value;
        energySum += value;
        energyIndex = (energyIndex + 1) % 8;
    }

}
