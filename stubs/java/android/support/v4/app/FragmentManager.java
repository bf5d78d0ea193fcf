// Stand-in for the support library's FragmentManager: hands on to the framework's android.app.FragmentManager; the
// fragments it holds are support Fragments.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    public boolean popBackStackImmediate() {
        return manager.popBackStackImmediate();
    }

    public void popBackStack() {
        manager.popBackStack();
    }
}
