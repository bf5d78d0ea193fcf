/*
 * Runs once per tick and picks one of two camera modes for the scene on top of the scene stack.
 * When enabledA is set, or the holder is a VideoPlayScene that is auto-playing, the head tracker
 * is reset and a skybox scene's fade is turned off. Otherwise the holder is flagged to recenter
 * and the fade is turned on. After either branch, enabledB takes the value of enabledA.
 */
package cnvr.obronex.imageviewer.vrscene;

import cn.obronex.vr.control.BaseSceneHandler;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.intf.SceneGraph;
import cn.obronex.vr.runscene.intf.SceneHost;

import cnvr.obronex.imageviewer.lihai.f.video.VideoPlayScene;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.scene3.VrSkyboxScene;

public class HeadTrackingToggleAction extends BaseSceneHandler {
    public HeadTrackingToggleAction(SceneHost scene) {
        super(scene);
    }


    @Override
    public void onTick() {

        CameraStateHandler fragment = ((VrSceneBase) SceneStack.getInstance().getCurrentScene()).getHolder();
        SceneGraph scene = fragment.getRunScene().getGraph();
        if (enabledA || (fragment instanceof VideoPlayScene && ((VideoPlayScene) fragment).isAutoPlay())) {
            runScene.getVrDisplay().resetHeadTracker();
            if (scene instanceof VrSkyboxScene) {
                ((VrSkyboxScene) scene).updateSkyboxFade(false);
            }

        } else {
            ((VrSceneBase) SceneStack.getInstance().getCurrentScene()).getHolder().recenterRequested = true;
            if (scene instanceof VrSkyboxScene) {
                ((VrSkyboxScene) scene).updateSkyboxFade(true);
            }
        }
        enabledB = enabledA;

    }
}
