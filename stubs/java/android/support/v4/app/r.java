// Stand-in for the support library's FragmentManager under its obfuscated name r: the same manager as FragmentManager.
package android.support.v4.app;

public class r extends FragmentManager {
    r(android.app.FragmentManager manager) {
        super(manager);
    }
}
