/*
 * Checks that GpuListManager.loadGpuList fills its static list from the bundled copy, and that
 * after a list is saved through FileStorage under "HP_GPU" it uses the saved one instead. Each
 * load is followed by a poll of isInGpuList, up to 100 × 50 ms = 5 s, because the list may not be
 * ready when the call returns.
 */
package cn.obronex.imageviewer.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.obronex.storage.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The high-performance GPU list: the saved copy, else the bundled one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpuListManagerTest {

    @Test
    public void bundledListUntilOneIsSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the VR activities of earlier tests have loaded the list into the process already
        ReflectionHelpers.setStaticField(GpuListManager.class, "gpuList", null);
        GpuListManager.loadGpuList(context);
        for (int i = 0; i < 100 && !GpuListManager.isInGpuList("Adreno (TM) 640"); i++) {
            Thread.sleep(50);
        }
        assertTrue(GpuListManager.isInGpuList("Adreno (TM) 640"));
        // Before anything is saved, this name is not in the bundled list.
        assertFalse(GpuListManager.isInGpuList("Mali-400 MP"));

        // The saved entry is shorter than the name checked after it, so a match is not
        // whole-string equality. After reloading, the bundled name no longer matches: the saved
        // list replaces the bundled one rather than adding to it.
        FileStorage.save(context, "Mali-400", "HP_GPU");
        GpuListManager.loadGpuList(context);
        for (int i = 0; i < 100 && !GpuListManager.isInGpuList("Mali-400 MP"); i++) {
            Thread.sleep(50);
        }
        assertTrue(GpuListManager.isInGpuList("Mali-400 MP"));
        assertFalse(GpuListManager.isInGpuList("Adreno (TM) 640"));
    }
}
