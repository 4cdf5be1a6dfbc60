/*
 * Tests the change-password dialog opened from the settings tab. The app starts logged in as user
 * 1 and the dialog is filled twice, first with a wrong old password and then with the right one.
 * After each try, the password stored in the server's users table is compared with the expected
 * value.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.utility.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5: change password from Settings; a wrong old password is refused.
 */
public class ChangePasswordTest extends AppTest {

    private static void changePassword(DashBoardActivity dashboard, String oldPassword, String newPassword) {
        dashboard.findViewById(R.id.layoutChangePassword).performClick();
        // Idling the main looper lets the dialog fragment show before its fields are looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is written exactly as the app registers the dialog.
        String tag = "fragment_change_pssword";
        ((EditText) UserSteps.dialogView(dashboard, tag, R.id.txtOldPassword)).setText(oldPassword);
        ((EditText) UserSteps.dialogView(dashboard, tag, R.id.txtNewPassword)).setText(newPassword);
        ((EditText) UserSteps.dialogView(dashboard, tag, R.id.txtConfirmPassword)).setText(newPassword);
        UserSteps.dialogView(dashboard, tag, R.id.btnSubmit).performClick();
    }

    /**
     * Reads the password of row 0 of the users table, taken here to be the logged-in user 1.
     */
    private String password() {
        return server.store().rows("users").get(0).get("password").getAsString();
    }

    @Test
    public void changePasswordRefusesWrongOldPasswordThenStoresNewOne() {
        // The session must exist before the dashboard is built, so that it starts logged in.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("1", "2");
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        UserSteps.tapTab(dashboard, 3);

        changePassword(dashboard, "not-my-password", "brand-new-pass");
        waitFor(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // A refused change leaves the stored password as it was.
        assertEquals("secret123", password());

        changePassword(dashboard, "secret123", "brand-new-pass");
        waitFor(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("brand-new-pass", password());
    }
}
