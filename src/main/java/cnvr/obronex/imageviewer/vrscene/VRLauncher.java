/*
 * Starts the VR activity and later leaves it. startVRActivity stamps launchTime and launches the
 * configured activity with the scene and image indexes as extras. exitVRScene runs on the host's
 * UI thread, goes back to the home screen for cardboard hosts, then exits. returnToHome reports
 * the time since launch, saves the scene stack into AccessStack's pending pages as name and
 * tracking-state pairs, and starts HomeActivity in a fresh task.
 */
package cnvr.obronex.imageviewer.vrscene;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.push.Analytics;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.VRSwitchActivity;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.SceneNode;
import cn.obronex.vr.runscene.intf.SceneHost;

import cnvr.obronex.imageviewer.lihai.activity.StandardCardboardActivity;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;

import java.util.Stack;

import test.vr.DistortionTestActivity;
import test.vr.FPSCtrlActivity;
import vr.obronex.runscene.base.BaseVrActivity;


public class VRLauncher {

    /**
     * Millisecond timestamp set by startVRActivity; returnToHome measures the elapsed time against
     * it.
     */
    public static long launchTime;

    protected static void returnToHome(Activity renderer) {
        Analytics.onEventValue(renderer,"Event_Into_VR",null, (int) (System.currentTimeMillis()-launchTime));
        VRSwitchActivity.isVrActive = true;
        Intent intent = new Intent(renderer, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("VRSwitchActivity.ACTION_BACK_TO_SAME_PAGE");
        Stack<SceneNode> allStack = SceneStack.getInstance().getCurrentStack();
        Stack accessPages = AccessStack.getPendingPages();
        accessPages.clear();
        // Copies the stack from bottom to top, so the pending pages keep the same order. Only the
        // top scene is released, just before its pair is pushed; for example, a stack of three
        // scenes releases only index 2.
        for (int i = 0; i < allStack.size(); i++) {
            VrSceneBase sceneBase = (VrSceneBase) allStack.get(i);
            if (i == allStack.size() - 1){
                sceneBase.onRelease();
            }
            accessPages.push(new Pair<>(sceneBase.getName(), sceneBase.getHolder().getTrackingState()));
        }
        renderer.startActivity(intent);
    }

    public static void startVRActivity(Activity renderer, Intent intent, String sceneName, int imagesIndex, int subIndex, int imagesIndexGroup, int glasses) {

        launchTime = System.currentTimeMillis();
        intent.setClass(renderer, GameConfig.activityClass);
        // The intent already targets the distortion test activity for this launch; switching the
        // config makes later launches use FPSCtrlActivity.
        if (GameConfig.activityClass == DistortionTestActivity.class) {
            GameConfig.activityClass = FPSCtrlActivity.class;
        }
        intent.putExtra("images_index", imagesIndex);
        intent.putExtra("intent_scene", sceneName);
        intent.putExtra("images_index_group", imagesIndexGroup);
        intent.putExtra("intent_glasses", glasses);
        renderer.startActivity(intent);
    }

    public static void exitVRScene(final SceneHost runnner) {
       if (runnner!=null){
           runnner.postOnUi(new Runnable() {
               @Override
               public void run() {
                   // The host must be a BaseVrActivity. Only a StandardCardboardActivity returns
                   // to home first, and every host then calls exitApp.
                   BaseVrActivity renderer = (BaseVrActivity)runnner;
                   if (runnner instanceof StandardCardboardActivity) {
                       VRLauncher.returnToHome((Activity)renderer);
                   }
                   renderer.exitApp();

               }
           });
       }
    }
}
