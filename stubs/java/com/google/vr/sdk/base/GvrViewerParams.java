// Stand-in for the Google VR SDK's GvrViewerParams: the viewer (headset) description the project sets and reads.
package com.google.vr.sdk.base;

public class GvrViewerParams {
    public enum VerticalAlignmentType {
        BOTTOM, CENTER, TOP
    }

    public static class Distortion {
        float[] coefficients = {0.441f, 0.156f};

        public void setCoefficients(float[] coefficients) {
            this.coefficients = coefficients.clone();
        }

        public float[] getCoefficients() {
            return coefficients;
        }
    }

    String vendor = "Google, Inc.", model = "Cardboard v1";
    float interLensDistance = 0.06f, verticalDistanceToLensCenter = 0.035f, screenToLensDistance = 0.042f;
    VerticalAlignmentType verticalAlignment = VerticalAlignmentType.BOTTOM;
    boolean hasMagnet = true;
    final FieldOfView leftEyeMaxFov = new FieldOfView(40, 40, 40, 40);
    final Distortion distortion = new Distortion();

    public static GvrViewerParams cardboardV1ViewerParams() {
        return new GvrViewerParams();
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setInterLensDistance(float d) {
        interLensDistance = d;
    }

    public float getInterLensDistance() {
        return interLensDistance;
    }

    public void setVerticalAlignment(VerticalAlignmentType type) {
        verticalAlignment = type;
    }

    public void setVerticalDistanceToLensCenter(float d) {
        verticalDistanceToLensCenter = d;
    }

    public float getVerticalDistanceToLensCenter() {
        return verticalDistanceToLensCenter;
    }

    public void setScreenToLensDistance(float d) {
        screenToLensDistance = d;
    }

    public float getScreenToLensDistance() {
        return screenToLensDistance;
    }

    public void setHasMagnet(boolean hasMagnet) {
        this.hasMagnet = hasMagnet;
    }

    public FieldOfView getLeftEyeMaxFov() {
        return leftEyeMaxFov;
    }

    public Distortion getDistortion() {
        return distortion;
    }
}
