// Stand-in for the support library's Fragment (real and obfuscated member names): rides on android.app.Fragment, so the
// framework's fragment manager attaches its view and runs its lifecycle callbacks, which project classes override.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {

    // Accessors under their obfuscated names: each real name is a final method of android.app.Fragment that returns the
    // framework's type, not the support library's.

    /**
     * getActivity as the support library types it, a FragmentActivity: the framework's getActivity() returns an
     * Activity, so the callers that need the FragmentActivity keep this name.
     */
    public FragmentActivity e() {
        return (FragmentActivity) getActivity();
    }

    /** getFragmentManager */
    public FragmentManager g() {
        return new FragmentManager(getFragmentManager());
    }

    /** getChildFragmentManager */
    public FragmentManager h() {
        return new FragmentManager(getChildFragmentManager());
    }

    private Fragment target;

    /** Kept here, not in the framework's manager: a target may sit in another fragment manager, e.g. a parent's. */
    @Override
    public void setTargetFragment(android.app.Fragment fragment, int requestCode) {
        target = (Fragment) fragment;
    }

    /** getTargetFragment */
    public Fragment f_() {
        return target;
    }
}
