/*
 * Turns the runtime permission checks of a support Fragment into RxJava observables. request()
 * checks every permission and emits true at once when all are granted. Otherwise a headless child
 * ResultFragment, found or added under TAG, shows the system dialog and emits whether the user
 * granted them all. The check runs on the main thread because the fragment transaction needs it.
 */
package com.zendador.cloud.platform.sdk.core.permission.rx;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

/** Runtime permissions of a page as observables. */
public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /** true when the user should be told why for each of the permissions. */
    public Observable<Boolean> shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                // Stops at the first permission that needs no rationale; an empty list gives true.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Asks the user for the permissions not granted yet; true once all are granted. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            boolean granted = true;
            for (String permission : permissions) {
                // &= keeps checking after a denial, and one denial makes the whole answer false.
                granted &= ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
            }
            // When any permission is missing, all of them are requested again, the granted ones
            // too.
            return granted ? Observable.just(true) : resultFragment().request(permissions);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private ResultFragment resultFragment() {
        FragmentManager manager = fragment.getChildFragmentManager();
        // Reusing the fragment found under TAG keeps repeated requests from adding more fragments.
        ResultFragment result = (ResultFragment) manager.findFragmentByTag(TAG);
        if (result == null) {
            result = new ResultFragment();
            // commitNow attaches the fragment before requestPermissions is called on it.
            manager.beginTransaction().add(result, TAG).commitNow();
        }
        return result;
    }

    /** Receives the user's answer to the system's permission dialog. */
    public static class ResultFragment extends Fragment {

        private final PublishSubject<Boolean> results = PublishSubject.create();

        Observable<Boolean> request(String[] permissions) {
            // PublishSubject replays nothing, so the answer sees only the next result pushed after
            // it is subscribed, and then completes.
            Observable<Boolean> answer = results.take(1);
            requestPermissions(permissions, 42);
            return answer;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Any request code is accepted, and an empty grantResults, as when the request is
            // interrupted, counts as not granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            results.onNext(granted);
        }
    }
}
