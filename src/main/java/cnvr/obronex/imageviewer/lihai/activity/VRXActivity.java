/*
 * Activity for the VR image viewer: it sets up rendering and the GPU list on create, reapplies
 * display parameters on resume and routes controller keys. Keys are handled only on key-up. Back
 * or B walks back through the scene stack in full-screen mode and exits the process otherwise.
 * D-pad center forwards a press to the key controller. The back path keeps lastBackPressTime
 * between calls so that two quick presses at the root exit.
 */
package cnvr.obronex.imageviewer.lihai.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.obronex.imageviewer.config.GpuListManager;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.chartlet.ImageSprite;
import cnvr.obronex.imageviewer.vrscene.KeyEventController;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import test.vr.HeadTrackingActivity;

public class VRXActivity extends HeadTrackingActivity {
    /**
     * Milliseconds of the last back press that showed the exit hint; it starts at zero, so the
     * first press at the root always shows the hint.
     */
    long lastBackPressTime;

    // Back handling: leave the current scene, reset the index, or exit on a second press within two seconds.
    private void startFrameThread() {
        if (SceneStack.getInstance().getCurrentStack().size() > 1) {
            ((VrSceneBase) SceneStack.getInstance().getCurrentScene()).getHolder().onDetach(this);
        }else{
            if(SceneStack.getInstance().getIndex() != 0){
                SceneStack.getInstance().setIndex(0);
            }else {
                // E.g. a press at t=10000 shows the hint and stores 10000; a press at 11500
                // differs by 1500, not over 2000, so the process exits.
                if(System.currentTimeMillis() - lastBackPressTime > 2000){
                    ComponentRegistry.getSceneHandler().getTitleState().setTitle("再按一次退出");
                    ComponentRegistry.getSceneHandler().switchState(1,true,false);
                    lastBackPressTime = System.currentTimeMillis();
                }else{
                    System.exit(0);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (ImageViewerScene.isFullScreenMode()) {
                    startFrameThread();
                }else{
                    System.exit(0);
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                KeyEventController.getInstance().press();
            }
        }
        // Every key event, handled above or not, still goes to the superclass, and its result is
        // returned.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageSprite.useAsyncLoad = true;
        getVrDisplay().setDistortionCorrectionEnabled(true);
        GameConfig.selectedMode = 4;
        GpuListManager.loadGpuList(this);
        GpuListManager.fetchGpuList(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getVrDisplay().setVRXParams();
    }
}
