/*
 * Prepares shared rendering state when the VR scene starts, and advances one frame when it stops.
 * onStart reads the graphics-quality preference into GameConfig.wideMode. It creates the static
 * views, the gaze detector and the star renderer only when each is still null. It then attaches
 * the primary view to the scene graph and detaches the secondary one.
 */
package cnvr.obronex.imageviewer.vrscene;

import cn.obronex.imageviewer.config.GpuListManager;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.StarFireController;
import cn.obronex.vr.runscene.input.GazeDetector;
import cn.obronex.vr.runscene.intf.Lifecycle;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;

import com.badlogic.gdx.backends.android.y;

import vr.obronex.runscene.base.BaseVrActivity;
import vr.obronex.runscene.gl.Vector3;
import vr.obronex.runscene.image.ImageSource;

class SceneLifecycleCallback implements Lifecycle {
    private BaseVrActivity scene;

    SceneLifecycleCallback(BaseVrActivity scene) {
        this.scene = scene;
    }

    @Override
    public void onStart() {
        // With the default -1, wideMode becomes false; 0 means decide by whether the GL renderer
        // string is in the GPU list; any positive value forces it to true.
        int wideMode = PrefsUtil.getInt(scene, "vr_graphics_quality", -1);
        if (0 == wideMode) {
            GameConfig.wideMode = GpuListManager.isInGpuList(com.badlogic.gdx.Gdx.graphics.getGLVersion().getRendererString());
        } else {
            GameConfig.wideMode = wideMode > 0;
        }

        // Views are created, and initViews is called, only while primaryView is null, so later
        // starts reuse the same static views.
        if (ComponentRegistry.primaryView == null) {
            ComponentRegistry.primaryView = new y();
            ComponentRegistry.secondaryView = new y();
            scene.initViews();
        }
        if (ImageViewerScene.sceneHelper == null) {
            ImageViewerScene.sceneHelper = new GazeDetector();
        }
        if (ComponentRegistry.renderer == null) {
            ComponentRegistry.renderer = new StarFireController();
            // The speed factor comes from the device's lens distance and is set before init is
            // called.
            ComponentRegistry.renderer.setSpeedFactor(scene.getVrDisplay().getDeviceParmas().getLensDistance());
            ComponentRegistry.renderer.init(scene,
                    new ImageSource[]{
                            new ImageSource(1, "vr/image/star.png"),
                            new ImageSource(1, "vr/image/star2.png")
                    },
                    new Vector3(0, 0, GameConfig.cameraZ),
                    GameConfig.spacing,
                    GameConfig.spacing);
            ComponentRegistry.renderer.updateTransform();
        }
        scene.getGraph().addListener(ComponentRegistry.primaryView);
        scene.getGraph().removeListener(ComponentRegistry.secondaryView);
    }

    @Override
    public void onStop() {
        // Only in full-screen mode, one update step runs using the last frame's delta time.
        if (ImageViewerScene.isFullScreenMode()) {
            ImageViewerScene.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());

        }
    }
}
