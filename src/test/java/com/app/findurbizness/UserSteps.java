package com.app.findurbizness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.app.findurbizness.activity.DashBoardActivity;

/**
 * Steps a user takes on the dashboard, shared by the account and information tests: a tap on a
 * bottom bar tab, a click on a drawer entry, a view of a shown dialog.
 */
final class UserSteps {

    private UserSteps() {
    }

    /** Taps the bottom bar's item (0 home, 1 search, 2 chat, 3 settings). */
    static void tapTab(DashBoardActivity dashboard, int position) {
        View bar = dashboard.findViewById(R.id.bottomBar);
        float x = bar.getWidth() * (position + 0.5f) / 4;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a drawer group (child -1) or a child of an opened group. */
    static void clickDrawer(DashBoardActivity dashboard, int group, int child) {
        ExpandableListView list = dashboard.findViewById(R.id.left_drawer);
        long packed = ExpandableListView.getPackedPositionForGroup(group);
        if (child >= 0) {
            list.expandGroup(group);
            packed = ExpandableListView.getPackedPositionForChild(group, child);
        }
        list.performItemClick(null, list.getFlatListPosition(packed), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the dialog fragment shown under the tag. */
    static <T extends View> T dialogView(FragmentActivity activity, String tag, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.requireView().findViewById(id);
    }

    /** The next screen the activity started, passing over the permission requests handed to the host. */
    static Intent nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }
}
