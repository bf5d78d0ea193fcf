/*
 * Shows a fullscreen landscape switch screen that first obtains storage permission through
 * StoragePermissionHelper, then hands the incoming intent to VRLauncher and finishes. onCreate
 * reveals the second frame and schedules the permission request, setting waitingForPermission so
 * that resumePendingVr launches exactly once afterwards. The rationale and denied dialogs either
 * request again, open the app's settings or finish. Returning from settings goes through
 * onActivityResult, which requests the permission again. Buttons, key presses and resumePendingVr
 * all reach launchVrPage, which acts only on the back-to-same-page action.
 */
package cn.obronex.imageviewer.vr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.base.BaseActivity;
import cn.obronex.imageviewer.push.Analytics;

import cnvr.obronex.imageviewer.vrscene.VRLauncher;

public class VRSwitchActivity extends BaseActivity {
    private static final String TAG = VRSwitchActivity.class.getSimpleName();
    /**
     * Read and set under the activity's monitor in entry, so only the first entry call launches.
     */
    boolean entered = false;

    public static int pageMode = 0;
    public static boolean isVrActive = false;

    private boolean launched = false;
    /**
     * Stays -1 until a switch button is pressed; onKeyUp triggers entry only after that.
     */
    private int switchType = -1;

    private boolean waitingForPermission;

    /**
     * 打开系统设置界面
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        // From API 9 the app's details screen is opened by action and package URI; older releases
        // name the settings class directly.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        // The same request code is checked in onActivityResult to request the permission again on
        // return from settings.
        startActivityForResult(intent, 19925);
    }

    private void launchVrPage(int tag) {
        Intent intent = getIntent();
        // Only the back-to-same-page action launches; any other or missing action leaves this
        // screen open.
        if (intent.getAction() != null && intent.getAction().equals("VRSwitchActivity.ACTION_BACK_TO_SAME_PAGE")) {
            int pageSwitchTag = intent.getIntExtra("VRSwitchActivity.EXTRA_POSITION_FOR_VR", 0);
            String intentAction = intent.getAction();
            if (intentAction != null) {
                isVrActive = false;
                int positionInGroup = intent.getIntExtra("VRSwitchActivity.EXTRA_POSITION_FOR_VR_POSITION_IN_GROUP", 0);
                // Forwards the original intent with both position extras (each defaulting to 0),
                // the fixed value 99 and the given tag.
                VRLauncher.startVRActivity(this, intent, intentAction, pageSwitchTag, 99, positionInGroup, tag);
                // Finishing after the launch removes this screen from the back stack behind the VR
                // page.
                finish();
            }
        }
    }

    /**
     * Hides the first frame and shows the second; either view may be absent and is then skipped.
     */
    private void toggleFrames() {
        View frame1 = findViewById(R.id.vr_switch_frame_1);
        if (frame1 != null) {
            frame1.setVisibility(View.GONE);
        }
        View frame2 = findViewById(R.id.vr_switch_frame_2);
        if (frame2 != null) {
            frame2.setVisibility(View.VISIBLE);
        }
    }

    public void entry(View view) {
        synchronized (this) {
            if (!entered) {
                entered = true;
                launchVrPage(0);
            }
        }
    }

    /**
     * Runs on the UI thread and launches only while a permission request is pending, then clears
     * the flag so a repeated call does nothing.
     */
    public void resumePendingVr(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitingForPermission){
                    launchVrPage(0);
                    waitingForPermission = false;
                }
            }
        });
    }

    public void showRationaleDialog() {
        // The message says the feature needs a permission that the next step will request; Next
        // requests it again, and Cancel dismisses and finishes.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("使用此功能需要，下一步将继续请求权限")
                .setPositiveButton("下一步",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StoragePermissionHelper.requestStoragePermission(VRSwitchActivity.this);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                finish();
                            }
                        }).show();
    }

    public void showPermissionDeniedDialog() {
        // The toast reports that WRITE_EXTERNAL_STORAGE was denied with "don't ask again", so the
        // dialog offers the settings screen or finishing.
        Toast.makeText(this, "已拒绝WRITE_EXTERNAL_STORAGE权限，并不再询问", Toast.LENGTH_SHORT).show();
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("此功能需要WRITE_EXTERNAL_STORAGE权限，前去设置？")
                .setPositiveButton("好的",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings(VRSwitchActivity.this);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                finish();
                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19925) {
            StoragePermissionHelper.requestStoragePermission(this);
        }
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so the window is configured
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_vrswitch);

        toggleFrames();

        View frame2 = findViewById(R.id.vr_switch_frame_2);
        // Set before the request is posted, so resumePendingVr can act however quickly the result
        // arrives; the request itself waits 200 ms on the frame's queue.
        waitingForPermission = true;
        frame2.postDelayed(new Runnable() {
            @Override
            public void run() {
                StoragePermissionHelper.requestStoragePermission(VRSwitchActivity.this);
            }
        }, 200l);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Once a switch type is chosen, any key other than Back or Home goes through entry, which
        // launches at most once per activity.
        if (switchType != -1 && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME){
            entry(null);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same simple class name.
        Analytics.onPageEnd(VRSwitchActivity.class.getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are handed to StoragePermissionHelper, which is given this activity to
        // act on.
        StoragePermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onPageStart(VRSwitchActivity.class.getSimpleName());
    }

    /**
     * Each button records its switch type before launching, so later key presses can also reach
     * entry; the four buttons use 1, 2, 5 and 6.
     */
    public void switchType1(View view) {
        switchType = 1;
        toggleFrames();
        launchVrPage(switchType);
    }

    public void switchType2(View view) {
        switchType = 2;
        toggleFrames();
        launchVrPage(switchType);
    }

    public void switchType3(View view) {
        switchType = 5;
        toggleFrames();
        launchVrPage(switchType);
    }

    public void switchType4(View view) {
        switchType = 6;
        toggleFrames();
        launchVrPage(switchType);
    }

}
