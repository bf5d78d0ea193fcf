// Stand-in for RxPermissions under its obfuscated name com.b.a.b_2: a(String) tells whether a permission is granted;
// b(String...) asks the framework for the permissions not yet granted, through a headless fragment that receives the
// result, and emits once whether all of them are granted.
package com.b.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final Activity activity;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    /** isGranted */
    public boolean a(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** request */
    public Observable<Boolean> b(final String... permissions) {
        return Observable.wrap(Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!a(permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            Requester requester = new Requester();
            requester.permissions = missing.toArray(new String[0]);
            requester.emitter = emitter;
            activity.getFragmentManager().beginTransaction().add(requester, Requester.class.getName()).commitAllowingStateLoss();
        }));
    }

    /** Asks for the permissions once attached, hands the answer on and leaves. */
    public static class Requester extends Fragment {
        String[] permissions;
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            emitter.onNext(granted);
            emitter.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
