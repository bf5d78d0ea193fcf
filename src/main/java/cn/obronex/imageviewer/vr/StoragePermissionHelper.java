/*
 * Gates VR on the write-external-storage permission. If the permission is already held, the
 * activity resumes its pending VR step at once; otherwise the system request is issued with code
 * 0. The result handler reacts only to that code: it resumes on a grant, and on a denial it
 * chooses between a rationale dialog and a denied dialog.
 */
package cn.obronex.imageviewer.vr;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissionHelper {

    private static final String[] storagePermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    static void requestStoragePermission(VRSwitchActivity activity) {
        boolean allowed = PermissionUtils.hasSelfPermissions(activity, storagePermissions);
        if (allowed) {
            activity.resumePendingVr();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissions, 0);
        }
    }

    static void handlePermissionResult(VRSwitchActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                boolean isGranted = PermissionUtils.verifyPermissions(grantResults);
                if (isGranted) {
                    activity.resumePendingVr();
                } else {
                    boolean shouldShowRationale = PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions);
                    // A false rationale flag after a denial is treated as a lasting refusal, so
                    // the user sees the denied dialog instead of the rationale.
                    if (!shouldShowRationale) {
                        activity.showPermissionDeniedDialog();
                    } else {
                        activity.showRationaleDialog();
                    }
                }
                break;
        }
    }

}
