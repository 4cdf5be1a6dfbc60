/*
 * Gates two AddBusinessFragment actions behind runtime permissions. The location lookup and file
 * selection each run at once when every permission in their array is already granted; otherwise
 * the system is asked, using a request code per action. The fragment must pass its permission
 * results to onRequestPermissionsResult, which matches the code and either runs the action or, for
 * file selection, reports the denial. Only file selection shows a rationale first, through a
 * request object that the fragment resolves later by calling proceed or cancel.
 */
package com.app.findurbizness.fragment;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AddBusinessFragmentPermissionsDispatcher {

    private static final int REQUEST_GETLOCATION = 0;

    private static final String[] PERMISSION_GETLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final int REQUEST_SELECTFILE = 1;

    private static final String[] PERMISSION_SELECTFILE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    private AddBusinessFragmentPermissionsDispatcher() {
    }

    /**
     * Location has no rationale step, and a later denial leads to no call on the fragment at all.
     */
    static void getLocationWithPermissionCheck(AddBusinessFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_GETLOCATION)) {
            target.getLocation();
        } else {
            target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
        }
    }

    static void selectFileWithPermissionCheck(AddBusinessFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SELECTFILE)) {
            target.selectFile();
        } else {
            // The rationale is shown only when the system reports that the user denied before
            // without choosing never ask again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SELECTFILE)) {
                target.showRationaleForStorage(new AddBusinessFragmentSelectFilePermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_SELECTFILE, REQUEST_SELECTFILE);
            }
        }
    }

    /**
     * verifyPermissions needs every result granted. After a file denial, a missing rationale flag
     * means the user chose never ask again, so the fragment gets the never-ask message instead of
     * the plain denial message.
     */
    static void onRequestPermissionsResult(AddBusinessFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getLocation();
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

            default:
                break;
        }
    }


    private static final class AddBusinessFragmentSelectFilePermissionRequest implements PermissionRequest {

        /**
         * Held weakly so that a rationale dialog outliving the fragment neither keeps it in memory
         * nor calls into it; proceed and cancel do nothing once it is gone.
         */
        private final WeakReference<AddBusinessFragment> weakTarget;

        private AddBusinessFragmentSelectFilePermissionRequest(AddBusinessFragment target) {
            this.weakTarget = new WeakReference<AddBusinessFragment>(target);
        }

        @Override
        public void proceed() {
            AddBusinessFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_SELECTFILE, REQUEST_SELECTFILE);
        }

        @Override
        public void cancel() {
            AddBusinessFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForStorage();
        }
    }
}
