/*
 * Connects the VR rendering callbacks to a SceneGraphBase. Each frame, onNewFrame reads the head
 * view into a reused matrix and forwards it; onDrawEye then picks the matching eye view, records
 * its index in SceneConfig and passes it on as the frame to draw. Viewport and size changes are
 * forwarded the same way, and lifecycle callbacks map to scene graph calls, with onStart4 first
 * registering this object as the scheduler executor. A no-op scene graph and setup listener stay
 * in place until setSceneHolder and setSceneHandler replace them, and the GL error checks around
 * each step throw on the first error.
 */
package vr.obronex.runscene.controller;

import android.opengl.GLES20;
import android.util.Log;

import cn.obronex.vr.runscene.ElementProvider;
import cn.obronex.vr.runscene.SceneConfig;
import cn.obronex.vr.runscene.SceneNode;
import cn.obronex.vr.runscene.intf.SceneGraph;
import cn.obronex.vr.runscene.intf.SceneGraphBase;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.intf.SceneListener;
import cn.obronex.vr.runscene.intf.Lifecycle;
import cn.obronex.vr.runscene.intf.VRDisplay;
import cn.obronex.vr.runscene.intf.view.EyeView;
import cn.obronex.vr.runscene.intf.view.EyeViewImpl;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.intf.view.ViewportHolder;
import cn.obronex.vr.runscene.intf.view.ViewportListener;
import cn.obronex.vr.runscene.scheduler.SchedulerHolder;

import com.badlogic.gdx.backends.android.w;
import com.badlogic.gdx.backends.android.x;
import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.ViewApiImpl;
import com.google.vr.sdk.base.Viewport;

import vr.obronex.runscene.scene.SceneController;

public abstract class SceneRenderer extends w implements SceneHost, x {

    VRDisplay viewApi;
    /**
     * Placeholder setup listener that does nothing: its onStart runs from onStart4, and its onStop
     * runs before each head view is forwarded.
     */
    Lifecycle setupListener = new Lifecycle() {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }
    };
    /**
     * Default graph named "default" that ignores listener changes and returns no config.
     */
    SceneGraphBase sceneManager = new SceneGraphBase("default") {

        @Override
        public void addListener(SceneListener sceneListener) {

        }

        @Override
        public void removeListener(SceneListener sceneListener) {

        }

        @Override
        public ElementProvider getConfig() {
            return null;
        }
    };
    private SceneController controllerSource = new DaydreamController();


    /**
     * Reads glGetError and throws on the first error found, after logging it with a stack trace;
     * when no error is pending it returns at once.
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("ES20_ERROR", op + ": glError " + error);
            Log.wtf("ES20_ERROR", new Exception());
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public SceneNode getCurrentScene() {
        return sceneManager.getCurrentNode();
    }


    @Override
    public final void onDrawFrame() {
        sceneManager.onResume();
    }

    @Override
    public VRDisplay getVrDisplay() {
        // Created on first request and reused afterwards.
        if (viewApi == null) {
            viewApi = new ViewApiImpl(this);
        }
        return viewApi;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        sceneManager.onSizeChanged(width, height);
    }

    public void setRenderer(EyeView screenRenderer) {
        sceneManager.onFrame(screenRenderer);
    }

    public void onHeadView(ViewMatrix headView) {
        checkGlError("dispose");
        setupListener.onStop();
        sceneManager.onTouch(headView);

        checkGlError("dispose");
    }

    public void setSceneHandler(Lifecycle setupListener) {
        this.setupListener = setupListener;
    }

    public void onViewport(ViewportListener viewport) {
        sceneManager.onViewport(viewport);
    }

    /**
     * The argument must be a SceneGraphBase, or the cast throws ClassCastException.
     */
    public void setSceneHolder(SceneGraph sceneManager) {
        this.sceneManager = (SceneGraphBase) sceneManager;
    }

    /**
     * One EyeView per eye type, reused across frames, so each draw only refreshes it from the Eye.
     */
    EyeView leftEyeRenderer = new EyeViewImpl(Eye.Type.LEFT);
    EyeView rightEyeRenderer = new EyeViewImpl(Eye.Type.RIGHT);
    EyeView centerEyeRenderer = new EyeViewImpl(Eye.Type.MONOCULAR);
    ViewMatrix headViewHolder = new ViewMatrix();
    ViewportListener viewportHolder = new ViewportHolder();
    @Override
    public final void onDrawEye(Eye eye) {
        checkGlError("dispose");
        // An eye type outside the three cases draws with the center view as it was last updated.
        EyeView render = centerEyeRenderer;
        switch (eye.getType()) {
            case Eye.Type.LEFT:
                leftEyeRenderer.updateFromEye(eye);
                render = leftEyeRenderer;
                break;
            case Eye.Type.RIGHT:
                rightEyeRenderer.updateFromEye(eye);
                render = rightEyeRenderer;
                break;
            case Eye.Type.MONOCULAR:
                centerEyeRenderer.updateFromEye(eye);
                render = centerEyeRenderer;
                break;
        }
        // The eye index is stored in SceneConfig before setRenderer, so it is already in place
        // while the scene graph handles the frame.
        SceneConfig.setCurrentIndex(render.getEyeIndex());
        setRenderer(render);
        checkGlError("dispose");
    }

    @Override
    public void onDetach() {

    }

    @Override
    public final void onNewFrame(HeadTransform headTransform) {
        checkGlError("dispose");
        SceneConfig.resetStartTime();
        // The head matrix is written into the holder's own array at offset 0, so no new matrix is
        // allocated per frame.
        headTransform.getHeadView(headViewHolder.getMatrix(), 0);
        onHeadView(headViewHolder);
        checkGlError("dispose");
    }

    @Override
    public final void updateViewport(Viewport viewport) {
        viewportHolder.onViewport(viewport.x, viewport.y, viewport.width, viewport.height);
        onViewport(viewportHolder);
    }

    @Override
    public SceneGraph getGraph() {
        return sceneManager;
    }

    @Override
    public void onPause2() {
        sceneManager.onPause();
    }

    @Override
    public void onResume2() {
        sceneManager.onStart();
    }

    @Override
    public void onDestroy2() {
        // Nodes are stopped and destroyed only when a current node exists; the graph's onStop runs
        // either way.
        if (sceneManager.getCurrentNode() != null) {
            sceneManager.getCurrentNode().onStop();
            for (SceneNode node : sceneManager.getNodes().values()) {
                node.onDestroy();
            }
        }
        sceneManager.onStop();
    }

    @Override
    public void onStart4() {
        // The executor is registered before setupListener.onStart and sceneManager.onCreate run.
        SchedulerHolder.setExecutor(SceneRenderer.this);
        setupListener.onStart();
        sceneManager.onCreate();
    }

    @Override
    public void onCardboardTrigger() {
        sceneManager.onDestroy();
    }

    public SceneController getControllerSource() {
        return controllerSource;
    }

}
