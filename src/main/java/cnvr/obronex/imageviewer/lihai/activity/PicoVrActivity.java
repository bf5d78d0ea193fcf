/*
 * Runs the VR viewer on a device with its own confirm and home key codes. It requests storage
 * permission at startup through StoragePermissionHelper and returns to the root scene after long
 * pauses. Releasing a confirm key triggers the key event controller press. The home key is
 * consumed and kills the process outside full screen, and finish also kills the process. release
 * and showPermissionDenied show dialogs that re-request the permission, open the app settings
 * page, or finish.
 */
package cnvr.obronex.imageviewer.lihai.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.obronex.imageviewer.config.VrSetup;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.chartlet.ImageSprite;

import cnvr.obronex.imageviewer.vrscene.KeyEventController;
import cnvr.obronex.imageviewer.vrscene.VrSceneActivity;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;

public class PicoVrActivity extends VrSceneActivity {

    /**
     * Time of the last onPause. It stays Long.MAX_VALUE until the first pause, so the first
     * onResume sees a negative elapsed time and never resets.
     */
    private long pausedAt = Long.MAX_VALUE;

    /**
     * 打开系统设置
     *
     * @param context
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        // API 9 and up open the app's details page by package URI. Older versions use the settings
        // app's InstalledAppDetails screen with the package name as an extra. The second condition
        // covers every remaining version.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivityForResult(intent, 19925);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == 1001 || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    KeyEventController.getInstance().press();
                }
            });
        }
        // The home key never reaches super: the method returns true for it in every mode and kills
        // the process only outside full screen.
        if(event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            // 非全屏模式下直接结束进程
            if (!ImageViewerScene.isFullScreenMode()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else return super.dispatchKeyEvent(event);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Killing the process after finish ends the app entirely instead of leaving it in the
        // background.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Does nothing in this activity.
     */
    public void startFrameThread() {
        // nothing now
    }

    public void release() {
        AlertDialog.Builder dialog =
                new AlertDialog.Builder(this);
        // The positive button asks for the storage permission again. The negative button cancels
        // the dialog and finishes, which kills the process.
        dialog.setMessage("使用此功能需要，下一步将继续请求权限")
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StoragePermissionHelper.requestStoragePermission(PicoVrActivity.this);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                finish();
            }
        }).show();
    }

    public void showPermissionDenied() {
        // The toast reports the permission as denied with no further prompts. The dialog then
        // offers only the settings page, and cancelling finishes the activity.
        Toast.makeText(this, "已拒绝WRITE_EXTERNAL_STORAGE权限，并不再询问", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder dialog =
                new AlertDialog.Builder(this);
        dialog.setMessage("此功能需要WRITE_EXTERNAL_STORAGE权限，前去设置？")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings(PicoVrActivity.this);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                finish();
            }
        }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GameConfig.hudVisible = true;
        super.onCreate(savedInstanceState);
        // The permission request comes right after super.onCreate, before the rest of the setup.
        StoragePermissionHelper.requestStoragePermission(this); // 首先得到写存储空间权限
        ImageSprite.useAsyncLoad = false;
        AlphaController.touchEnabled = true;
        VrSetup.prepareWindow(this);
        VrSetup.prepareScreen(this);
    }//end of onCreate

    @Override
    public void onPause() {
        super.onPause();
        pausedAt = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, paused at 0 s and resumed at 30 s gives 30000 ms, which is over 20000, so
        // the stack returns to root and the scheduler ticks on the UI thread.
        if (System.currentTimeMillis() - pausedAt > 20 * 1000) {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    SceneStack.getInstance().popToRoot(PicoVrActivity.this); // return to first page
                    ComponentRegistry.stopScheduler().tick();
                }
            });
        }
    }

    /*
    the permission request check is caught here.
    */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After super, results are forwarded to StoragePermissionHelper along with this activity.
        StoragePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
