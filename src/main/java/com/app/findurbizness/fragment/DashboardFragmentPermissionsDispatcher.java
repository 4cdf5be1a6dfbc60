/*
 * Checks and requests the two location permissions for DashboardFragment.
 * enableGpsWithPermissionCheck either calls the fragment's enableGps, shows its rationale with a
 * request object, or asks the system. onRequestPermissionsResult then routes the system's answer
 * to enableGps or to one of the two denial messages.
 */
package com.app.findurbizness.fragment;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class DashboardFragmentPermissionsDispatcher {
  /**
   * Request code matched in onRequestPermissionsResult; results for any other code fall to the
   * default case and are ignored.
   */
  private static final int REQUEST_ENABLEGPS = 2;

  private static final String[] PERMISSION_ENABLEGPS = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private DashboardFragmentPermissionsDispatcher() {
  }

  static void enableGpsWithPermissionCheck(@NonNull DashboardFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_ENABLEGPS)) {
      target.enableGps();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ENABLEGPS)) {
      target.showRationaleForLocation(new DashboardFragmentEnableGpsPermissionRequest(target));
    } else {
      target.requestPermissions(PERMISSION_ENABLEGPS, REQUEST_ENABLEGPS);
    }
  }

  static void onRequestPermissionsResult(@NonNull DashboardFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ENABLEGPS:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.enableGps();
        } else {
          // When the grants fail, a false rationale flag is read as a never-ask-again denial, and
          // a true one as an ordinary denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ENABLEGPS)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class DashboardFragmentEnableGpsPermissionRequest implements PermissionRequest {
    /**
     * The weak reference keeps a pending rationale dialog from holding a destroyed fragment; both
     * callbacks do nothing once the fragment has been collected.
     */
    private final WeakReference<DashboardFragment> weakTarget;

    private DashboardFragmentEnableGpsPermissionRequest(DashboardFragment target) {
      this.weakTarget = new WeakReference<DashboardFragment>(target);
    }

    @Override
    public void proceed() {
      DashboardFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_ENABLEGPS, REQUEST_ENABLEGPS);
    }

    @Override
    public void cancel() {
      DashboardFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }
}
