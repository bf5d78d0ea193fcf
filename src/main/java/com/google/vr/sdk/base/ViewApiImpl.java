/*
 * Maps the VRDisplay interface onto the run-scene VR view taken from the application in the
 * constructor. Most calls forward to that view, its layout's tracking API and UI layer, or its GL
 * surface view. The viewer setters build a fresh GvrViewerParams and push it with
 * updateGvrViewerParams, while the getters copy the view's current or preset params into a
 * DeviceParams. A lazily created foreground dimming drawable and the bright field are state shared
 * by setForeGroundAlpha and getForeGroundAlpha.
 */
package com.google.vr.sdk.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;

import cn.obronex.vr.runscene.intf.VRDisplay;
import cn.obronex.vr.runscene.intf.DeviceParams;

import com.badlogic.gdx.backends.android.w;
import com.badlogic.gdx.Gdx;

import vr.obronex.runscene.lifecycle.Releasable;

public class ViewApiImpl implements VRDisplay {
    /**
     * Fixed at construction from the application's getGvrView(); every call below relies on it.
     */
    private RunSceneVrView runSceneView;
    private w mVrApplication;
    private ColorDrawable mColorDrawable;
    private float bright = 0.5f;

    public ViewApiImpl(w vrapplication) {
        runSceneView = vrapplication.getGvrView();
        mVrApplication = vrapplication;
    }

    @Override
    public void resetCamera() {
        mVrApplication.e();
    }

    @Override
    public void startCardboardTracking() {
        runSceneView.getGvrLayout().getGvrApi().resumeTracking();
    }

    @Override
    public void stopCardboardTracking() {
        runSceneView.getGvrLayout().getGvrApi().pauseTracking();
    }

    /**
     * An application that implements Releasable is released in place of the view's own
     * head-tracker reset; e() runs on both paths afterwards.
     */
    @Override
    public void resetHeadTracker() {
        if (mVrApplication instanceof Releasable) {
            ((Releasable) mVrApplication).release();
        } else {
            runSceneView.resetHeadTracker();
        }
        mVrApplication.e();
    }

    @Override
    public void setVRXParams() {

        GvrViewerParams params = new GvrViewerParams();
        params.setVendor("3dinlife");
        params.setModel("VRX View");
        params.setInterLensDistance(0.0640f);
        params.setVerticalAlignment(GvrViewerParams.VerticalAlignmentType.BOTTOM);
        params.setVerticalDistanceToLensCenter(0.0320f);
        params.setScreenToLensDistance(0.0345f);
        params.getLeftEyeMaxFov().setAngles(60, 60, 60, 60);
        params.getDistortion().setCoefficients(new float[]{0.180f, 0.115f});
        params.setHasMagnet(false);

        runSceneView.updateGvrViewerParams(params);
    }

    @Override
    public void setZTE_A2017DayDreamParams() {
        // Only rebuilds the params when the current model name does not start with the preset
        // name, so repeated calls skip the view update.
        if (!runSceneView.getGvrViewerParams().getModel().startsWith("Daydream View")) {
            GvrViewerParams params = new GvrViewerParams();
            params.setVendor("Google, Inc.");
            params.setModel("Daydream View");
            params.setInterLensDistance(0.0639f);
            params.setVerticalAlignment(GvrViewerParams.VerticalAlignmentType.BOTTOM);
            params.setVerticalDistanceToLensCenter(0.0345f);
            params.setScreenToLensDistance(0.0393f);
            params.getLeftEyeMaxFov().setAngles(55, 55, 55, 55);
            params.getDistortion().setCoefficients(new float[]{0.385f, 0.593f});
            params.setHasMagnet(false);

            runSceneView.updateGvrViewerParams(params);
        }
    }

    @Override
    public void setDistortionCorrectionEnabled(boolean enabled) {
        runSceneView.setDistortionCorrectionEnabled(enabled);
    }

    @Override
    public void setAlignmentMarkerEnabled(boolean enabled) {
        runSceneView.getGvrLayout().getUiLayout().setEnabled(enabled);
    }

