package cn.obronex.imageviewer.vr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The lens parameters of the chosen viewer, from its bundled file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlassParamsLoaderTest {

    @Test
    public void eachViewerItsFileSharedAndDefaultFiles() {
        Context context = RuntimeEnvironment.getApplication();
        GlassParams gearVr = GlassParamsLoader.loadGlassParams(context, "Gear VR");
        assertArrayEquals(new float[]{0.22f, 0.24f}, gearVr.getCoefficients(), 0f);
        assertEquals(0.040f, gearVr.getScreenDistance(), 0f);
        assertEquals(0.062f, gearVr.getLensDistance(), 0f);

        // 千幻魔镜6代 has no file of its own and reads the Mi Play2 one; unknown viewers read 小宅Z4's.
        assertEquals(0.26f, GlassParamsLoader.loadGlassParams(context, "千幻魔镜6代").getCoefficients()[0], 0f);
        GlassParams unknown = GlassParamsLoader.loadGlassParams(context, "X7");
        assertEquals(0.044f, unknown.getScreenDistance(), 0f);
        assertEquals(0.035f, unknown.getVerticalOffset(), 0f);
    }
}
