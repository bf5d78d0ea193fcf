// Stand-in for the forked libGDX AndroidApplication for VR under its obfuscated name backends.android.w.
// It sets up the Gdx globals and the views in the content root (the VR view, a frame tagged "topframelayout", over a frame tagged
// "bottomframelayout") and, while resumed, drives frames from the main Looper: on the first frame
// onStart4 (create) and onPrepare, then onSurfaceChanged on a size change, and each frame onNewFrame with the
// head pose, updateViewport and onDrawEye per eye (left and right in stereo mode, else one), onDrawFrame.
// Pause/resume/destroy go to onPause2/onResume2/onDestroy2; a tap on the view is the Cardboard trigger and
// still reaches the view's own click, keys reach the activity as usual. e() resets the head tracker.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.RunSceneVrView;
import com.google.vr.sdk.base.Viewport;

public class w extends Activity implements x {
    static final long FRAME_MS = 16;
    final Handler handler = new Handler(Looper.getMainLooper());
    final AndroidGraphics graphics = new AndroidGraphics(this);
    final HeadTransform head = new HeadTransform();
    RunSceneVrView view;
    x listener = this;
    boolean created, resumed;

    final Runnable frame = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (!resumed) return;
            drawFrame();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gdx.files = path -> new FileHandle(path, getAssets());
        Gdx.graphics = graphics;
        Gdx.gl = AndroidGraphics.GL;
        view = new RunSceneVrView(this);
        // the backend's top frame, where the app hangs its overlay; under any content added later
        view.setTag("topframelayout");
        ViewGroup content = findViewById(android.R.id.content);
        content.addView(view, 0);
        // the frame behind the VR view, where views drawn into textures (the web page) live
        FrameLayout bottom = new FrameLayout(this);
        bottom.setTag("bottomframelayout");
        content.addView(bottom, 0);
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) onCardboardTrigger();
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (created) onResume2();
        handler.post(frame);
    }

    @Override
    protected void onPause() {
        resumed = false;
        handler.removeCallbacks(frame);
        if (created) onPause2();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (created) {
            onDetach();
            onDestroy2();
        }
        super.onDestroy();
    }

    void drawFrame() {
        int width = view.getWidth() > 0 ? view.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : getResources().getDisplayMetrics().heightPixels;
        if (!created) {
            created = true;
            onStart4();
            listener.onPrepare();
        }
        if (width != graphics.width || height != graphics.height) {
            graphics.width = width;
            graphics.height = height;
            listener.onSurfaceChanged(width, height);
        }
        graphics.frame(SystemClock.uptimeMillis() * 1_000_000L);
        listener.onNewFrame(head);
        for (Eye eye : view.eyes(width, height)) {
            listener.updateViewport(eye.getViewport());
            listener.onDrawEye(eye);
        }
        listener.onDrawFrame();
    }

    void requestFrame() {
        if (resumed) handler.post(frame);
    }

    public void setRenderListener(x listener) {
        this.listener = listener;
    }

    public RunSceneVrView getGvrView() {
        return view;
    }

    /** resets the head tracker (resetCamera) */
    public void e() {
        view.resetHeadTracker();
        onHeadTrackerReset();
    }

    public void postOnUi(Runnable action) {
        handler.post(action);
    }

    public void postDelayed(Runnable action) {
        handler.postDelayed(action, FRAME_MS);
    }

    public Context getContext() {
        return this;
    }

    public void onStart4() {
    }

    public void onResume2() {
    }

    public void onPause2() {
    }

    public void onDestroy2() {
    }

    public void onDetach() {
    }

    public void onCardboardTrigger() {
    }

    public void onHeadTrackerReset() {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
    }

    @Override
    public void updateViewport(Viewport viewport) {
    }

    @Override
    public void onDrawEye(Eye eye) {
    }

    @Override
    public void onDrawFrame() {
    }
}
