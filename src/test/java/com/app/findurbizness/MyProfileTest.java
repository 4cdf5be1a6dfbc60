/*
 * Drives the profile screen of the dashboard through Robolectric and checks both the views and the
 * first row of the test server's users store. Each test starts from openProfile. It grants the
 * runtime permissions, opens the dashboard, taps the toolbar's user button and waits until the
 * city spinner holds more than one entry, so the state and city lists are loaded before anything
 * is read or changed. The first test edits the photo, name, state, city and locality in one
 * session, then opens the profile again to see the saved values come back. The second checks the
 * validation messages, and the third saves a profile whose coordinates are empty.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Job 21: the profile opens from the toolbar's user button with the stored values; a photo picked
 * from the gallery is cropped and uploaded; the locality comes from the place picker; the edited
 * profile is saved and shown on the next open. Empty name, country, state and city get their
 * messages.
 */
public class MyProfileTest extends AppTest {

    @Test
    public void profileIsShownEditedWithPhotoAndPlaceAndSaved() throws Exception {
        // Before any edit the screen shows the seeded user: name, country and state as stored.
        DashBoardActivity dashboard = openProfile();
        Spinner state = dashboard.findViewById(R.id.spnState);
        Spinner city = dashboard.findViewById(R.id.spnCity);
        assertEquals("Asha Rao", ((TextView) dashboard.findViewById(R.id.lblName)).getText().toString());
        assertEquals("United Arab Emirates", ((Spinner) dashboard.findViewById(R.id.spnCountry)).getSelectedItem());
        assertEquals("Dubai", state.getSelectedItem());

        // The edit-image button opens a dialog, and its select-image button starts a gallery pick
        // for a result, which the shadow records instead of launching.
        dashboard.findViewById(R.id.btnEditImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectImage).performClick();
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 640 by 480 PNG is written to the cache directory so the app has a file URI it can
        // decode and crop.
        File picture = new File(dashboard.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the file back as the pick's result, the way a gallery would.
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload completes asynchronously, so the test polls until its toast appears instead
        // of asserting at once.
        waitFor(() -> "Profile photo updated".equals(ShadowToast.getTextOfLatestToast()));
        // The stored photo of the first users row is read back; from 640 by 480 the square keeps
        // the shorter side, 480.
        String photo = server.store().rows("users").get(0).get("profile_photo").getAsString();
        // Cropped to the square at its centre.
        assertSize(480, 480, photo);

        // btnEdit toggles: this click makes the fields editable, and the click further down saves
        // them and yields "Profile updated".
        dashboard.findViewById(R.id.btnEdit).performClick();
        ((EditText) dashboard.findViewById(R.id.txtName)).setText("Asha R. Rao");
        // Another state, whose cities do not include the saved one, then one of its cities.
        state.setSelection(2);
        // Idling a second of main-looper time lets the state spinner's selection callback run and
        // request that state's cities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for the new city list, three entries with Al Ain at position 2; selecting earlier
        // would pick from the old list.
        waitFor(() -> city.getCount() == 3 && "Al Ain".equals(city.getItemAtPosition(2)));
        city.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the locality field starts the Places autocomplete for a result instead of
        // accepting typed text.
        dashboard.findViewById(R.id.txtLocality).performClick();
        Intent place = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Autocomplete.ACTION_AUTOCOMPLETE, place.getAction());
        // The result carries the address and coordinates as extras; the locality text and the
        // stored KeyLat come from these.
        shadowOf(dashboard).receiveResult(place, Activity.RESULT_OK, new Intent()
                .putExtra(Autocomplete.EXTRA_PLACE_ADDRESS, "Jebel Ali Village, Dubai")
                .putExtra(Autocomplete.EXTRA_PLACE_LAT, 25.03).putExtra(Autocomplete.EXTRA_PLACE_LNG, 55.12));
        dashboard.findViewById(R.id.btnEdit).performClick();
        waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        // Position 2 in each spinner is saved as an id, not a position: state "2" and city "4",
        // which the reopened screen shows as Abu Dhabi and Al Ain.
        JsonObject user = server.store().rows("users").get(0);
        assertEquals("Asha R. Rao", user.get("username").getAsString());
        assertEquals("2", user.get("state").getAsString());
        assertEquals("4", user.get("city").getAsString());
        // The double extra 25.03 is stored as the string "25.03".
        assertEquals("25.03", user.get("KeyLat").getAsString());

        // A fresh dashboard is built, so the values shown come back from the server rather than
        // from the edited views.
        DashBoardActivity again = openProfile();
        assertEquals("Asha R. Rao", ((TextView) again.findViewById(R.id.lblName)).getText().toString());
        assertEquals("Abu Dhabi", ((Spinner) again.findViewById(R.id.spnState)).getSelectedItem());
        assertEquals("Al Ain", ((Spinner) again.findViewById(R.id.spnCity)).getSelectedItem());
        assertEquals("Jebel Ali Village, Dubai", ((TextView) again.findViewById(R.id.txtLocality)).getText().toString());
    }

