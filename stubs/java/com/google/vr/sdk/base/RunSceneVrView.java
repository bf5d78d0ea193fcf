// Stand-in for the project's fork of the Google VR SDK's GvrView, com.google.vr.sdk.base.RunSceneVrView: a plain
// FrameLayout (no GL surface, no lens distortion) that keeps the viewer and screen parameters, the stereo and
// distortion switches, tracking and render mode, and gives the activity the eyes of each frame.
package com.google.vr.sdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

public class RunSceneVrView extends FrameLayout {
    GvrViewerParams viewerParams = new GvrViewerParams();
    ScreenParams screenParams;
    boolean stereo = true, distortionCorrection = true;
    final GvrLayout layout = new GvrLayout();
    final CardboardViewApi viewApi = new CardboardViewApi();

    public RunSceneVrView(Context context) {
        super(context);
        screenParams = new ScreenParams(context.getResources().getDisplayMetrics());
    }

    public GvrViewerParams getGvrViewerParams() {
        return viewerParams;
    }

    public void updateGvrViewerParams(GvrViewerParams params) {
        viewerParams = params;
    }

    public ScreenParams getScreenParams() {
        return screenParams;
    }

    public void updateScreenParams(ScreenParams params) {
        screenParams = params;
    }

    public void setStereoModeEnabled(boolean enabled) {
        stereo = enabled;
    }

    public void setDistortionCorrectionEnabled(boolean enabled) {
        distortionCorrection = enabled;
    }

    /** the head pose is the tracker's (HeadTransform) */
    public void resetHeadTracker() {
    }

    public void queueEvent(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    public GvrLayout getGvrLayout() {
        return layout;
    }

    public CardboardViewApi getCardboardViewApi() {
        return viewApi;
    }

    /** the eyes of a frame: left and right halves in stereo mode, else one full-screen eye */
    public List<Eye> eyes(int width, int height) {
        float ipd = viewerParams.getInterLensDistance();
        FieldOfView f = viewerParams.getLeftEyeMaxFov();
        FieldOfView fov = new FieldOfView(f.left, f.right, f.bottom, f.top);
        if (!stereo) return Arrays.asList(new Eye(Eye.Type.MONOCULAR, ipd, new Viewport(0, 0, width, height), fov));
        return Arrays.asList(new Eye(Eye.Type.LEFT, ipd, new Viewport(0, 0, width / 2, height), fov),
                new Eye(Eye.Type.RIGHT, ipd, new Viewport(width / 2, 0, width - width / 2, height), fov));
    }

    public static class GvrLayout {
        final GvrApi api = new GvrApi();
        final UiLayout ui = new UiLayout();

        public GvrApi getGvrApi() {
            return api;
        }

        public UiLayout getUiLayout() {
            return ui;
        }
    }

    public static class GvrApi {
        public boolean tracking = true;

        public void resumeTracking() {
            tracking = true;
        }

        public void pauseTracking() {
            tracking = false;
        }
    }

    public static class UiLayout {
        public boolean enabled = true, settingsButton = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setSettingsButtonEnabled(boolean enabled) {
            settingsButton = enabled;
        }
    }

    public static class CardboardViewApi {
        final GvrSurfaceView surface = new GvrSurfaceView();

        public GvrSurfaceView getGvrSurfaceView() {
            return surface;
        }
    }

    /** the render mode of the (absent) GL surface; frames come from the activity while it is resumed */
    public static class GvrSurfaceView {
        public int renderMode = 1;

        public void setRenderMode(int mode) {
            renderMode = mode;
        }

        public void requestRender() {
        }
    }
}
