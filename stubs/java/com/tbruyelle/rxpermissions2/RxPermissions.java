package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RxPermissions 2 library: runtime permissions through the platform's request
 * dialog, answered by a headless fragment and emitted as Observables. Call on the main thread.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;
    private boolean logging;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Permission per name, in the order given. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> request(permissions));
    }

    /** One Permission for the whole group. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().toObservable().map(list -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                names.append(names.length() > 0 ? ", " : "").append(p.name);
                granted &= p.granted;
                rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        });
    }

    private Observable<Permission> request(String[] permissions) {
        List<Permission> known = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String name : permissions) {
            if (isGranted(name)) {
                known.add(new Permission(name, true, false));
            } else {
                toAsk.add(name);
            }
        }
        if (toAsk.isEmpty()) return Observable.fromIterable(known);
        RequestFragment fragment = fragment();
        PublishSubject<Permission> answers = PublishSubject.create();
        fragment.pending = answers;
        log("requesting " + toAsk);
        fragment.requestPermissions(toAsk.toArray(new String[0]), REQUEST_CODE);
        return Observable.fromIterable(known).concatWith(answers);
    }

    private RequestFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragment.owner = this;
        return fragment;
    }

    private void log(String message) {
        if (logging) Log.d(TAG, message);
    }

    /** Headless fragment that receives the platform's answer. */
    public static class RequestFragment extends Fragment {
        PublishSubject<Permission> pending;
        RxPermissions owner;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Permission> subject = pending;
            if (requestCode != REQUEST_CODE || subject == null) return;
            pending = null;
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (owner != null) owner.log("onRequestPermissionsResult " + permissions[i] + " " + granted);
                subject.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            subject.onComplete();
        }
    }
}
