/*
 * Drives the business wizard end to end under Robolectric: each test grants permissions, starts
 * DashBoardActivity, logs in and then walks the wizard's steps by clicking views and choosing
 * spinner items found by their shown text. Server replies are awaited with waitFor conditions, and
 * holding the monitor of server.store() holds those replies back so a test can fix whether UI work
 * or a reply comes first. Results are checked on screen (toasts, dialogs, checked states, the
 * Listed services list) and in the store's rows, read through s and business or by calling
 * endpoints directly with call. The dashboard field is replaced by logIn, so every lookup after it
 * must go through the field again.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.application.SplashActivity;
import com.app.findurbizness.fragment.AddBusinessFragment;
import com.app.findurbizness.fragment.DashboardFragment;
import com.app.findurbizness.fragment.ListedServicesTabFragment;
import com.app.findurbizness.utility.ApplicationData;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Job 17: a user adds a business in the five-step wizard (opened by the drawer's "your business"
 * button) and edits a stored one from Listed services; the steps' field checks.
 */
public class AddBusinessTest extends AppTest {

    /**
     * The activity under test; logIn swaps it for the activity started after login, so views taken
     * from the earlier instance are stale.
     */
    private DashBoardActivity dashboard;

    @Test
    public void addBusinessInFiveStepsShowsSuccessAndListsIt() throws Exception {
        // Granted before the activity starts, so permission checks during setup already pass.
        grantPermissions();
        // First launch: the business dialog answers through DialogButtonClickListner.
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // On first launch the dashboard shows this dialog under the tag "business_fragment"; its
        // add button must dismiss it before the drawer can be used.
        DialogFragment businessDialog = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("business_fragment");
        businessDialog.getView().findViewById(R.id.btnAddBusiness).performClick();
        // The dismissal is posted to the main looper, so the tag is only gone after idling.
        idle();
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("business_fragment"));
        // "Your business" asks a guest to log in first.
        logIn("omar@example.com");
        // This is the new dashboard from logIn, so the same button now opens the wizard rather
        // than the login dialog.
        dashboard.findViewById(R.id.btnYourBusiness).performClick();
        View wizard = wizard();

