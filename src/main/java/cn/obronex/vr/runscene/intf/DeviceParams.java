/*
 * Bundles viewer lens settings: distortion Coefficients, screen and lens distances, a lens offset,
 * and four field-of-view values. VRDisplay reads and replaces whole DeviceParams objects.
 */
package cn.obronex.vr.runscene.intf;

/**
 * A data object that describes the parameters of a particular viewer device.
 */
public class DeviceParams {
    private float lensDistance;
    private float screenDistance;
    private float lensOffset;
    private Coefficients coefficients=  new Coefficients();
    /**
     * Ordered left, right, bottom, top, matching setValues and FovParams.setAll, with each value
     * starting at 60.
     */
    private float[] values  =  new float[]{60,60,60,60};

    /**
     * Leaves both distances and the offset at 0 and keeps the default coefficients.
     */
    public DeviceParams(){
    }

    /**
     * Needs at least five entries: two coefficients, screen distance, lens distance, then lens
     * offset. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public DeviceParams(float[] deviceParams){
        getCoefficients().setValues(new float[]{deviceParams[0], deviceParams[1]});
        setScreenDistance(deviceParams[2]);
        setLensDistance(deviceParams[3]);
        setLensOffset(deviceParams[4]);
    }

    public float getLensDistance() {
        return lensDistance;
    }

    public void setLensDistance(float lensDistance) {
        this.lensDistance = lensDistance;
    }

    public void setValues(float left,float right,float bottom ,float top){
        values[0] = left;
        values[1] = right;
        values[2] = bottom;
        values[3] = top;
    }


    public Coefficients getCoefficients() {
        return coefficients;
    }

    public void setScreenDistance(float screenDistance) {
        this.screenDistance = screenDistance;
    }

    public float getScreenDistance() {
        return screenDistance;
    }

    public void setLensOffset(float lensOffset) {
        this.lensOffset = lensOffset;
    }

    public float getLensOffset() {
        return lensOffset;
    }

    /**
     * Returns the live array, so edits by callers change these params.
     */
    public float[] getValues(){
        return values;
    }
}
