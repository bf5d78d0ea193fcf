package test.vr;

import android.app.Application;
import android.content.Intent;

import cn.obronex.imageviewer.MainLoop;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.vr.control.SceneStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrSmokeTest {
    @Test
    public void starts() {
        TestApp.fresh();
        ActivityController<FPSCtrlActivity> c = Robolectric.buildActivity(FPSCtrlActivity.class, new Intent());
        c.setup();
        MainLoop.runUntil(() -> !"VR_page_loading".equals(c.get().getGraph().getCurrentNode().name));
        System.out.println("SMOKE current=" + c.get().getGraph().getCurrentNode().name + " stack=" + SceneStack.getInstance().getCurrentScene().name);
    }
}