    @Test
    public void emptyNameAndNoCountryStateOrCityGetTheirMessages() {
        DashBoardActivity dashboard = openProfile();
        // Only the first click here, which makes the fields editable; the click after the changes
        // submits.
        dashboard.findViewById(R.id.btnEdit).performClick();
        EditText name = dashboard.findViewById(R.id.txtName);
        name.setText("");
        Spinner country = dashboard.findViewById(R.id.spnCountry);
        // Position 0 counts as no country; after idling, the state and city spinners also report
        // no selection.
        country.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dashboard.findViewById(R.id.btnEdit).performClick();
        // All four messages are present after one submit, so validation does not stop at the first
        // failing field.
        assertEquals("Please enter name", name.getError().toString());
        assertEquals("Please select country", error(country));
        assertEquals("Please select state", error(dashboard.findViewById(R.id.spnState)));
        assertEquals("Please select city", error(dashboard.findViewById(R.id.spnCity)));
        // The refused save leaves the stored username as seeded.
        assertEquals("Asha Rao", server.store().rows("users").get(0).get("username").getAsString());
    }

    @Test
    public void profileWithoutCoordinatesIsSavedWithoutPickingAPlace() {
        // Sets the stored profile straight through the server first, with KeyLat and KeyLong empty
        // and locality Al Barsha, so the screen loads without coordinates.
        AskingSteps.call(server, "user/update_user_profile_api", "user_id", "1", "username", "Asha Rao", "profile_text", "Plumber for 12 years.",
                "country", "2", "state", "1", "city", "1", "KeyLat", "", "KeyLong", "", "locality", "Al Barsha", "pin_code", "00000", "address", "Al Barsha 1, Dubai");
        DashBoardActivity dashboard = openProfile();
        dashboard.findViewById(R.id.btnEdit).performClick();
        ((EditText) dashboard.findViewById(R.id.txtName)).setText("Asha R. Rao");
        // Saves without opening the place picker; KeyLat stays empty and the locality already
        // stored is kept.
        dashboard.findViewById(R.id.btnEdit).performClick();
        waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject user = server.store().rows("users").get(0);
        assertEquals("Asha R. Rao", user.get("username").getAsString());
        assertEquals("", user.get("KeyLat").getAsString());
        assertEquals("Al Barsha", user.get("locality").getAsString());
    }

    /**
     * The spinner's error is set on its selected view, which must be a TextView; an error must
     * have been set, since toString is called on the result.
     */
    private static String error(Spinner spinner) {
        return ((TextView) spinner.getSelectedView()).getError().toString();
    }

    /** Asha opens her profile from the home toolbar and waits until the city spinner is filled. */
    private DashBoardActivity openProfile() {
        // The host grants what the app asks for (an unanswered request would hold the fragment
        // manager's queue of results).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        DashBoardActivity dashboard = AskingSteps.dashboardAs("1", "2");
        dashboard.getSupportActionBar().getCustomView().findViewById(R.id.btnUser).performClick();
        // The city spinner may not be in the layout until the profile fragment is shown, hence the
        // null check; a count above one means its list has arrived.
        waitFor(() -> dashboard.findViewById(R.id.spnCity) != null
                && ((Spinner) dashboard.findViewById(R.id.spnCity)).getCount() > 1);
        return dashboard;
    }
}
