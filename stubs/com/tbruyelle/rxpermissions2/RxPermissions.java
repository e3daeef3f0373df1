// Stand-in for the RxPermissions library (com.github.tbruyelle:rxpermissions, not served here):
// request() emits whether all asked permissions are granted, asking Android for the missing ones
// through a headless fragment of the activity and emitting once its answer arrives.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits one value, true when every permission is granted, then completes. Must be subscribed
     * on the main thread when a permission has to be asked for.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            if (allGranted(permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            permissionsFragment().request(permissions, granted -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(granted);
                    emitter.onComplete();
                }
            });
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionsFragment permissionsFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment instanceof PermissionsFragment) {
            return (PermissionsFragment) fragment;
        }
        PermissionsFragment created = new PermissionsFragment();
        manager.beginTransaction().add(created, TAG).commitNow();
        return created;
    }

    interface ResultCallback {
        void onResult(boolean granted);
    }

    /**
     * Headless fragment that asks Android for permissions and hands the answer to the waiting
     * request.
     */
    public static class PermissionsFragment extends Fragment {
        private final Map<Integer, ResultCallback> pending = new HashMap<>();
        private int nextRequestCode = 1;

        @SuppressWarnings("deprecation")
        void request(String[] permissions, ResultCallback callback) {
            int requestCode = nextRequestCode;
            nextRequestCode = nextRequestCode % 0xff + 1;
            pending.put(requestCode, callback);
            requestPermissions(permissions, requestCode);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ResultCallback callback = pending.remove(requestCode);
            if (callback == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            callback.onResult(granted);
        }
    }
}
