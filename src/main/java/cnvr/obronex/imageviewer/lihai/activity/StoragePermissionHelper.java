/*
 * Starts the caller's frame thread only once the external-storage write permission is held. If it
 * is missing, a request is made with code 1, and the result comes back through
 * onRequestPermissionsResult.
 */
package cnvr.obronex.imageviewer.lihai.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Util class for handling Storage runtime permission requests.
 */
final class StoragePermissionHelper {
  private static final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE" };

  /**
   * Continues if storage permission is granted, otherwise requests it.
   */
  static void requestStoragePermission(PicoVrActivity caller) {
    if (PermissionUtils.hasSelfPermissions(caller, storagePermissions)) {
        caller.startFrameThread();
    } else {
      // Request code 1 must match the case in onRequestPermissionsResult, or the result is ignored
      // there.
      ActivityCompat.requestPermissions(caller, storagePermissions, 1);
    }
  }

  /**
   * Handles callback from the permissions request.
   */
  static void onRequestPermissionsResult(
      PicoVrActivity caller,
      int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case 1:
          if (PermissionUtils.verifyPermissions(grantResults)) {
            caller.startFrameThread();
          } else if (!PermissionUtils.shouldShowRequestPermissionRationale(caller, storagePermissions)) {
              caller.showPermissionDenied();
          } else {
              caller.release();
          }
          break;
    }
  }
}
