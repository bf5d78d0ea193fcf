package cn.obronex.imageviewer.app.search;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.app.home.HomeScreenTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Test
    public void explore() {
        Screens.fresh(true);
        SearchActivity search = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        HomeScreenTest.dump(search.getWindow().getDecorView(), "");
        ((EditText) search.findViewById(R.id.et_search)).setText("er");
        search.findViewById(R.id.tv_search).performClick();
        LinearLayout content = search.findViewById(R.id.ll_content);
        runUntil(() -> content != null && content.getChildCount() > 0 || search.findViewById(R.id.ll_content) != null && ((LinearLayout) search.findViewById(R.id.ll_content)).getChildCount() > 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        HomeScreenTest.dump(search.getWindow().getDecorView(), "");
    }
}
