/*
 * Opens the VR flow from either an Activity or a Fragment. launchVr reads the "glass_set"
 * preference, which defaults to false, and sends the user to VRGlassesActivity when it is unset
 * and to VRSwitchActivity when it is set. Each Activity method has a Fragment twin that builds the
 * same intent and differs only in where the context and the startActivity call come from.
 */
package cn.obronex.imageviewer.vr;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.app.mine.VRGlassesActivity;
import cn.obronex.imageviewer.config.PrefsUtil;

public class VrNavigator {
    public static void startVrGlasses(Activity activity, int position, int positionInGroup) {
        Intent intent = new Intent(activity, VRGlassesActivity.class);
        // Extras for VRGlassesActivity use fully qualified keys, while the switch screen uses
        // shorter VRSwitchActivity-prefixed keys, so each target must read the key set written for
        // it.
        intent.putExtra("cn.obronex.imageviewer.app.mine.VRGlassesActivity.EXTRA_POSITION_FOR_VR", position);
        intent.putExtra("cn.obronex.imageviewer.app.mine.VRGlassesActivity.EXTRA_POSITION_FOR_VR_POSITION_IN_GROUP", positionInGroup);
        intent.putExtra("cn.obronex.imageviewer.app.mine.VRGlassesActivity.EXTRA_FINISH_TO_VR", true);
        activity.startActivity(intent);
    }

    public static void startVrGlasses(Fragment fragment, int position, int positionInGroup) {
        // The fragment must be attached, because Fragment.startActivity throws
        // IllegalStateException when it has no host.
        Intent intent = new Intent(fragment.getContext(), VRGlassesActivity.class);
        intent.putExtra("cn.obronex.imageviewer.app.mine.VRGlassesActivity.EXTRA_POSITION_FOR_VR", position);
        intent.putExtra("cn.obronex.imageviewer.app.mine.VRGlassesActivity.EXTRA_POSITION_FOR_VR_POSITION_IN_GROUP", positionInGroup);
        intent.putExtra("cn.obronex.imageviewer.app.mine.VRGlassesActivity.EXTRA_FINISH_TO_VR", true);
        fragment.startActivity(intent);
    }


    public static void startVrSwitch(Activity activity, int position, int positionInGroup) {
        Intent intent = new Intent(activity, VRSwitchActivity.class);
        // Every switch launch sets the action string together with the two positions and an
        // animation type of 99.
        intent.putExtra("cn.obronex.imageviewer.base.BaseActivity.EXTRA_ANIMATION_TYPE", 99);
        intent.setAction("VRSwitchActivity.ACTION_BACK_TO_SAME_PAGE");
        intent.putExtra("VRSwitchActivity.EXTRA_POSITION_FOR_VR", position);
        intent.putExtra("VRSwitchActivity.EXTRA_POSITION_FOR_VR_POSITION_IN_GROUP", positionInGroup);
        activity.startActivity(intent);
    }

    public static void startVrSwitch(Fragment fragment, int position, int positionInGroup) {
        Intent intent = new Intent(fragment.getContext(), VRSwitchActivity.class);
        intent.putExtra("cn.obronex.imageviewer.base.BaseActivity.EXTRA_ANIMATION_TYPE", 99);
        intent.setAction("VRSwitchActivity.ACTION_BACK_TO_SAME_PAGE");
        intent.putExtra("VRSwitchActivity.EXTRA_POSITION_FOR_VR", position);
        intent.putExtra("VRSwitchActivity.EXTRA_POSITION_FOR_VR_POSITION_IN_GROUP", positionInGroup);
        fragment.startActivity(intent);
    }

    public static void launchVr(Activity context, int position, int positionInGroup) {
        // Example: on a fresh install the preference is missing, so getBoolean returns false and
        // the glasses screen opens instead of the switch screen.
        if (!PrefsUtil.getBoolean(context, "glass_set", false)) {
            startVrGlasses(context, position, positionInGroup);

        } else {
            startVrSwitch(context, position, positionInGroup);
        }
    }

    public static void launchVr(Fragment context, int position, int positionInGroup) {
        if (!PrefsUtil.getBoolean(context.getContext(), "glass_set", false)) {
            startVrGlasses(context, position, positionInGroup);

        } else {
            startVrSwitch(context, position, positionInGroup);
        }
    }

}
