/*
 * Receives Tinker patch outcomes. It logs the result and stops the patch service process. It then
 * reports success or failure on the main thread through the log and, in debug mode, a toast. After
 * a success it deletes the raw patch file and asks checkIfNeedKill whether the new patch still
 * needs loading.
 */
package cn.obronex.imageviewer.tinker.service;

import android.os.Handler;
import android.os.Looper;

import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.settings.DebugManager;
import cn.obronex.imageviewer.tinker.manager.TinkerUtils;
import cn.obronex.storage.Logger;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

public class SampleResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result is only logged, so no process is killed and no file is deleted.
        if (result == null) {
            TinkerLog.i("Tinker.SampleResultService", "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.e("Tinker.SampleResultService", "SampleResultService receive result: %s", result.toString());

        com.tencent.tinker.lib.util.TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        // Toasts need a Looper thread, so reporting is posted to the main looper; result is final
        // so the Runnable can read it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess) {
                    Logger.error("patch success");
                    // The success toast tells the user to kill and restart the app for the patch
                    // to take effect; the failure toast just says patching failed.
                    if (DebugManager.getInstance(getApplicationContext()).getDebugEnabled())
                        ToastUtil.show("打补丁成功，杀应用重启生效");
                } else {
                    Logger.error("patch fail");
                    if (DebugManager.getInstance(getApplicationContext()).getDebugEnabled())
                        ToastUtil.show("打补丁失败");
                }
            }
        });

        if (result.isSuccess) {
            // Only a successful patch removes its raw file; after a failure the file at
            // rawPatchFilePath is kept.
            deleteRawPatchFile(new File(result.rawPatchFilePath));

            if (checkIfNeedKill(result)) {
                if (TinkerUtils.isForceDisabled()) {

                }
            } else {
                TinkerLog.e("Tinker.SampleResultService", "I have already install the newly patch version!");
            }
        }
    }

}
