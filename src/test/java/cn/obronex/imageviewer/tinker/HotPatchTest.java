/*
 * Checks the hot-patch calls made at start-up in a test process where Tinker is not available.
 * TinkerPatcher.patch starts no service while no patch file exists. Once a file sits at
 * files/patch/patch.apk, it starts SampleResultService, which the test runs by hand. The log must
 * then hold the failure, and the patch file must still be in place.
 */
package cn.obronex.imageviewer.tinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.obronex.imageviewer.tinker.manager.TinkerUtils;
import cn.obronex.imageviewer.tinker.patch.TinkerPatcher;
import cn.obronex.imageviewer.tinker.service.SampleResultService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The hot-patch calls of the program's start, where patching can't be had. */
@RunWith(RobolectricTestRunner.class)
public class HotPatchTest {

    @Test
    public void aPatchLeftForTheAppIsReportedAsFailedAndNothingIsLoaded() throws Exception {
        // The manifest's application, which installs Tinker through its delegate.
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric, Tinker reports itself unavailable, so the patch attempt below is
        // expected to end in the failure result.
        assertFalse(TinkerUtils.isTinkerAvailable());

        TinkerPatcher.patch(app);
        assertEquals("no patch, no result", null, shadowOf(app).getNextStartedService());

        File patch = new File(app.getFilesDir(), "patch/patch.apk");
        patch.getParentFile().mkdirs();
        // A two-byte file is enough for patch() to find a file, and too short to be a usable
        // patch.
        Files.write(patch.toPath(), new byte[] {'P', 'K'});
        TinkerPatcher.patch(app);
        Intent result = shadowOf(app).getNextStartedService();
        assertEquals(SampleResultService.class.getName(), result.getComponent().getClassName());
        // The started intent is delivered to the intent service directly. The main looper is then
        // idled so that work the service posts runs before the logs are read.
        Robolectric.buildIntentService(SampleResultService.class, result).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // The result service logs the failure; the raw patch is deleted only after a success.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "patch fail".equals(log.msg)));
        assertTrue(patch.isFile());
    }
}
