/*
 * Drives the compass page each frame. It turns the shared back-button panel about the vertical
 * axis to follow the phone, runs a short intro countdown, then shows or stops the panel's front by
 * device pitch. It also ray-tests the current room's objects and the panel to set GameConfig's
 * interactive flag. Scene data arrives through setHitTarget(PlaybackState), and the room to test
 * arrives through setHitTarget(ShowRoom) from EntranceController.onStart. That room must be set
 * before onEvent runs, because onEvent reads targetNode without a check. onCreate arms the timer,
 * the first onEvent calls startIntro to set up the panel, and onStart/onStop toggle
 * angleCheckEnabled around the base lifecycle.
 */
package cnvr.obronex.imageviewer.lihai.scene.compass;

import android.hardware.SensorManager;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.runscene.input.TapCallback;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.math.Vector3;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.sensor.SensorUtils;
import cn.obronex.vr.runscene.task.PlaybackState;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;
import cnvr.obronex.imageviewer.lihai.scene2.SceneData;
import cnvr.obronex.imageviewer.lihai.scene2.SceneGroup;
import cnvr.obronex.imageviewer.lihai.scene2.ShowRoom;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

import java.util.ArrayList;
import java.util.List;

class CompassController extends VrSceneBase {
    /**
     * Set once the front has been stopped after pitch fell to 35 degrees or less, so markStopped
     * runs only once per drop; cleared when the front is shown again or the intro starts.
     */
    public boolean wasOpen;

    /**
     * Intro countdown in seconds, shared by every instance because it is static: 10 means not
     * started, startIntro sets 3 which is counted down by frame time, and -11 marks the countdown
     * finished.
     */
    public static float zoomTimer = 10F;

    /**
     * Reused every frame to hold the yaw rotation applied to the panel.
     */
    private RSMatrix4 T = new RSMatrix4();

    private ShowRoom targetNode;

    public CompassController(String pageKey) {
        super(pageKey);
    }

    /**
     * Tests the secondary view's pick ray against a bounding sphere around each renderable object
     * and stops at the first hit; an empty list gives false, and each element must be a SceneNode
     * or the cast throws.
     */
    private boolean doHit(List<RenderObject> objs) {
        boolean hit = false;
        for (int i = 0; i < objs.size(); i++) {
            SceneNode obj = (SceneNode) objs.get(i);
            if (obj.isRenderable()) {
                Vector3 tmp = new Vector3();
                com.badlogic.gdx.math.Vector3 r = new com.badlogic.gdx.math.Vector3();
                obj.getRenderer().getMatrix().getTranslation(tmp);
                // The sphere radius is the length of the dimensions vector divided by 1.2, e.g.
                // dimensions (2, 2, 1) give length 3 and radius 2.5.
                float nodeRadius = obj.outputMatrix.getDimensions(r).len();

                nodeRadius /= 1.2f;
                // r held the dimensions until now and is reused as the sphere centre taken from
                // the renderer's translation.
                r.set(tmp.x, tmp.y, tmp.z);
                hit = com.badlogic.gdx.math.Intersector.intersectRaySphere(ComponentRegistry.secondaryView.getPickRay(), r, nodeRadius, null);
                if (hit) {
                    break;
                }
            }
        }
        return hit;
    }

    /**
     * Puts the back-button image on the panel's front with a tap listener and the tip image on the
     * back, then sets both pieces' visibility and renderable flags and the front's start time.
     */
    private void setupButtons() {

        final SceneGroup chartlet = ImageViewerScene.getSceneController().sceneBridge.panel;

        // back button
        TapCallback listener = new TapCallback() {

            @Override
            public void onTriggered(Pickable chart, int b) {
                // A tap hands control to the entrance controller's onDetach, passing the inherited
                // activity.
                updateKeyboardState().onDetach(activity);
            }
        };

        SceneBinder.attachModel(chartlet.getFront(), "nansha/back.png").setListener(listener);
        SceneBinder.attachModel(chartlet.getBack(), "nansha/back_tip.png");

        // Only the front has a listener; the back is disabled as well as hidden.
        chartlet.getBack().setEnabled(false);
        chartlet.getBack().setRenderVisible(false);
        chartlet.getFront().setRenderVisible(false);

        chartlet.getBack().setRenderable(true);
        chartlet.getFront().setStartTime(0);
        chartlet.getFront().setRenderable(true);
    }

    @Override
    public PlaybackState getHitTarget() {
        // Goes through ensureSceneData, so the result is never null.
        return ensureSceneData();
    }


