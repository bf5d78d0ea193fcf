// Stand-in for Tinker's DefaultTinkerResultService: the service that is handed each patch result (a(result) =
// onPatchResult); a(File)=deleteRawPatchFile, b(result)=checkIfNeedKill.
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
    public static void runResultService(Context context, b_2 result, Class<? extends DefaultTinkerResultService> service) {
        context.startService(new Intent(context, service).putExtra(RESULT_EXTRA, result));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        a((b_2) intent.getSerializableExtra(RESULT_EXTRA));
    }

    public void a(b_2 result) {
        if (result != null && result.a) {
            a(new File(result.b));
        }
    }

    public void a(File rawPatchFile) {
        if (rawPatchFile.isFile()) {
            rawPatchFile.delete();
        }
    }

    /** No patch is ever loaded here, so a successful patch is always a new version that needs a restart. */
    public boolean b(b_2 result) {
        return result.a;
    }
}
