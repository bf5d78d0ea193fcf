/*
 * Checks the dpi correction that AdaptSizeManager reports for the model set through
 * ShadowBuild.setModel. Each test passes check() a network getter that maps a URL to an answer
 * string (null, a JSON list or an HTML error page), and null keeps the manager's own getter.
 * Expected arrays are {need, xdpi, ydpi}, with 0 and -1 dpi when no correction applies.
 */
package vr.obronex.runscene.adapt;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import stubserver.StubServer;

/** Screen adaptation: the dpi correction for this device model, from a fetched list or the bundled adapt.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdaptSizeManagerTest {

    /** Runs check() with the given network getter (null: the app's own) and returns {need, xdpi, ydpi}. */
    static float[] check(AdaptSizeManager.NetworkGetter network) throws Exception {
        // The manager answers through its callback, so this future carries that answer back to the
        // test thread; the 10-second get fails with a TimeoutException if the callback never
        // comes.
        CompletableFuture<float[]> result = new CompletableFuture<>();
        AdaptSizeManager manager = new AdaptSizeManager(RuntimeEnvironment.getApplication(),
                (isNeed, xdpi, ydpi) -> result.complete(new float[]{isNeed ? 1 : 0, xdpi, ydpi}));
        manager.setNetworkGetter(network);
        manager.check();
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void listedModelGetsItsDpiFromTheBundledList() throws Exception {
        ShadowBuild.setModel("Nexus 6P");
        assertArrayEquals(new float[]{1, 515, 515}, check(url -> null), 0);
    }

    @Test
    public void bundledListIsReadOnceThenTheStoredOutcomeAnswers() throws Exception {
        ShadowBuild.setModel("Unlisted Phone");
        assertArrayEquals(new float[]{0, -1, -1}, check(url -> null), 0);
        ShadowBuild.setModel("MI 5");
        // Within this test, MI 5 still gets the outcome stored for the unlisted model rather than
        // a fresh lookup.
        assertArrayEquals(new float[]{0, -1, -1}, check(url -> null), 0);
    }

    @Test
    public void fetchedListWinsOverTheBundledOne() throws Exception {
        ShadowBuild.setModel("Nexus 6P");
        // The padded " Nexus 6P " still matches the device model, so the comparison ignores
        // surrounding spaces.
        assertArrayEquals(new float[]{1, 300, 310},
                check(url -> "{\"list\":[{\"model\":\" Nexus 6P \",\"xdpi\":300,\"ydpi\":310}]}"), 0);
    }

    @Test
    public void anAnswerThatIsNoJsonFallsBackToTheBundledList() throws Exception {
        ShadowBuild.setModel("Nexus 6P");
        assertArrayEquals(new float[]{1, 515, 515}, check(url -> "<html><body>502 Bad Gateway</body></html>"), 0);
    }

    @Test
    public void listIsFetchedFromTheAdaptationServer() throws Exception {
        StubServer.start();
        assertArrayEquals(new float[]{1, 400, 400}, check(null), 0);
    }
}
