/*
 * Runs MyProfileFragment's location and file-selection actions behind a runtime permission check.
 * If the permissions are already held, the action runs at once. Otherwise the fragment is shown a
 * rationale with a request object it can proceed or cancel, or the system prompt is opened
 * directly. The fragment must pass its permission results to onRequestPermissionsResult, which
 * maps the request code back to the action, a denial or a never-ask callback.
 */
package com.app.findurbizness.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MyProfileFragmentPermissionsDispatcher {
    /**
     * The request codes 3 and 4 are how onRequestPermissionsResult tells the two flows apart, so
     * they must stay distinct.
     */
    private static final int REQUEST_GETLOCATION = 3;

    private static final String[] PERMISSION_GETLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final int REQUEST_SELECTFILE = 4;

    /**
     * Every one of these three must be granted before selectFile runs.
     */
    private static final String[] PERMISSION_SELECTFILE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    private MyProfileFragmentPermissionsDispatcher() {
    }

    static void getLocationWithPermissionCheck(MyProfileFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_GETLOCATION)) {
            target.getLocation();
        } else {
            // The rationale is offered when the user has denied before without choosing never-ask;
            // otherwise the system prompt opens straight away.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
                target.showRationaleForLocation(new MyProfileFragmentGetLocationPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
            }
        }
    }

    static void selectFileWithPermissionCheck(MyProfileFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SELECTFILE)) {
            target.selectFile();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SELECTFILE)) {
                target.showRationaleForStorage(new MyProfileFragmentSelectFilePermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_SELECTFILE, REQUEST_SELECTFILE);
            }
        }
    }

    /**
     * grantResults lines up with the permissions array sent under the same request code, and
     * verifyPermissions succeeds only when every entry is granted.
     */
    static void onRequestPermissionsResult(MyProfileFragment target, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getLocation();
                } else {
                    // After a denial, a false rationale flag means the user chose not to be asked
                    // again, so the never-ask handler runs; a true flag means a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;
            case REQUEST_SELECTFILE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectFile();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SELECTFILE)) {
                        target.showNeverAskForStorage();
                    } else {
                        target.showDeniedForStorage();
                    }
                }
                break;
            // Request codes not issued by this class are ignored.
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly so that a pending rationale dialog does not keep a destroyed
     * fragment alive; if it has been collected, proceed and cancel do nothing.
     */
    private static final class MyProfileFragmentGetLocationPermissionRequest implements PermissionRequest {
        private final WeakReference<MyProfileFragment> weakTarget;

        private MyProfileFragmentGetLocationPermissionRequest(MyProfileFragment target) {
            this.weakTarget = new WeakReference<MyProfileFragment>(target);
        }

        @Override
        public void proceed() {
            MyProfileFragment target = weakTarget.get();
            if (target == null) return;
            // Reuses REQUEST_GETLOCATION so the result comes back to the location case.
            target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
        }

        @Override
        public void cancel() {
            MyProfileFragment target = weakTarget.get();
            if (target == null) return;
            // Declining the rationale is handled the same way as a denied prompt.
            target.showDeniedForLocation();
        }
    }

    private static final class MyProfileFragmentSelectFilePermissionRequest implements PermissionRequest {
        private final WeakReference<MyProfileFragment> weakTarget;

        private MyProfileFragmentSelectFilePermissionRequest(MyProfileFragment target) {
            this.weakTarget = new WeakReference<MyProfileFragment>(target);
        }

        @Override
        public void proceed() {
            MyProfileFragment target = weakTarget.get();
            if (target == null) return;
            // Reuses REQUEST_SELECTFILE so the result comes back to the file case.
            target.requestPermissions(PERMISSION_SELECTFILE, REQUEST_SELECTFILE);
        }

        @Override
        public void cancel() {
            MyProfileFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForStorage();
        }
    }
}
