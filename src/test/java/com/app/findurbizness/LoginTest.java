/*
 * Runs login, logout and the forced logout that follows a 1001 answer through the screens,
 * checking the shared SessionManager and the intents each step starts. The dashboard for the next
 * step is built from the intent that login started, and assertFreshDashboard requires the login,
 * logout and forced-logout intents to set both new-task and clear-task flags. lastOtherOption
 * reads the last child of the drawer's Others group, which is "Contact Us" for a guest and
 * "Logout" for a user, and so shows which state a dashboard was built in.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.activity.LoginActivity;
import com.app.findurbizness.bean.DrawerChildBean;
import com.app.findurbizness.utility.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 3: log in from a guarded screen and log out from the drawer; a wrong password is refused and
 * a server statuscode 1001 ends the session.
 */
public class LoginTest extends AppTest {

    /**
     * Uses the same Application as the screens, so it reads and writes the session they use.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    private static String lastOtherOption(DashBoardActivity dashboard) {
        ExpandableListAdapter drawer = ((ExpandableListView) dashboard.findViewById(R.id.left_drawer)).getExpandableListAdapter();
        int other = dashboard.GROUP_OTHERS_POSITION;
        // The last child is found from the group's child count, so entries added above it don't
        // move the lookup.
        return ((DrawerChildBean) drawer.getChild(other, drawer.getChildrenCount(other) - 1)).getName();
    }

    private static void assertFreshDashboard(Intent intent) {
        assertEquals(DashBoardActivity.class.getName(), intent.getComponent().getClassName());
        // Masking keeps only these two flags, so other flags on the intent don't matter, but both
        // of these must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void loginFromGuardedScreenThenLogoutFromDrawer() {
        // With the first launch marked done, the dashboard opens without its one-time business
        // dialog.
        session.setFirstTimeLaunch(false);
        DashBoardActivity guest = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        assertEquals("Contact Us", lastOtherOption(guest));

        // For a guest, tab 2 asks for a login in the dialog_login dialog.
        UserSteps.tapTab(guest, 2);
        ((EditText) UserSteps.dialogView(guest, "dialog_login", R.id.txtEmail)).setText("asha@example.com");
        ((EditText) UserSteps.dialogView(guest, "dialog_login", R.id.txtPassword)).setText("secret123");
        UserSteps.dialogView(guest, "dialog_login", R.id.btnLogin).performClick();
        // Login waits for the server, so the test polls the session until it is logged in.
        waitFor(session::isLoggedIn);

        Intent next = UserSteps.nextScreen(guest);
        assertFreshDashboard(next);
        assertEquals("1", session.getUserData("User_id"));
        assertEquals("2", session.getUserData("country_id"));
        // The welcome toast must carry the username of the first user row in the server's store.
        assertEquals("Welcome " + server.store().rows("users").get(0).get("username").getAsString(), ShadowToast.getTextOfLatestToast());

        DashBoardActivity user = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
        assertEquals("Logout", lastOtherOption(user));
        // Child 3 of Others is the logout entry here; it asks for confirmation, and the positive
        // button logs out.
        UserSteps.clickDrawer(user, user.GROUP_OTHERS_POSITION, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFreshDashboard(UserSteps.nextScreen(user));
        assertFalse(session.isLoggedIn());
        // Logout leaves User_id as the empty string and keeps the first-launch flag false instead
        // of resetting it.
        assertEquals("", session.getUserData("User_id"));
        assertFalse(session.isFirstTimeLaunch());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtEmail)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("wrong-password");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "Invalid e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session.isLoggedIn());
        // A refused login starts no screen, so nextScreen answers null.
        assertNull(UserSteps.nextScreen(login));
    }

    @Test
    public void statusCode1001EndsTheSession() {
        // A session whose user the server no longer knows: its next request answers 1001.
        session.createLoginSession("999", "2");
        // The session belongs to user "999"; the change-password form on tab 3 sends a request
        // with it, which the comment above says the server answers with 1001.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        UserSteps.tapTab(dashboard, 3);
        dashboard.findViewById(R.id.layoutChangePassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) UserSteps.dialogView(dashboard, "fragment_change_pssword", R.id.txtOldPassword)).setText("secret123");
        ((EditText) UserSteps.dialogView(dashboard, "fragment_change_pssword", R.id.txtNewPassword)).setText("secret456");
        ((EditText) UserSteps.dialogView(dashboard, "fragment_change_pssword", R.id.txtConfirmPassword)).setText("secret456");
        UserSteps.dialogView(dashboard, "fragment_change_pssword", R.id.btnSubmit).performClick();
        waitFor(() -> !session.isLoggedIn());

        // The restart intent is read from the application's shadow rather than from this
        // dashboard's.
        assertFreshDashboard(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", session.getUserData("User_id"));
        assertEquals("Your session has expired, please log in again", ShadowToast.getTextOfLatestToast());
    }
}