    @Override
    public void onEvent(ViewMatrix frame) {
        super.onEvent(frame);
        // 手机旋转的位移

        float[] values = new float[3];
        // Angle change between the last stored sensor rotation and the primary view's current head
        // rotation; values[2] is read as yaw and values[1] as pitch, both in radians.
        SensorManager.getAngleChange(values, SensorUtils.getLastRotation(), SensorUtils.toRotationMatrix(new float[16], ComponentRegistry.primaryView.headPose.rotation));
        float yaw = (float) Math.toDegrees(values[2]);

        // Offsets the yaw by 180 before rotating about Y by its negative, e.g. a yaw of -30
        // degrees becomes 150 and the panel is rotated by -150.
        yaw = 180 + yaw;
        T.idt().rotate(0, 1, 0, -yaw);

        SceneGroup model = ImageViewerScene.getSceneController().sceneBridge.panel;
        // The world transform is calculated first so T is multiplied onto the fresh matrix;
        // children are updated afterwards so they inherit the rotated matrix.
        model.getWorldTransData().calculate();
        model.getWorldTransData().getModelMatrix().mulLeft(T);
        model.updateChildrenTransData();

        // Timer states: 10 starts the intro once, values above 0 count down and stop both panel
        // pieces when they drop below 0, and anything else goes to the pitch check.
        if (zoomTimer == 10F) {
            startIntro();
        } else if (zoomTimer > 0 && zoomTimer > -10f) {
            zoomTimer -= com.badlogic.gdx.Gdx.graphics.getDeltaTime();
            if (zoomTimer < 0f) {
                model.getBack().markStopped();
                model.getFront().markStopped();

                // -11 lies below -10, so later frames always take the pitch branch.
                zoomTimer = -11F;
            }

        } else {
            // Pitch above 35 degrees shows the front again with a reset start time; otherwise a
            // showing front is stopped once, guarded by wasOpen.
            if (Math.toDegrees(values[1]) > 35) {
                if (!model.getFront().isRenderable()) {
                    model.getFront().resetStartTime();
                    model.getFront().setRenderable(true);
                    wasOpen = false;
                }
            } else if (model.getFront().isRenderable()) {
                if (!wasOpen) {
                    wasOpen = true;
                    model.getFront().markStopped();
                }
            }
        }


        // 所有可点击的物体
        List<RenderObject> list = new ArrayList<>();
        // Collects the current room's and the panel's render objects as hit candidates; targetNode
        // must already be set or this throws.
        list.addAll(targetNode.getRenderObjs());
        list.addAll(ImageViewerScene.getSceneController().sceneBridge.panel.getRenderObjs());

        // 碰撞检测
        if (doHit(list)) {
            GameConfig.setInteractive(true);
        } else {
            GameConfig.setInteractive(false);
        }
    }

    @Override
    public void setHitTarget(PlaybackState s) {
        // The value is stored even when it is not a SceneData; the log only reports it, and
        // ensureSceneData's cast would then throw.
        hitTarget = s;
        if (!(hitTarget instanceof SceneData)) {
            Logger.error("注意:SceneData为 类型有误 !!");
        }
    }

    public void setHitTarget(ShowRoom showRoom) {
        // Called from EntranceController.onStart with the room for the current room key; onEvent,
        // onStart and getRoom all read it.
        this.targetNode = showRoom;
    }

    @Override
    public CameraStateHandler getHolder() {
        return updateKeyboardState();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Resets the shared timer so the next onEvent runs startIntro again.
        zoomTimer = 10F;
    }

    @Override
    public void onStart() {
        // Cleared before super.onStart so the base start runs with angle checking off; onStop
        // turns it back on after its base call.
        angleCheckEnabled = false;
        super.onStart();

        // Only the current room and the shared panel remain as scene objects, and the panel is
        // switched to render.
        sceneObjects.clear();
        sceneObjects.add(targetNode);
        sceneObjects.add(ImageViewerScene.getSceneController().sceneBridge.panel);
        ImageViewerScene.getSceneController().sceneBridge.panel.setRender(true);

    }

    @Override
    public void onStop() {
        super.onStop();
        angleCheckEnabled = true;

    }

    public EntranceController updateKeyboardState() {
        // Casts the renderer field, which DefaultCompassController sets to an EntranceController.
        return (EntranceController) renderer;
    }

    public ShowRoom getRoom() {
        return targetNode;
    }

    public void startIntro() {
        zoomTimer = 3F;
        wasOpen = false;
        setupButtons();
    }

    public SceneData ensureSceneData() {
        // A missing scene data is logged and replaced with an empty-named SceneData, whose room
        // key defaults to caffee_show.
        if (hitTarget == null) {
            Logger.error("注意:SceneData为 null !!");
            hitTarget = new SceneData("");
        }
        return (SceneData) hitTarget;
    }
}
