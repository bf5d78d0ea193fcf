package cn.obronex.imageviewer.tinker.service;

import android.os.Handler;
import android.os.Looper;

import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.settings.DebugManager;
import cn.obronex.imageviewer.tinker.manager.TinkerUtils;
import cn.obronex.storage.Logger;

import com.tencent.tinker.lib.f.a_2;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.b_2;

import java.io.File;

/**
 * Receives the patch result from the patching library, logs it and, in debug mode, shows a toast.
 */
public class SampleResultService extends DefaultTinkerResultService {

    @Override
    public void a(final b_2 result) {
        // A null result is logged and dropped before anything touches its fields.
        if (result == null) {
            a_2.a("Tinker.SampleResultService", "SampleResultService received null result!!!!");
            return;
        }
        a_2.c("Tinker.SampleResultService", "SampleResultService receive result: %s", result.toString());

        com.tencent.tinker.lib.f.b_2.a(getApplicationContext());
        // Toasts need a Looper thread, so the UI feedback is posted to the main looper instead of
        // shown from the service callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.a) {
                    Logger.error("patch success");
                    // The toast appears only when debug is enabled; the log line is always
                    // written.
                    if (DebugManager.getInstance(getApplicationContext()).getDebugEnabled())
                        ToastUtil.show("打补丁成功，杀应用重启生效");
                } else {
                    Logger.error("patch fail");
                    if (DebugManager.getInstance(getApplicationContext()).getDebugEnabled())
                        ToastUtil.show("打补丁失败");
                }
            }
        });

        if (result.a) {
            a(new File(result.b));

            // When this returns false, the result is taken as a version that is already installed
            // and is only logged.
            if (b(result)) {
                if (TinkerUtils.isForceDisabled()) {

                }
            } else {
                a_2.c("Tinker.SampleResultService", "I have already install the newly patch version!");
            }
        }
    }

}
