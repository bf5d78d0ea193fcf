// Stand-in for the support library's ActivityCompat under its obfuscated name a_2: a(Activity) is finishAfterTransition.
package android.support.v4.app;

import android.app.Activity;

public class a_2 {
    public static void a(Activity activity) {
        activity.finishAfterTransition();
    }
}
