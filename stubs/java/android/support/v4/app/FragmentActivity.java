// Stand-in for the support library's FragmentActivity: a framework Activity whose support fragment manager hands on to
// the framework's fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
