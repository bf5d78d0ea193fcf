/*
 * Entry screen that brings up the USB link. It asks for storage write permission through
 * RxPermissions and, once that is granted, starts the connection once. startUsbConnection replaces
 * the manager singleton, finds the device and opens its interfaces; two seconds later it sends a
 * fixed 16-byte packet and registers this activity as the one the manager will replace. While
 * resumed, a receiver finishes the activity when a USB device detaches.
 */
package test.vr;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import cn.obronex.imageviewer.app.view.ToastUtil;

/**
 * 直接从USB插拔进入应用
 *
 * @description: 和UsbGlassesManager配合使用
 */
public class UsbLaunchActivity extends Activity {
    /**
     * 监听USB断开广播
     */
    private BroadcastReceiver usbDetachReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtil.show(intent.getAction());
            finish();
        }
    };
    boolean initialized;

    void startUsbConnection() {
        // A fresh manager means earlier launching and state fields don't carry over.
        // findAndRequestDevice must run first because openInterfaces needs the device it sets.
        UsbGlassesManager.resetInstance();
        UsbGlassesManager.getInstance().findAndRequestDevice(getApplicationContext());
        UsbGlassesManager.getInstance().openInterfaces(getApplicationContext());

        // The Handler uses the calling thread's looper. After 2000 ms the connection already
        // exists, since openInterfaces opened it synchronously.
        Handler handler = new Handler();
        // 延时启动
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                byte[] cmd = new byte[]{60, -86, -53, 8, -2, -36, -70, -104, 118, 84, 50, 16, 11, -61, 85, 62};
                UsbGlassesManager.getInstance().sendPacket(cmd, 16);
                UsbGlassesManager.getInstance().setActivity(UsbLaunchActivity.this);
            }
        }, 2000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.tbruyelle.rxpermissions2.RxPermissions permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(this);

        permissionHelper
                .request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void onResult(Boolean value) {
                        if (value) {
                            // initialized keeps a repeated grant from starting a second
                            // connection.
                            if (!initialized) {
                                initialized = true;
                                startUsbConnection();
                            }
                        } else {
                            ToastUtil.show("已被拒绝读写内存，无法使用");
                            finish();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // RxPermissions emits a Boolean grant result, and onResult chooses between
                        // connecting and finishing.
                        onResult((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show("获取权限错误");
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    protected void onDestroy() {
        initialized = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This path starts the connection without asking for permission and without setting
        // initialized.
        if (!initialized) {
            startUsbConnection();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registration in onResume, so detach broadcasts are seen only while the
        // activity is in the foreground.
        unregisterReceiver(usbDetachReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter attachFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbDetachReceiver, attachFilter);
    }
}
