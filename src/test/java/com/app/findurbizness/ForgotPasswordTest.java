/*
 * Opens the login dialog from the third tab and follows its forgot-password button to the intent
 * it starts. The reset screen is then built from that same intent. An unknown e-mail must raise a
 * toast while the screen stays open. A known e-mail must finish the screen and raise a toast
 * naming the address the link was sent to.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.activity.ForgotPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4: forgot password from the login dialog; an unknown e-mail is refused.
 */
public class ForgotPasswordTest extends AppTest {

    @Test
    public void forgotPasswordFromLoginDialogRefusesUnknownEmailThenSendsLink() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        UserSteps.tapTab(dashboard, 2);
        UserSteps.dialogView(dashboard, "dialog_login", R.id.btnForgotPassword).performClick();
        // nextScreen yields the intent the dialog started. Building the reset activity from it
        // keeps any extras the dialog passed.
        Intent next = UserSteps.nextScreen(dashboard);
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        EditText email = forgot.findViewById(R.id.txtEmail);
        email.setText("nobody@example.com");
        forgot.findViewById(R.id.btnReset).performClick();
        waitFor(() -> "No account is registered with this e-mail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());

        email.setText("omar@example.com");
        forgot.findViewById(R.id.btnReset).performClick();
        // Waiting for finish first ensures that the latest toast read next is the success one, not
        // the earlier refusal.
        waitFor(forgot::isFinishing);
        assertEquals("A password reset link has been sent to omar@example.com", ShadowToast.getTextOfLatestToast());
    }
}
