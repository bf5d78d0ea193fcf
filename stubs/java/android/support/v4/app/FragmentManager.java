// Stand-in for the support library's FragmentManager (real and obfuscated member names): hands on to the framework's
// android.app.FragmentManager; the fragments it holds are support Fragments.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public FragmentTransaction a() {
        return beginTransaction();
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    public Fragment a(int id) {
        return findFragmentById(id);
    }

    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    /** popBackStackImmediate */
    public boolean c() {
        return manager.popBackStackImmediate();
    }

    /** popBackStack */
    public void d() {
        manager.popBackStack();
    }
}
