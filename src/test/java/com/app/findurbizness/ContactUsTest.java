/*
 * Drives the contact form through the dashboard drawer and checks both its success path and its
 * field checks. openContactUs builds the dashboard, clicks the third child of the drawer's others
 * group, waits for the shared country-code list to be non-empty, and returns the view of the
 * fragment in the container. submit fills all five fields and presses the button, and error reads
 * back a field's error text. The field dashboard is set by openContactUs and is read afterwards to
 * see which fragment replaced the form.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.DashboardFragment;
import com.app.findurbizness.utility.ApplicationData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 24: the contact form from the drawer stores the message; its field checks show their messages.
 */
public class ContactUsTest extends AppTest {

    private DashBoardActivity dashboard;

    private View openContactUs() {
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        UserSteps.clickDrawer(dashboard, dashboard.GROUP_OTHERS_POSITION, 2);
        // The form is handed back only once the country codes are present, so a submit never runs
        // before that data has loaded.
        waitFor(() -> ApplicationData.getSharedInstance().getCountryCodes().length() > 0);
        // requireView throws IllegalStateException when the fragment has no view yet, so a form
        // that never opened fails here rather than as a null later.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
    }

    private static void submit(View form, String name, String email, String mobile, String subject, String message) {
        ((EditText) form.findViewById(R.id.txtName)).setText(name);
        ((EditText) form.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) form.findViewById(R.id.txtMobileNumber)).setText(mobile);
        ((EditText) form.findViewById(R.id.txtSubject)).setText(subject);
        ((EditText) form.findViewById(R.id.txtMessage)).setText(message);
        form.findViewById(R.id.btnSubmit).performClick();
    }

    private static String error(View form, int id) {
        CharSequence error = ((EditText) form.findViewById(id)).getError();
        // An EditText with no error returns null, and null is kept as null so that assertEquals
        // compares plain Strings or null.
        return error == null ? null : error.toString();
    }

    @Test
    public void contactUsStoresTheMessageAndReturnsHome() {
        View form = openContactUs();
        submit(form, "Ravi", "ravi@example.com", "9876543210", "Listing", "How do I add photos?");
        waitFor(() -> ShadowToast.showedToast("Thank you Ravi, we will get back to you soon"));

        // get(0) expects the submitted message to be the first stored contact row; it throws if
        // nothing was stored.
        JsonObject row = server.store().rows("contacts").get(0);
        assertEquals("ravi@example.com", row.get("email").getAsString());
        assertEquals("9876543210", row.get("contact_no").getAsString());
        assertEquals("How do I add photos?", row.get("description").getAsString());
        // After a successful send, the container holds the DashboardFragment again.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);
    }

    @Test
    public void contactFormFieldChecksShowTheirMessages() {
        View form = openContactUs();
        // With every field empty, each field shows its own message, so the checks do not stop at
        // the first failure.
        submit(form, "", "", "", "", "");
        assertEquals("Please enter name", error(form, R.id.txtName));
        assertEquals("Please enter email", error(form, R.id.txtEmail));
        assertEquals("Please enter mobile number", error(form, R.id.txtMobileNumber));
        assertEquals("Please enter subject", error(form, R.id.txtSubject));
        assertEquals("Please enter message", error(form, R.id.txtMessage));

        // "ravi.example.com" has no at sign, and "98765" has five digits, below the 7 to 13 range
        // the message names.
        submit(form, "Ravi", "ravi.example.com", "98765", "Listing", "Hello");
        assertEquals("Please enter valid email", error(form, R.id.txtEmail));
        assertEquals("Please enter mobile number between 7-13 character", error(form, R.id.txtMobileNumber));
        // Neither rejected submission may store a contact row.
        assertEquals(0, server.store().rows("contacts").size());
    }
}
