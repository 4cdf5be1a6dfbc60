/*
 * Decides whether SignUpActivity may read the location now, must show a rationale first, or must
 * ask the system. It then routes the system's answer back to the activity's handlers. It pairs
 * with onRequestPermissionsResult through one private request code.
 */
package com.app.findurbizness.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SignUpActivityPermissionsDispatcher {
    /**
     * Must match between requestPermissions and onRequestPermissionsResult, or results are
     * ignored.
     */
    private static final int REQUEST_GETLOCATION = 5;

    private static final String[] PERMISSION_GETLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private SignUpActivityPermissionsDispatcher() {
    }

    static void getLocationWithPermissionCheck(@NonNull SignUpActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOCATION)) {
            target.getLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
            target.showRationaleForLocation(new SignUpActivityGetLocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
        }
    }

    /**
     * Results with any other request code fall to the default branch and are ignored.
     */
    static void onRequestPermissionsResult(@NonNull SignUpActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
                    target.showNeverAskForLocation();
                } else {
                    target.showDeniedForLocation();
                }
                break;
            default:
                break;
        }
    }

    private static final class SignUpActivityGetLocationPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a pending dialog choice does not keep a closed activity alive.
         */
        private final WeakReference<SignUpActivity> weakTarget;

        private SignUpActivityGetLocationPermissionRequest(SignUpActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SignUpActivity target = weakTarget.get();
            // If the activity is gone, the choice is dropped and nothing is asked.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
        }

        @Override
        public void cancel() {
            SignUpActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }
}
