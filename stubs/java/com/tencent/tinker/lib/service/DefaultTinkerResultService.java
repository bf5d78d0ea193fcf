// Stand-in for Tinker's DefaultTinkerResultService: the service that is handed each patch result (onPatchResult).
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class DefaultTinkerResultService extends IntentService {
    private static final String RESULT_EXTRA = "result_extra";

    public DefaultTinkerResultService() {
        super("TinkerResultService");
    }

    /** Starts the given result service with the result, as the patch service does when it ends. */
    public static void runResultService(Context context, PatchResult result, Class<? extends DefaultTinkerResultService> service) {
        context.startService(new Intent(context, service).putExtra(RESULT_EXTRA, result));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onPatchResult((PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
    }

    public void onPatchResult(PatchResult result) {
        if (result != null && result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
        }
    }

    public void deleteRawPatchFile(File rawPatchFile) {
        if (rawPatchFile.isFile()) {
            rawPatchFile.delete();
        }
    }

    /** No patch is ever loaded here, so a successful patch is always a new version that needs a restart. */
    public boolean checkIfNeedKill(PatchResult result) {
        return result.isSuccess;
    }
}
