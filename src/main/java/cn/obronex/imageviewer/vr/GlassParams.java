/*
 * Holds one viewer's optics: the distortion coefficients plus the screen-to-lens, between-lens and
 * vertical lens-centre distances, all fixed at construction. The coefficient array is stored and
 * returned as the same object, so a caller that changes its entries changes these parameters too.
 */
package cn.obronex.imageviewer.vr;

/**
 * Lens geometry of one VR viewer, in metres, with the first two distortion coefficients.
 */
public class GlassParams {
    private final float[] coefficients;
    private final float screenDistance;
    private final float lensDistance;
    private final float verticalOffset;

    public GlassParams(float[] coefficients, float screenToLensDistance, float interLensDistance, float verticalDistanceToLensCenter) {
        this.coefficients = coefficients;
        this.screenDistance = screenToLensDistance;
        this.lensDistance = interLensDistance;
        this.verticalOffset = verticalDistanceToLensCenter;
    }

    public float[] getCoefficients() {
        return coefficients;
    }

    public float getScreenDistance() {
        return screenDistance;
    }

    public float getLensDistance() {
        return lensDistance;
    }

    public float getVerticalOffset() {
        return verticalOffset;
    }
}
