/*
 * Tests sign-up against the test server. openSignUp builds the login screen, clicks its sign-up
 * button and builds SignUpActivity from the intent that was started, then waits until the country
 * codes are loaded into ApplicationData. fill types the four fields and submits, and error reads a
 * field's error text or null. The first test grants location under a shadowed fix and opens the
 * terms dialog. It then gets past the duplicate e-mail and duplicate mobile refusals before an
 * account is created. The second leaves location unanswered and walks the field checks, and the
 * third checks the country picker's list on a second opening.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.LoginActivity;
import com.app.findurbizness.activity.SignUpActivity;
import com.app.findurbizness.utility.ApplicationData;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: sign up from the login screen, with the terms page, and the sign-up screen's field checks.
 */
public class SignUpTest extends AppTest {

    private SignUpActivity openSignUp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnSignUp).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
        // The country codes are fetched asynchronously and the picker is built from them, so
        // sign-up is not returned before they arrive.
        waitFor(() -> ApplicationData.getSharedInstance().getCountryCodes().length() > 0);
        return signUp;
    }

    private static void fill(SignUpActivity signUp, String name, String email, String password, String mobile) {
        ((EditText) signUp.findViewById(R.id.txtName)).setText(name);
        ((EditText) signUp.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) signUp.findViewById(R.id.txtPassword)).setText(password);
        ((EditText) signUp.findViewById(R.id.txtMobileNumber)).setText(mobile);
        signUp.findViewById(R.id.btnSignUp).performClick();
    }

    private static String error(SignUpActivity signUp, int id) {
        CharSequence error = ((EditText) signUp.findViewById(id)).getError();
        // Returns null when the field has no error, so a check can tell a cleared field from one
        // with a message.
        return error == null ? null : error.toString();
    }

    /** The host grants the location and its location service has a fix (HomeTest's device shadow). */
    @Test
    @Config(shadows = HomeTest.DeviceLocation.class, instrumentedPackages = "com.google.android.gms.location")
    public void signUpShowsTermsCreatesAccountAndOpensLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        SignUpActivity signUp = openSignUp();

        TextView terms = signUp.findViewById(R.id.lblTerms);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        // Idling runs the fragment transaction that shows the CMS dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected page is the cms row named "Terms and Conditions"; its content is compared
        // after Html.fromHtml because the dialog shows rendered HTML, not the markup.
        JsonObject page = server.store().rows("cms").stream()
                .filter(c -> c.get("cms_name").getAsString().equals("Terms and Conditions")).findFirst().get();
        TextView content = UserSteps.dialogView(signUp, "fragment_cms", R.id.txtContent);
        // The page content loads asynchronously into the dialog.
        waitFor(() -> content.length() > 0);
        assertEquals(Html.fromHtml(page.get("page_content").getAsString()).toString(), content.getText().toString());
        assertEquals(page.get("page_title").getAsString(),
                ((TextView) UserSteps.dialogView(signUp, "fragment_cms", R.id.lblTitle)).getText().toString());
        UserSteps.dialogView(signUp, "fragment_cms", R.id.btnClose).performClick();

        fill(signUp, "Ravi", "asha@example.com", "ravi-pass", "9876543210");
        waitFor(() -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // A new e-mail but a mobile number already stored: the refusal now names the number.
        fill(signUp, "Ravi", "ravi@example.com", "ravi-pass", "501234567");
        waitFor(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // The picker is left on its default, the United Arab Emirates.
        fill(signUp, "Ravi", "ravi@example.com", "ravi-pass", "9876543210");
        // Success starts the next activity; the test waits for it before asserting.
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Registration successful, please log in", ShadowToast.getTextOfLatestToast());
        JsonObject user = server.store().rows("users").stream()
                .filter(u -> u.get("email").getAsString().equals("ravi@example.com")).findFirst().get();
        assertEquals("9876543210", user.get("mobile").getAsString());
        // The default picker selection is stored as "2" in mobile_country_code.
        assertEquals("2", user.get("mobile_country_code").getAsString());
        // KeyLat and KeyLong hold the device fix as strings.
        assertEquals("25.2048", user.get("KeyLat").getAsString());
        assertEquals("55.2708", user.get("KeyLong").getAsString());
    }

    @Test
    public void signUpFieldChecksAndNoLocationAreRefused() {
        SignUpActivity signUp = openSignUp();
        // The location permission request goes to the host, which leaves it unanswered here.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(signUp).getNextStartedActivity().getAction());
        // The user count is kept to show below that the refused attempts add no row.
        int users = server.store().rows("users").size();

        // All empty: each field gets its own message from one submit.
        fill(signUp, "", "", "", "");
        assertEquals("Please enter name", error(signUp, R.id.txtName));
        assertEquals("Please enter email", error(signUp, R.id.txtEmail));
        assertEquals("Please enter at least 6 character password.", error(signUp, R.id.txtPassword));
        assertEquals("Please enter mobile number", error(signUp, R.id.txtMobileNumber));

        // "ravi@" has no domain, "12345" has 5 characters, one short of the six a password needs,
        // and as a mobile number falls below the 7 to 13 range.
        fill(signUp, "Ravi", "ravi@", "12345", "12345");
        assertEquals("Please enter valid email", error(signUp, R.id.txtEmail));
        assertEquals("Please enter at least 6 character password.", error(signUp, R.id.txtPassword));
        assertEquals("Please enter mobile number between 7-13 character", error(signUp, R.id.txtMobileNumber));

        fill(signUp, "Ravi", "ravi@example.com", "ravi-pass", "9876543210");
        // Valid fields without a location fix are refused with a toast before anything is sent.
        assertEquals("Current location not getting", ShadowToast.getTextOfLatestToast());
        // Idling gives any pending work the chance to start an activity or send a request before
        // the absence of both is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertEquals(users, server.store().rows("users").size());
    }

    @Test
    public void secondOpeningOffersJustTheFetchedCountries() {
        // The first opening fetches the country codes; the second opening's picker offers just
        // those, with AE selected.
        openSignUp();
        CountryCodePicker picker = openSignUp().findViewById(R.id.countryCodePicker);
        assertEquals("AE", picker.getSelectedCountryNameCode());
        picker.launchCountrySelectionDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView countries = dialog.findViewById(com.hbb20.R.id.recycler_countryDialog);
        // One dialog row per stored country code.
        assertEquals(server.store().rows("country_codes").size(), countries.getAdapter().getItemCount());
        // The picker library keeps its dialog in a static field, which a later test's picker closes.
        dialog.dismiss();
    }
}
