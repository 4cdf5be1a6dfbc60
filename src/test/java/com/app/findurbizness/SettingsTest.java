/*
 * Checks the settings tab for a guest and for a logged-in user. Without a session the tab shows
 * the version and hides the change-password row, and with one the row is visible. Rate & Review,
 * reached through the drawer, is checked as the view intent handed to the host.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.utility.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 25: Settings shows the version and the change-password row for users only; Rate & Review
 * hands the Play Store page to the host.
 */
public class SettingsTest extends AppTest {

    @Test
    public void settingsShowVersionAndRateHandsPlayStoreIntent() {
        // No session has been created yet, so this dashboard belongs to a guest.
        DashBoardActivity guest = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        UserSteps.tapTab(guest, 3);
        assertEquals("1.0", ((TextView) guest.findViewById(R.id.lblVersion)).getText().toString());
        assertEquals(View.GONE, guest.findViewById(R.id.layoutChangePassword).getVisibility());

        // Child -1 clicks the Rate & Review group itself rather than one of its entries.
        UserSteps.clickDrawer(guest, guest.GROUP_RATE_POSITION, -1);
        // nextScreen skips the permission requests handed to the host before the store intent.
        Intent store = UserSteps.nextScreen(guest);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.app.findurbizness", store.getDataString());

        // A new dashboard is built after the session exists, so its setup sees the logged-in user.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("1", "2");
        DashBoardActivity user = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        UserSteps.tapTab(user, 3);
        assertEquals(View.VISIBLE, user.findViewById(R.id.layoutChangePassword).getVisibility());
    }
}