        // Step 1: category, sub-category and tag.
        select(wizard, R.id.spnCategory, "Home Services");
        // Sub-categories and tags come from the server after the category is chosen, so clicking
        // them before this wait could find no rows.
        waitFor(() -> count(wizard, R.id.recyclerViewTags) > 0);
        click(wizard.findViewById(R.id.recyclerViewSubcategory), "Plumbing");
        click(wizard.findViewById(R.id.recyclerViewTags), "Emergency Plumber");
        wizard.findViewById(R.id.btnForward1).performClick();
        // Step 2: the server's questions for them.
        waitFor(() -> wizard.findViewById(R.id.layoutTypeOfServiceStep2).isShown() && count(wizard, R.id.recyclerViewStep2) == 2);
        // A tap beside the answers first, then the answers.
        ((View) find(wizard.findViewById(R.id.recyclerViewStep2), "Yes").getParent()).performClick();
        // click idles first, so the rows the previous tap may have redrawn are searched afresh.
        click(wizard.findViewById(R.id.recyclerViewStep2), "Yes");
        click(wizard.findViewById(R.id.recyclerViewStep2), "Sharjah");
        wizard.findViewById(R.id.btnForward2).performClick();
        // Step 3: working hours.
        waitFor(() -> wizard.findViewById(R.id.layoutTypeOfServiceStep3).isShown());
        wizard.findViewById(R.id.checkBoxMonday).performClick();
        select(wizard, R.id.spnStartMonday, "08:00 AM");
        select(wizard, R.id.spnEndMonday, "04:00 PM");
        wizard.findViewById(R.id.btnForward3).performClick();
        // Step 4: contact information, the locality from the place picker (the host's).
        waitFor(() -> wizard.findViewById(R.id.layoutContactInformation).isShown());
        fillContactInfo(wizard, "pipes@example.com");
        wizard.findViewById(R.id.txtLocality).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue; receiveResult then
        // answers that same intent, which is how the result reaches the wizard through its host.
        Intent placeRequest = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Autocomplete.ACTION_AUTOCOMPLETE, placeRequest.getAction());
        shadowOf(dashboard).receiveResult(placeRequest, Activity.RESULT_OK, new Intent()
                .putExtra(Autocomplete.EXTRA_PLACE_NAME, "Al Quoz").putExtra(Autocomplete.EXTRA_PLACE_ADDRESS, "Al Quoz 3, Dubai")
                .putExtra(Autocomplete.EXTRA_PLACE_LAT, 25.14).putExtra(Autocomplete.EXTRA_PLACE_LNG, 55.23));
        // The field shows the place's address extra, not its name extra.
        assertEquals("Al Quoz 3, Dubai", text(wizard, R.id.txtLocality));
        wizard.findViewById(R.id.btnForward4).performClick();
        // Step 5: a YouTube link and a picture picked from the gallery (the host's), then cropped.
        waitFor(() -> wizard.findViewById(R.id.layoutSelectMadia).isShown());
        // The youtu.be form carries an eleven-character id, one of the forms YouTubeHelper's
        // pattern accepts.
        youtubeLink(wizard).setText("https://youtu.be/dQw4w9WgXcQ");
        wizard.findViewById(R.id.btnUploadImage).performClick();
        // The upload button opens a plain dialog, reached through ShadowDialog rather than the
        // fragment manager.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectImage).performClick();
        Intent pick = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 300 by 200 JPEG, wider than high, so the later size check shows the stored photo was
        // cut to a 200 by 200 square.
        File picture = picture(new File(dashboard.getCacheDir(), "shop.jpg"), 300, 200);
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> count(wizard, R.id.galleryRecyclerView) == 1);
        wizard.findViewById(R.id.btnForward5).performClick();

        View success = successDialog();
        assertEquals("Your business in Home Services has been added successfully", text(success, R.id.lblMessage));
        // Looked up by name; get() throws NoSuchElementException if the wizard never stored the
        // row.
        JsonObject b = server.store().rows("businesses").stream()
                .filter(x -> "Omar Pipes".equals(s(x, "business_name"))).findFirst().get();
        // The row is tied to the id of the account that logged in for this test.
        assertEquals("2", s(b, "user_id"));
        assertEquals("1", s(b, "sub_category_id"));
        // The answers are sent as one JSON array of question and answer id pairs, in question
        // order.
        assertEquals("[{\"question_id\":\"1\",\"answer_id\":\"1\"},{\"question_id\":\"2\",\"answer_id\":\"5\"}]", s(b, "question_arr"));
        assertTrue(s(b, "working_hours_list").contains("{\"day\":\"Monday\",\"status\":\"A\",\"from_hours\":\"08:00 AM\",\"to_hours\":\"04:00 PM\"}"));
        // The city is stored by its id, not by the label chosen in the spinner.
        assertEquals("2", s(b, "city"));
        assertEquals("Al Quoz 3, Dubai", s(b, "locality"));
        assertEquals("25.14", s(b, "KeyLat"));
        // The video row is expected to take the id after the business's own, e.g. a business with
        // id 11 gives video id 12.
        assertEquals("[{\"id\":\"" + (Integer.parseInt(s(b, "id")) + 1) + "\",\"video_url\":\"https://youtu.be/dQw4w9WgXcQ\"}]",
                s(b, "vendor_video_list"));
        String photo = s(b.getAsJsonArray("vendor_photo_list").get(0).getAsJsonObject(), "photo");
        // The 300 by 200 picture is expected back as 200 by 200.
        assertSize(200, 200, photo);
        // These two checks call the store's endpoints directly, so they show the business is
        // visible to listing and detail requests, not just present as a row.
        assertTrue(call("vendor/vendor_list_api", "category_id", "1").toString().contains("\"id\":\"" + s(b, "id") + "\""));
        assertEquals("Omar Pipes", s(call("vendor_details/venodr_detail", "vendor_id", s(b, "id")).getAsJsonObject("data"), "business_name"));

        // OK leaves the wizard for the home tab; Listed services shows the business.
        success.findViewById(R.id.btnOk).performClick();
        idle();
        // OK is expected to replace the wizard with the home tab in fragment_container.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);
        assertNotNull(row(listedServices(), "Omar Pipes"));
    }

    @Test
    public void editLoadsStoredBusinessDeletesPhotoAndSavesChanges() throws Exception {
        // Edit mode depends on data kept by the splash, so the splash runs first and its result is
        // awaited.
        grantPermissions();
        // The app starts at the splash, which keeps the drop-down data that edit mode reads.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ApplicationData.getSharedInstance().getSpinnerData() != null);
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        logIn("asha@example.com");
        // As on a device, the wizard is laid out before the server answers (the server waits for its lock).
        View edit = row(listedServices(), "Rapid Plumbing Co").findViewById(R.id.btnEditBusiness);
        // While this thread holds the store's monitor the server cannot answer, so the click and
        // the idle below lay out the wizard before any reply arrives.
        synchronized (server.store()) {
            edit.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View wizard = wizard();

        // Every step shows the stored business.
        waitFor(() -> count(wizard, R.id.recyclerViewTags) == 3);
        assertEquals("Home Services", ((Spinner) wizard.findViewById(R.id.spnCategory)).getSelectedItem());
        assertChecked(wizard.findViewById(R.id.recyclerViewSubcategory), "Plumbing", "Electrical");
        assertChecked(wizard.findViewById(R.id.recyclerViewTags), "Emergency Plumber", "AC Repair");
        // The category is cleared and picked again twice before the server answers: the stored picks count once.
        Spinner category = wizard.findViewById(R.id.spnCategory);
        // Baseline count of sub-category replies, taken before the reselections below.
        long answers = subCategoryAnswers();
        // Both rounds of clearing (position 0) and reselecting happen while replies are held, so
        // all requests are queued before any answer.
        synchronized (server.store()) {
            for (int i = 0; i < 2; i++) {
                category.setSelection(0);
                idle();
                select(wizard, R.id.spnCategory, "Home Services");
            }
        }
        // Two reselections must give exactly two more replies; the stored picks are then checked
        // again only by the steps that follow.
        waitFor(() -> subCategoryAnswers() == answers + 2);
        wizard.findViewById(R.id.btnForward1).performClick();
        waitFor(() -> wizard.findViewById(R.id.layoutTypeOfServiceStep2).isShown() && count(wizard, R.id.recyclerViewStep2) == 2);
        // Lets the step 2 adapter bind its rows before their checked states are read.
        idle();
        // The stored answers, including two for the same question, come back checked; an unstored
        // choice stays unchecked.
        assertChecked(wizard.findViewById(R.id.recyclerViewStep2), "Yes", "Dubai", "Sharjah");
        assertFalse(((CompoundButton) find(wizard.findViewById(R.id.recyclerViewStep2), "Abu Dhabi")).isChecked());
        wizard.findViewById(R.id.btnForward2).performClick();
        waitFor(() -> wizard.findViewById(R.id.layoutTypeOfServiceStep3).isShown());
        assertTrue(((CompoundButton) wizard.findViewById(R.id.checkBoxMonday)).isChecked());
        assertFalse(((CompoundButton) wizard.findViewById(R.id.checkBoxFriday)).isChecked());
        // shownColor is compared rather than a fixed value, so the test only asks that a closed
        // day's arrow looks different from an open day's.
        assertNotEquals(shownColor(wizard.findViewById(R.id.imgArrowFriday)), shownColor(wizard.findViewById(R.id.imgArrowMonday)));
        assertEquals("10:00 AM", ((Spinner) wizard.findViewById(R.id.spnStartSaturday)).getSelectedItem());
        wizard.findViewById(R.id.btnForward3).performClick();
        waitFor(() -> wizard.findViewById(R.id.layoutContactInformation).isShown());
        assertEquals("Al Barsha", text(wizard, R.id.txtLocality));
        assertEquals("rapid@example.com", text(wizard, R.id.txtEmail));
        // Country, state and city load in a chain, so the city shows its stored label only after
        // the last list arrives.
        waitFor(() -> "Dubai".equals(((Spinner) wizard.findViewById(R.id.spnCity)).getSelectedItem()));
        type(wizard, R.id.txtBusinessName, "Rapid Plumbing and Heating");
        wizard.findViewById(R.id.btnForward4).performClick();
        waitFor(() -> wizard.findViewById(R.id.layoutSelectMadia).isShown());
        assertEquals("https://www.youtube.com/watch?v=aBcDeFgHiJk", youtubeLink(wizard).getText().toString());

        // A selected stored photo is deleted on the server.
        RecyclerView gallery = wizard.findViewById(R.id.galleryRecyclerView);
        // Two stored photos before the delete.
        assertEquals(2, gallery.getAdapter().getItemCount());
        gallery.getChildAt(0).performClick();
        wizard.findViewById(R.id.btnUploadDeleteImage).performClick();
        // android.R.id.button1 is the positive button of an AlertDialog, so this confirms the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> gallery.getAdapter().getItemCount() == 1);
        // Only the second photo is left in the stored row after the server deletes the first.
        assertEquals("[{\"id\":\"103\",\"photo\":\"business-10-b.png\"}]", s(business("10"), "vendor_photo_list"));

        // A picture taken with the camera (the host's) is added.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(dashboard.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        wizard.findViewById(R.id.btnUploadDeleteImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCaptureImage).performClick();
        Intent capture = shadowOf(dashboard).getNextStartedActivity();
        // The picture is written under the name taken from the Uri in EXTRA_OUTPUT, and the result
        // carries no data, so the wizard can only find it through that file.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 900 by 600 picture, expected back later as 512 by 512.
        picture(new File(dashboard.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()), 900, 600);
        shadowOf(dashboard).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> gallery.getAdapter().getItemCount() == 2);
        wizard.findViewById(R.id.btnForward5).performClick();

        View success = successDialog();
        assertEquals("Your business in Home Services has been updated successfully", text(success, R.id.lblMessage));
        JsonObject b = business("10");
        assertEquals("Rapid Plumbing and Heating", s(b, "business_name"));
        // Several ids are stored as one comma-joined string.
        assertEquals("1,2", s(b, "sub_category_id"));
        assertEquals("1,2", s(b, "tag_id"));
        assertEquals(2, b.getAsJsonArray("vendor_photo_list").size());
        // The new photo is the second entry, after the one kept from before.
        assertSize(512, 512, s(b.getAsJsonArray("vendor_photo_list").get(1).getAsJsonObject(), "photo"));
        assertEquals(1, b.getAsJsonArray("vendor_video_list").size());
        // OK closes the wizard and refreshes Listed services.
        success.findViewById(R.id.btnOk).performClick();
        idle();
        // The tab is fetched again because OK refreshes it; the wait covers the refreshed list's
        // server reply.
        RecyclerView list = listedServicesTab().getView().findViewById(R.id.recyclerView);
        waitFor(() -> row(list, "Rapid Plumbing and Heating") != null);
        // No AddBusinessFragment is left in the manager once OK is pressed.
        assertFalse(dashboard.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AddBusinessFragment));
    }

    @Test
    public void editWithoutKeptListsShowsStoredCategoryWhenDetailsComeFirst() {
        // This test skips the splash, so no drop-down data is kept when the wizard opens.
        grantPermissions();
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        logIn("asha@example.com");
        // Taken before the lock below, since listing rows needs the server to answer.
        View edit = row(listedServices(), "Rapid Plumbing Co").findViewById(R.id.btnEditBusiness);
        // No drop-down data kept yet, and the business's details come before the drop-down lists.
        synchronized (server.store()) {
            // With replies held, the details are handed to the wizard directly through onSuccess,
            // so they arrive before any drop-down list.
            edit.performClick();
            idle();
            ((AddBusinessFragment) wizardFragment()).onSuccess(call("vendor_details/venodr_detail", "vendor_id", "10", "user_id", "1"), "get_vendor_details");
        }
        // Released only here, so the drop-down lists load after the details were applied.
        View wizard = wizard();
        waitFor(() -> count(wizard, R.id.recyclerViewTags) == 3);
        assertEquals("Home Services", ((Spinner) wizard.findViewById(R.id.spnCategory)).getSelectedItem());
        assertChecked(wizard.findViewById(R.id.recyclerViewTags), "Emergency Plumber", "AC Repair");
        // The stored country shows even though the lists arrived after the details.
        assertEquals("United Arab Emirates", ((Spinner) wizard.findViewById(R.id.spnCountry)).getSelectedItem());
    }

    @Test
    public void eachStepChecksItsFields() {
        // Walks the checks in the order a user meets them, each failed Forward leaving the wizard
        // on the same step.
        grantPermissions();
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        logIn("omar@example.com");
        dashboard.findViewById(R.id.btnYourBusiness).performClick();
        View wizard = wizard();

        // With no category chosen the first check fires.
        wizard.findViewById(R.id.btnForward1).performClick();
        assertEquals("Please select a category", ShadowToast.getTextOfLatestToast());
        select(wizard, R.id.spnCategory, "Home Services");
        waitFor(() -> count(wizard, R.id.recyclerViewTags) > 0);
        // A tag is picked with no sub-category, so the sub-category check is the one that fails.
        click(wizard.findViewById(R.id.recyclerViewTags), "Deep Cleaning");
        wizard.findViewById(R.id.btnForward1).performClick();
        assertEquals("Please select a type of service", ShadowToast.getTextOfLatestToast());
        // Another category drops the tag picked for the first one.
        select(wizard, R.id.spnCategory, "Automotive");
        waitFor(() -> count(wizard, R.id.recyclerViewTags) == 2);
        click(wizard.findViewById(R.id.recyclerViewSubcategory), "Car Wash");
        wizard.findViewById(R.id.btnForward1).performClick();
        assertEquals("Please select a tag", ShadowToast.getTextOfLatestToast());

        click(wizard.findViewById(R.id.recyclerViewTags), "Tyres");
        wizard.findViewById(R.id.btnForward1).performClick();
        // For these picks step 2 offers Skip, which is waited for before it is used.
        waitFor(() -> wizard.findViewById(R.id.btnSkip).isShown());
        wizard.findViewById(R.id.btnSkip).performClick();
        waitFor(() -> wizard.findViewById(R.id.layoutTypeOfServiceStep3).isShown());
        wizard.findViewById(R.id.btnForward3).performClick();
        waitFor(() -> wizard.findViewById(R.id.layoutContactInformation).isShown());
        // An address without "@" fails the e-mail check.
        fillContactInfo(wizard, "pipes-at-example.com");
        // The locality is typed in place of using the place picker.
        type(wizard, R.id.txtLocality, "Al Quoz");
        wizard.findViewById(R.id.btnForward4).performClick();
        // Checking the e-mail may follow a server round trip, so the toast is waited for.
        waitFor(() -> "Please enter a valid e-mail".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(wizard.findViewById(R.id.layoutContactInformation).isShown());

        type(wizard, R.id.txtEmail, "pipes@example.com");
        wizard.findViewById(R.id.btnForward4).performClick();
        waitFor(() -> wizard.findViewById(R.id.layoutSelectMadia).isShown());
        // The Vimeo link matches none of the forms YouTubeHelper's pattern accepts.
        youtubeLink(wizard).setText("https://vimeo.com/76979871");
        wizard.findViewById(R.id.btnForward5).performClick();
        // The failure shows as the field's error, not as a toast.
        assertEquals("Please enter valid url", String.valueOf(youtubeLink(wizard).getError()));
        idle();
        // A stored row for the business has an empty video list, so the rejected link never
        // reached the store.
        assertEquals("[]", s(server.store().rows("businesses").stream()
                .filter(x -> "Omar Pipes".equals(s(x, "business_name"))).findFirst().get(), "vendor_video_list"));
    }

    // ------------------------------------------------------------------ helpers

    /** The user allows location, storage and camera when asked. */
    private static void grantPermissions() {
        // Grants through the shadow application, so no permission dialog appears in any test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Logs in through the dialog a guarded button opens; the dashboard then starts again. */
    private void logIn(String email) {
        // A guest's click opens the login dialog tagged "dialog_login" instead of the wizard.
        dashboard.findViewById(R.id.btnYourBusiness).performClick();
        idle();
        View login = ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("dialog_login")).getView();
        type(login, R.id.txtEmail, email);
        type(login, R.id.txtPassword, "secret123");
        login.findViewById(R.id.btnLogin).performClick();
        // Login ends by starting a new dashboard activity; the test builds that activity from the
        // started intent and replaces the field.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        dashboard = Robolectric.buildActivity(DashBoardActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /**
     * get() throws if no wizard fragment is attached.
     */
    private Fragment wizardFragment() {
        return dashboard.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AddBusinessFragment).findFirst().get();
    }

    /** The wizard's view once its drop-down lists are in. */
    private View wizard() {
        // Idles first so a just-clicked button has added the fragment.
        idle();
        View wizard = wizardFragment().getView();
        // More than one item means the list has entries beyond its first one, which is the
        // no-choice slot.
        waitFor(() -> ((Spinner) wizard.findViewById(R.id.spnCategory)).getCount() > 1);
        return wizard;
    }

    /**
     * Waits for the dialog by tag, since it appears after the server's reply.
     */
    private View successDialog() {
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("fragment_success") != null);
        return ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("fragment_success")).getView();
    }

    private Fragment listedServicesTab() {
        // fragments walks the dashboard's fragments, so the tab is found wherever it is nested.
        return fragments(dashboard).filter(f -> f instanceof ListedServicesTabFragment).findFirst().get();
    }

    /** Opens the drawer's My Services > Listed Services and answers its list once rows are in. */
    private RecyclerView listedServices() {
        // Flat positions in an ExpandableListView count visible group and child rows together, so
        // which row position 2 hits depends on which groups are expanded.
        ExpandableListView drawerList = dashboard.findViewById(R.id.left_drawer);
        drawerList.expandGroup(1);
        drawerList.performItemClick(null, 2, 0);
        idle();
        RecyclerView list = listedServicesTab().getView().findViewById(R.id.recyclerView);
        // Rows come from the server, so an adapter with at least one item is waited for, then one
        // more idle lays them out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        idle();
        return list;
    }

    /** The list row that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only attached child views are searched, so a row scrolled off screen is reported as
        // missing (null).
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A row's value as text ("" when missing). */
    private static String s(JsonObject row, String key) {
        // A missing key gives "", a primitive its plain string, and an array or object its JSON
        // text, which is why lists are compared as JSON strings.
        return row.get(key) == null ? "" : row.get(key).isJsonPrimitive() ? row.get(key).getAsString() : row.get(key).toString();
    }

    private JsonObject business(String id) {
        // Ids are compared as text; get() throws if no row has that id.
        return server.store().rows("businesses").stream().filter(x -> s(x, "id").equals(id)).findFirst().get();
    }

    /**
     * Arguments are name and value in turn; an odd count throws on the last name, and a repeated
     * name keeps its last value.
     */
    private JsonObject call(String path, String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // Goes straight to the store with no files, bypassing the app and its HTTP layer.
        return server.store().call(path, params, List.of(), server.address());
    }

    /**
     * Step 4's fields for one fixed business; only the e-mail varies between tests.
     */
    private static void fillContactInfo(View wizard, String email) {
        type(wizard, R.id.txtBusinessName, "Omar Pipes");
        type(wizard, R.id.txtBusinessAddress, "Unit 7, Al Quoz 3");
        type(wizard, R.id.txtContactPersonName, "Omar Khan");
        type(wizard, R.id.txtMobileNumber, "509876543");
        type(wizard, R.id.txtEmail, email);
        type(wizard, R.id.txtPincode, "12345");
        type(wizard, R.id.txtDesc, "Pipes fitted and mended.");
        select(wizard, R.id.spnCountry, "United Arab Emirates");
        // Each spinner in the chain is filled from the previous choice, so each wait comes before
        // the next select.
        waitFor(() -> ((Spinner) wizard.findViewById(R.id.spnState)).getCount() > 1);
        select(wizard, R.id.spnState, "Dubai");
        waitFor(() -> ((Spinner) wizard.findViewById(R.id.spnCity)).getCount() > 1);
        select(wizard, R.id.spnCity, "Jebel Ali");
    }

    private static EditText youtubeLink(View wizard) {
        // The link field is the first child of the first child of layoutYoutubeLinks; a changed
        // layout breaks this lookup.
        return (EditText) ((ViewGroup) ((ViewGroup) wizard.findViewById(R.id.layoutYoutubeLinks)).getChildAt(0)).getChildAt(0);
    }

    /** How many sub-category answers the app has had (it logs each answer). */
    private static long subCategoryAnswers() {
        // Counts log lines with that message over the whole test's log, so only differences
        // between two counts are meaningful.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains("sub_category_list response in postRequest")).count();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 0 when the list has no adapter yet, so waits on it work before the first reply.
     */
    private static int count(View root, int recyclerId) {
        RecyclerView list = root.findViewById(recyclerId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Chooses the spinner item with that label. */
    private static void select(View root, int id, String label) {
        // Labels are matched with String.valueOf on each item, so items only need a fitting
        // toString.
        Spinner spinner = root.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                // Idles so selection listeners and any requests they start run before the caller
                // goes on.
                idle();
                return;
            }
        }
        // A missing label fails the test at once instead of leaving the spinner unchanged.
        throw new AssertionError("no item " + label);
    }

    private static void click(View root, String text) {
        // Idles first so recently bound rows are in the tree before searching.
        idle();
        View view = find(root, text);
        assertNotNull("no view " + text, view);
        view.performClick();
    }

    private static void assertChecked(View root, String... texts) {
        for (String text : texts) {
            // A match that is not a CompoundButton fails with ClassCastException, a missing one
            // with NullPointerException.
            assertTrue(text, ((CompoundButton) find(root, text)).isChecked());
        }
    }

    /** The first TextView (check boxes included) under root that shows the text. */
    private static TextView find(View root, String text) {
        // Depth-first in child order, exact text only; the first match wins, so repeated labels
        // resolve to the earliest view.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Writes a JPEG, the picture the host's gallery or camera hands back. */
    private static File picture(File file, int width, int height) throws Exception {
        // mkdirs' result is ignored; a failure shows up as the write's exception.
        file.getParentFile().mkdirs();
        // Writes an all-black RGB image of the given size as JPEG.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
