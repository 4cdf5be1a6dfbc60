/*
 * Takes a guest through the service request dialog opened from home. Filling the form and pressing
 * the request button makes the server send an OTP, and the card for entering it appears. A wrong
 * code is then refused, and after 61 seconds of looper time the Resend button appears and restarts
 * the timer. The right code, fetched from the server, finally adds a lead row. The second test
 * submits an empty form and then an invalid one, and checks that every field shows its message and
 * that no inquiry was stored.
 */
package com.app.findurbizness;

import static com.app.findurbizness.AskingSteps.askFromHome;
import static com.app.findurbizness.AskingSteps.dashboardAs;
import static com.app.findurbizness.AskingSteps.error;
import static com.app.findurbizness.AskingSteps.pickSubCategory;
import static com.app.findurbizness.AskingSteps.text;
import static com.app.findurbizness.AskingSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Job 11: a guest asks for a service from home through a business page; the OTP the server makes
 * is confirmed (after a wrong one and a resend) and the inquiry becomes a lead of each business of
 * that sub-category.
 */
public class GuestInquiryTest extends AppTest {

    /**
     * The number carries no country prefix; the +971 in the messages comes from the picker's
     * default entry.
     */
    private static final String MOBILE = "501112233";

    @Test
    public void guestInquiryIsVerifiedByOtpAndStoredAsLead() {
        View dialog = askFromHome(dashboardAs(null, null));
        pickSubCategory(dialog, "plum", "Plumbing");
        type(dialog, R.id.txtName, "Lina Haddad");
        type(dialog, R.id.txtEmail, "lina@example.com");
        type(dialog, R.id.txtMobileNumber, MOBILE);
        // The picker is left on its default, the United Arab Emirates.
        dialog.findViewById(R.id.btnServiceRequest).performClick();
        waitFor(() -> dialog.findViewById(R.id.cardServiceRequestVerifyOtp).getVisibility() == View.VISIBLE);
        assertEquals("OTP sent to +971" + MOBILE, ShadowToast.getTextOfLatestToast());
        assertEquals("Enter the OTP sent to +971-" + MOBILE, text(dialog, R.id.lblVerifyNumber));
        // The inquiry row stores the picker's entry id, "2", not the dialling code 971.
        assertEquals("2", server.store().rows("inquiries").get(0).get("mobile_country_code").getAsString());

        // Chooses a code that cannot match the server's: "1111" when the server's code is "0000",
        // and "0000" otherwise.
        type(dialog, R.id.otpView, server.otpFor(MOBILE).equals("0000") ? "1111" : "0000");
        dialog.findViewById(R.id.btnVerify).performClick();
        // The code is checked by the server alone: its answer to the request did not carry it.
        waitFor(() -> "You have entered wrong otp".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(View.GONE, dialog.findViewById(R.id.btnResend).getVisibility());
        // Advancing the main looper clock by 61 seconds passes the one-minute countdown, so the
        // hidden Resend button becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnResend).getVisibility());
        dialog.findViewById(R.id.btnResend).performClick();
        waitFor(() -> dialog.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, dialog.findViewById(R.id.btnResend).getVisibility());
        // After a resend the button is hidden again and the countdown restarts from 01:00.
        assertEquals("01:00", text(dialog, R.id.timerTextView));

        // The lead count is taken before verifying so the wait below detects the row that this
        // verification adds.
        int leads = server.store().rows("leads").size();
        type(dialog, R.id.otpView, server.otpFor(MOBILE));
        dialog.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> server.store().rows("leads").size() > leads);
        List<JsonObject> rows = server.store().rows("leads");
        // The newest lead is the last row.
        JsonObject lead = rows.get(rows.size() - 1);
        assertEquals("10", lead.get("vendor_id").getAsString());
        assertEquals("1", lead.get("owner_id").getAsString());
        assertEquals("A", lead.get("lead_type").getAsString());
        assertEquals("Lina Haddad", lead.get("name").getAsString());
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Mobile number verified"));
    }

    @Test
    public void fieldChecksShowTheirMessages() {
        View dialog = askFromHome(dashboardAs(null, null));
        // The sub-category error is set on the spinner's selected view, because a Spinner itself
        // has no setError.
        TextView subCategory = (TextView) ((Spinner) dialog.findViewById(R.id.spnSubCategory)).getSelectedView();
        dialog.findViewById(R.id.btnServiceRequest).performClick();
        assertEquals("Please enter name", error(dialog.findViewById(R.id.txtName)));
        assertEquals("Please enter valid email", error(dialog.findViewById(R.id.txtEmail)));
        assertEquals("Please enter valid mobile number", error(dialog.findViewById(R.id.txtMobileNumber)));
        assertEquals("Please select sub category", error(subCategory));

        pickSubCategory(dialog, "electr", "Electrical");
        type(dialog, R.id.txtName, "Lina Haddad");
        type(dialog, R.id.txtEmail, "lina@example");
        // "lina@example" has no dot in its domain, and "50111" is too short, so only these two
        // fields keep their errors.
        type(dialog, R.id.txtMobileNumber, "50111");
        dialog.findViewById(R.id.btnServiceRequest).performClick();
        assertNull(error(dialog.findViewById(R.id.txtName)));
        assertEquals("Please enter valid email", error(dialog.findViewById(R.id.txtEmail)));
        assertEquals("Please enter valid mobile number", error(dialog.findViewById(R.id.txtMobileNumber)));
        // The selected view is fetched again because picking a sub-category changed the selection.
        assertNull(error((TextView) ((Spinner) dialog.findViewById(R.id.spnSubCategory)).getSelectedView()));
        // Once pending work has run, the form card is still shown, so the failed checks did not
        // move the dialog to the OTP step.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cardServiceRequestForm).getVisibility());
        assertTrue(server.store().rows("inquiries").isEmpty());
    }
}
