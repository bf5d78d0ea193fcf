/*
 * VR video scene: its renderer is a VideoPlayScene, its only scene object is the shared
 * videoPartPiece, and its hit target is expected to be VideoSceneData. On each view-matrix event
 * it forms the head view as the event matrix times the primary view transform and hands it to the
 * model page manager. A pending reset re-centres the views to one angle of the current pose and
 * saves that rotation, which onStop applies again. While autoPlay is on, angle checks are disabled
 * and page 7 opens once when the head pitches up inside a configured window, then closes when the
 * head leaves it. onStop also closes page 7 and turns angle checks back on.
 */
package cnvr.obronex.imageviewer.lihai.f.video;

import android.hardware.SensorManager;
import android.opengl.Matrix;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.viewreset.ViewResetScene;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.runscene.util.MatrixUtils;

import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene.PageManager;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

public class HeadTrackingScene extends VrSceneBase {

    private boolean resetPending = false;
    private float[] headMatrix = new float[16];
    /**
     * Edge latch: it is true while the head is outside the window, so page 7 opens at most once
     * per entry into it.
     */
    private boolean triggered= true ;
    /**
     * Copy of the last reset rotation; it stays non-null from a reset until onStop applies it and
     * clears it.
     */
    private float[] savedMatrix;


    public HeadTrackingScene(String name) {
        super(name);
        renderer = new VideoPlayScene(this);
    }

    @Override
    public PlaybackState getHitTarget() {
        return getVideoData();
    }

    @Override
    public void onEvent(ViewMatrix event) {
        super.onEvent(event);

        float[] headView = new float[16];

        // multiplyMM puts the event matrix on the left: headView = event * primary transform.
        Matrix.multiplyMM(headView, 0,
                event.getMatrix(), 0,
                ComponentRegistry.primaryView.getTransform(), 0);

        ImageViewerScene.getModelManager().setViewMatrix(headView);

        if (resetPending) {
            float[] savedState = new float[3];

            // keep only the yaw of the current head pose as the new rotation
            SensorManager.getAngleChange(savedState, MatrixUtils.referenceMatrix, headView);
            Matrix.setIdentityM(headMatrix, 0);
            Matrix.rotateM(headMatrix, 0, (float) Math.toDegrees(savedState[2]), 0, 1f, 0);
            // The angle has already been read from headView, which was computed before this
            // tracker reset.
            activity.getVrDisplay().resetHeadTracker();
            savedMatrix = new float[16];
            // A separate copy, so later writes to headMatrix cannot change the saved rotation.
            System.arraycopy(headMatrix, 0, savedMatrix, 0, 16);
            ComponentRegistry.primaryView.getRotation().set(headMatrix);
            // The secondary view follows the reset only while alpha is not locked.
            if (!AlphaController.isAlphaLocked()) {
                ComponentRegistry.secondaryView.getRotation().set(headMatrix);
            }
            resetPending = false;
        }


        // With autoPlay off, angle checks are turned on and nothing else here runs.
        if (!updateKeyboardState().autoPlay) {
            angleCheckEnabled = true;
        } else {

            angleCheckEnabled = false;


            ViewResetScene viewControlScene = ComponentRegistry.startScheduler();
            // Any active view-reset state other than 0 is switched to -1 before the angle test.
            if (viewControlScene.hasActiveState() && !viewControlScene.isCurrent(0)) {
                viewControlScene.switchState(-1, true, true);
            }

            float[] state = new float[3];


            Matrix.multiplyMM(headView, 0,
                    event.getMatrix(), 0,
                    ComponentRegistry.primaryView.getTransform(), 0);

            SensorManager.getAngleChange(state, MatrixUtils.referenceMatrix, headView);

            // A negative pitch counts as up, then only its size in degrees is kept; for example,
            // -0.5 rad becomes 28.6 with isUp true.
            boolean isUp = Math.toDegrees(state[1]) < 0;

            state[1] = Math.abs((float) Math.toDegrees(state[1]));


            PageManager modelPageManager = ImageViewerScene.getModelManager();

            // head tilted within the angle window: open page 7 once
            if (state[1] > GameConfig.iconSizeSmall && state[1] < GameConfig.iconSizeLarge && isUp) {


                if (triggered) {

                    // Page 7 opens only if no page is active yet, but the latch is cleared either
                    // way.
                    if (!modelPageManager.isActive()) {
                        modelPageManager.switchPage(7, true);
                    }
                    triggered = false;
                }


                // Interaction is enabled here only while page 7 is the active page.
                if (modelPageManager.isActive() && modelPageManager.getState() == 7) {
                    GameConfig.setInteractive(true);
                }


            } else {
                // Leaving the window closes page 7 only; other active pages stay open, and the
                // latch is re-armed.
                if (modelPageManager.isActive() && modelPageManager.getState() == 7) {
                    modelPageManager.switchPage(0, false);

                }
                triggered = true;


                // Outside the window, interaction follows whether any page is active.
                if (modelPageManager.isActive()) {
                    GameConfig.setInteractive(true);
                } else {
                    GameConfig.setInteractive(false);

                }
            }
        }
    }

    @Override
    public void setHitTarget(PlaybackState target) {
        this.hitTarget = target;
        if (!(hitTarget instanceof VideoSceneData)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }
    }

    @Override
    public CameraStateHandler getHolder() {
        return updateKeyboardState();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sceneObjects.clear();
        sceneObjects.add(ImageViewerScene.getSceneController().videoPartPiece);

    }

    @Override
    public void onResume() {
        super.onResume();
        ImageViewerScene.getSceneController().videoPartPiece.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ImageViewerScene.getSceneController().videoPartPiece.pause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();


        PageManager modelPageManager = ImageViewerScene.getModelManager();

        // Same closing of page 7 as leaving the window, so it does not stay open after the scene
        // stops.
        if (modelPageManager.isActive() && modelPageManager.getState() == 7) {

            modelPageManager.switchPage(0, false);

        }

        angleCheckEnabled = true;
        // The saved reset rotation is applied again to the views, with the same alpha-lock rule as
        // the reset.
        if (savedMatrix != null) {
            ComponentRegistry.primaryView.getRotation().set(savedMatrix);
            if (!AlphaController.isAlphaLocked()) {
                ComponentRegistry.secondaryView.getRotation().set(savedMatrix);
            }
            savedMatrix = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pause and resume only pause the player; it is released only here.
        ImageViewerScene.getSceneController().videoPartPiece.releasePlayer();
    }


    public VideoPlayScene updateKeyboardState() {
        return (VideoPlayScene) renderer;
    }


    /**
     * If no target was set, it logs and creates an empty-named VideoSceneData, so callers never
     * receive null.
     */
    public VideoSceneData getVideoData() {
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new VideoSceneData("");
        }
        return (VideoSceneData) hitTarget;
    }

}
