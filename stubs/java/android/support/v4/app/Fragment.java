// Stand-in for the support library's Fragment (real and obfuscated member names): rides on android.app.Fragment, so the
// framework's fragment manager attaches its view and runs its lifecycle; each framework callback also calls the obfuscated
// name that a project class may override instead.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    // Framework callbacks, each handing on to its obfuscated name.

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        q();
    }

    @Override
    public void onPause() {
        super.onPause();
        r();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        t();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        u();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        a(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        d(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        a(requestCode, resultCode, data);
    }

    // Obfuscated callback names: empty unless a project class overrides them.

    public void a(Context context) {
    }

    public void a(Activity activity) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void f(Bundle savedInstanceState) {
    }

    public void q() {
    }

    public void r() {
    }

    public void t() {
    }

    public void u() {
    }

    public void a(boolean hidden) {
    }

    public void d(boolean isVisibleToUser) {
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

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
