/*
 * Drives a Daydream-style VR scene in which a controller pose arrives through a frame listener and
 * is applied to the secondary view, and a line along that view's pick ray is drawn on each eye
 * pass. onCreate sets global flags and wires the controller source, and onPrepare builds the line
 * renderer. onHeadView recomputes the line's endpoints, and setRenderer draws the line after
 * adjusting the field of view. The controller source is started in onStart and paused in onStop.
 */
package cnvr.obronex.imageviewer.lihai.activity;

import android.os.Bundle;

import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.runscene.gdx.SceneModel;
import cn.obronex.vr.runscene.intf.view.EyeView;
import cn.obronex.vr.runscene.intf.view.ViewMatrix;

import cnvr.obronex.imageviewer.vrscene.KeyEventController;
import cnvr.obronex.imageviewer.vrscene.VrSceneActivity;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.math.Vector3;

import vr.obronex.runscene.controller.LineRenderer;
import vr.obronex.runscene.gl.RenderDefaults;
import vr.obronex.runscene.scene.SceneController;

public class DaydreamActivity extends VrSceneActivity {
    LineRenderer renderer;
    /**
     * Length of the drawn line along the pick ray. It starts at 2.5 and keeps the last measured
     * target distance while nothing is targeted.
     */
    float cameraDistance = 2.5f;

    @Override
    public void setRenderer(EyeView eye) {
        if (RenderDefaults.enabled) { // 系统缺省视场角
            // Eye index 2 gets the first two default sizes swapped, so its first two field-of-view
            // sides mirror the other eye's.
            if (eye.getEyeIndex() == 2) {
                eye.getFov().setAll(RenderDefaults.defaultSizes[1],
                        RenderDefaults.defaultSizes[0],
                        RenderDefaults.defaultSizes[2],
                        RenderDefaults.defaultSizes[3]
                );
            } else {
                eye.getFov().setAll(RenderDefaults.defaultSizes[0],
                        RenderDefaults.defaultSizes[1],
                        RenderDefaults.defaultSizes[2],
                        RenderDefaults.defaultSizes[3]
                );
            }
            eye.invalidate(); // 更新
        }
        super.setRenderer(eye);
        // renderer is assigned only in onPrepare, so this call needs onPrepare to have run first.
        renderer.draw(ComponentRegistry.primaryView.viewMatrix);
    }

    @Override
    public void onHeadView(ViewMatrix head) {
        super.onHeadView(head);
        viewController.stop();
        Ray h = ComponentRegistry.secondaryView.getPickRay();
        Vector3 start = h.origin;
        // With a target, the line ends at the target's transformed position. For example, a target
        // 3 units from the ray origin sets cameraDistance to 3, so the end point lies 3 units
        // along the ray.
        SceneNode unit = ComponentRegistry.release().getTarget();
        if (unit != null) {
            Vector3 pos = unit.position.cpy();
            // The target's renderer must be a SceneModel here, or the cast throws
            // ClassCastException.
            pos.mul(((SceneModel) unit.getRenderer()).transform);
            cameraDistance = pos.dst(h.origin);
        }
        Vector3 end = h.getEndPoint(new Vector3(), cameraDistance);
        renderer.setEndpoints(start, end);
    }

    SceneController viewController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AlphaController.debugMode = false;
        super.onCreate(savedInstanceState);
        ImageSprite.useAsyncLoad = true;
        AlphaController.alphaLocked = true;
        AlphaController.touchEnabled = false;
        viewController = getControllerSource();
        viewController.isAvailable(this);
        viewController.setListener(new SceneController.FrameListener() {
            @Override
            public void onReady() {
                // Runs on the UI thread through postOnUi, where the key event controller press is
                // triggered once the controller is ready.
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // 设置手柄事件控制
                        KeyEventController.getInstance().press();

                    }
                });
            }

            @Override
            public void onFrame(float[] matrix) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The incoming float array is wrapped in a new Matrix4 and transposed in
                        // place before it becomes the secondary view transform. update then
                        // refreshes the view so later pick rays use the new pose.
                        ComponentRegistry.secondaryView.setTransform(
                                new Matrix4(matrix).tra()
                        );
                        ComponentRegistry.secondaryView.update();
                    }
                });//end of postOnUi
            }
        });
    }//end of onCreate

    @Override
    public void onPrepare() {
        super.onPrepare();
        renderer = new LineRenderer();
    }

    @Override
    public void onResume() {
        super.onResume();
        getVrDisplay().setZTE_A2017DayDreamParams();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with pause in onStop.
        getControllerSource().start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getControllerSource().pause();

    }

    @Override
    public void exitApp() {
        postOnUi(new Runnable() {
            @Override
            public void run() {
                finish();
                // finish followed by System.exit ends the whole process, not just this activity.
                System.exit(0);
            }
        });
    }
}