    @Override
    public void setSettingsButtonEnabled(boolean enabled) {
        runSceneView.getGvrLayout().getUiLayout().setSettingsButtonEnabled(enabled);
    }

    @Override
    public void setElectronicDisplayStabilizationEnabled(boolean enabled) {
    }

    /**
     * Builds a viewer from caller values under a fixed vendor and model.
     */
    @Override
    public void setDeviceParmas(DeviceParams vrParam) {
        GvrViewerParams params = new GvrViewerParams();
        params.setVendor("obronex");
        params.setModel("obronex");
        params.getDistortion().setCoefficients(vrParam.getCoefficients().getValues());
        params.setScreenToLensDistance(vrParam.getScreenDistance());
        params.setInterLensDistance(vrParam.getLensDistance());
        params.setVerticalDistanceToLensCenter(vrParam.getLensOffset());
        params.setHasMagnet(false);
        // Must hold at least four entries; only indices 0 to 3 are used, as the left eye's
        // field-of-view angles.
        float[] values = vrParam.getValues();

        params.getLeftEyeMaxFov().setAngles(values[0], values[1], values[2], values[3]);
        runSceneView.updateGvrViewerParams(params);
    }

    @Override
    public DeviceParams getDeviceParmas() {
        DeviceParams params = new DeviceParams();
        params.getCoefficients().setValues(runSceneView.getGvrViewerParams().getDistortion().getCoefficients());
        params.setScreenDistance(runSceneView.getGvrViewerParams().getScreenToLensDistance());
        params.setLensDistance(runSceneView.getGvrViewerParams().getInterLensDistance());
        params.setLensOffset(runSceneView.getGvrViewerParams().getVerticalDistanceToLensCenter());
        return params;
    }

    @Override
    public DeviceParams getCardboardV1ViewerParams() {

        GvrViewerParams params = GvrViewerParams.cardboardV1ViewerParams();
        DeviceParams viewerParams = new DeviceParams();
        viewerParams.getCoefficients().setValues(params.getDistortion().getCoefficients());
        viewerParams.setScreenDistance(params.getScreenToLensDistance());
        viewerParams.setLensDistance(params.getInterLensDistance());
        viewerParams.setLensOffset(params.getVerticalDistanceToLensCenter());

        return viewerParams;
    }

    @Override
    public void setVRModeEnabled(boolean enabled) {
        runSceneView.setStereoModeEnabled(enabled);
    }

    @Override
    public void startContinueRender() {
        runSceneView.getCardboardViewApi().getGvrSurfaceView().setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void setRenderMode(int mode) {
        runSceneView.getCardboardViewApi().getGvrSurfaceView().setRenderMode(mode);
    }


    /**
     * With GLSurfaceView this only has a visible effect in RENDERMODE_WHEN_DIRTY, as set by
     * stopContinueRender, where frames are drawn on request.
     */
    @Override
    public void requestRender() {
        runSceneView.getCardboardViewApi().getGvrSurfaceView().requestRender();
    }

    @Override
    public void stopContinueRender() {
        runSceneView.getCardboardViewApi().getGvrSurfaceView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void setForeGroundAlpha(final float _bright) {
        // Foreground drawables belong to the view, so the change is posted to the UI thread;
        // bright is therefore updated later than the call returns.
        mVrApplication.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                bright = _bright;
                // The first call creates a black overlay, installs it as the graphics view's
                // foreground and makes it visible; later calls only change its alpha.
                if (mColorDrawable == null) {
                    mColorDrawable = new ColorDrawable(Color.argb(230, 0, 0, 0));
                    // The fraction is scaled to 0 to 255 and truncated, e.g. 0.5 gives (int) 127.5
                    // = 127.
                    mColorDrawable.setAlpha((int) (255 * _bright));
                    Gdx.graphics.getView().setForeground(mColorDrawable);
                    Gdx.graphics.getView().getForeground().setVisible(true, false);
                } else {
                    mColorDrawable.setAlpha((int) (255 * bright));
                }
            }
        });
    }

    @Override
    public float getForeGroundAlpha(float color) {
        if (mColorDrawable != null) {
            bright = (float) mColorDrawable.getAlpha() / 255f;
            color = bright;
        }
        return color;
    }
}
