/*
 * Checks the second tab of My Services through the AskingSteps helpers. dashboardAs opens the
 * dashboard for a user, openTab returns that tab's list, and a row is swiped open before its
 * hidden controls are tapped. The review test submits a review through the add-review dialog and
 * reads the review, the lead's flag and the vendor's average back from the test server. It then
 * shows that a reviewed row refuses a second review. The paging test starts from an empty tab and,
 * after adding 21 leads for another user, checks that the tab pages through all of them.
 */
package com.app.findurbizness;

import static com.app.findurbizness.AskingSteps.call;
import static com.app.findurbizness.AskingSteps.dashboardAs;
import static com.app.findurbizness.AskingSteps.openTab;
import static com.app.findurbizness.AskingSteps.pagesTo;
import static com.app.findurbizness.AskingSteps.row;
import static com.app.findurbizness.AskingSteps.serverRow;
import static com.app.findurbizness.AskingSteps.swipeOpen;
import static com.app.findurbizness.AskingSteps.tap;
import static com.app.findurbizness.AskingSteps.text;
import static com.app.findurbizness.AskingSteps.type;
import static com.app.findurbizness.AskingSteps.uncovered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 16: My Services' second tab lists the services the user asked for; a review added to one
 * is stored on the server, changes the business's rating and marks the row reviewed.
 */
public class UsedServicesTest extends AppTest {

    @Test
    public void usedServiceGetsReview() {
        // User "2" has one used service, Plumbing.
        DashBoardActivity activity = dashboardAs("2", "2");
        RecyclerView list = openTab(activity, 1, 1, "fragment_my_services");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Plumbing", text(row(list, 0), R.id.lblName));

        View row = row(list, 0);
        // Swiping the row open uncovers the add-review label hidden beneath it.
        swipeOpen(list, row);
        assertTrue(uncovered(row, R.id.lblAddReview));
        tap(list, row.findViewById(R.id.btnAddReview));
        // The review dialog is shown in the My Services fragment's child fragment manager, not the
        // activity's.
        FragmentManager fragments = activity.getSupportFragmentManager().findFragmentByTag("fragment_my_services").getChildFragmentManager();
        View dialog = ((DialogFragment) fragments.findFragmentByTag("dialog_add_review")).getView();
        assertEquals("Rapid Plumbing Co", text(dialog, R.id.lblName));
        View stars = dialog.findViewById(R.id.ratingBar);
        // A touch down and up at 70% of the bar's width sets the rating that the server stores as
        // "4.0".
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 5, 0));
        type(dialog, R.id.txtReview, "Quick and tidy.");
        dialog.findViewById(R.id.btnSubmit).performClick();
        // The dialog removes itself once the server accepts the review.
        waitFor(() -> fragments.findFragmentByTag("dialog_add_review") == null);
        assertEquals("Thank you for reviewing Rapid Plumbing Co", ShadowToast.getTextOfLatestToast());

        JsonObject review = serverRow(server, "reviews", "review", "Quick and tidy.");
        assertEquals("10", review.get("vendor_id").getAsString());
        assertEquals("2", review.get("user_id").getAsString());
        assertEquals("4.0", review.get("rating").getAsString());
        // The used-service lead 301 is flagged "Y" in review_submited.
        assertEquals("Y", serverRow(server, "leads", "id", "301").get("review_submited").getAsString());
        JsonObject page = call(server, "vendor_details/venodr_detail", "vendor_id", "10").getAsJsonObject("data");
        // The vendor's detail page now reports an average of 4.3 with the new review included.
        assertEquals("4.3", page.get("avg_ratting").getAsString());

        View reviewed = row(list, 0);
        swipeOpen(list, reviewed);
        // A second tap on a reviewed row gives a toast and opens no dialog.
        tap(list, reviewed.findViewById(R.id.lblAddReview));
        assertEquals("Review already submitted", ShadowToast.getTextOfLatestToast());
        assertNull(fragments.findFragmentByTag("dialog_add_review"));
    }

    @Test
    public void usedServicesArePagedAndNoneShowsEmptyState() {
        RecyclerView empty = openTab(dashboardAs("1", "2"), 1, 1, "fragment_my_services");
        // The empty-state layout sits beside the list in the list's parent.
        View tab = (View) empty.getParent();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layoutNoRecords).getVisibility());
        assertEquals("No records found", text(tab, R.id.lblNoRecords));

        // Adds 21 leads for user "3" on the server, which pagesTo then expects the tab to reach.
        for (int i = 0; i < 21; i++) {
            call(server, "common_request/sent_lead", "user_id", "3", "vendor_id", "11", "sub_category_id", "3");
        }
        pagesTo(server, openTab(dashboardAs("3", "1"), 1, 1, "fragment_my_services"), 21);
    }
}
