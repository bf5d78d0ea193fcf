// Stand-in for the support library's Fragment (real and obfuscated member names): rides on android.app.Fragment, so the
// framework's fragment manager attaches its view and runs its lifecycle callbacks, which project classes override.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Fragment extends android.app.Fragment {

    // Obfuscated accessors.

    public Context d() {
        return getContext();
    }

    public FragmentActivity e() {
        return (FragmentActivity) getActivity();
    }

    public FragmentManager g() {
        return new FragmentManager(getFragmentManager());
    }

    public FragmentManager h() {
        return new FragmentManager(getChildFragmentManager());
    }

    private Fragment target;

    /** Kept here, not in the framework's manager: a target may sit in another fragment manager, e.g. a parent's. */
    @Override
    public void setTargetFragment(android.app.Fragment fragment, int requestCode) {
        target = (Fragment) fragment;
    }

    public Fragment f_() {
        return target;
    }

    public boolean l() {
        return isResumed();
    }

    public boolean n() {
        return getUserVisibleHint();
    }

    public View o() {
        return getView();
    }

    public Bundle r_() {
        return getArguments();
    }

    public void b(Bundle args) {
        setArguments(args);
    }

    public void b(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** startActivity */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** startActivityForResult */
    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
