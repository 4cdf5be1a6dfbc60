/*
 * Checks the dashboard's reviews tab against the test server: a seeded account shows one review
 * row, leaving and reopening the tab keeps one row and one reviews fragment, and a new user shows
 * the empty-state text before reviews posted through the server are checked for paging by pagesTo.
 */
package com.app.findurbizness;

import static com.app.findurbizness.AskingSteps.call;
import static com.app.findurbizness.AskingSteps.dashboardAs;
import static com.app.findurbizness.AskingSteps.newUser;
import static com.app.findurbizness.AskingSteps.openTab;
import static com.app.findurbizness.AskingSteps.pagesTo;
import static com.app.findurbizness.AskingSteps.row;
import static com.app.findurbizness.AskingSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.YourReviewsTabFragment;

import org.junit.Test;

/**
 * Job 14: My Dashboard's second tab lists the reviews the user wrote, paged.
 */
public class YourReviewsTest extends AppTest {

    @Test
    public void reviewsTabListsTheUsersReviews() {
        RecyclerView list = openTab(dashboardAs("2", "2"), 0, 1, "fragment_my_dashboard");
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("Rapid Plumbing Co", text(row, R.id.txtName));
        assertEquals("Came within the hour and fixed the leak.", text(row, R.id.txtRate));
        // The date is asserted as displayed, so a change to the app's date format breaks this
        // line.
        assertEquals("Feb 01, 2025", text(row, R.id.txtDate));
    }

    @Test
    public void leavingAndOpeningAgainLeavesOnePageOfReviews() {
        DashBoardActivity dashboard = dashboardAs("2", "2");
        openTab(dashboard, 0, 1, "fragment_my_dashboard");
        dashboard.onBackPressed();
        // Idling the main looper runs the work posted by the back press before the tab is opened
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = openTab(dashboard, 0, 1, "fragment_my_dashboard");
        // Fails if reopening appends another page to the old rows or leaves a second
        // YourReviewsTabFragment behind.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, fragments(dashboard).filter(f -> f instanceof YourReviewsTabFragment).count());
    }

    @Test
    public void reviewsArePagedAndNoneShowsEmptyState() {
        // A newly created user keeps the empty-state check independent of seeded reviews.
        String noor = newUser(server);
        RecyclerView empty = openTab(dashboardAs(noor, "2"), 0, 1, "fragment_my_dashboard");
        View tab = (View) empty.getParent();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layoutNoRecords).getVisibility());
        assertEquals("You have not written any review yet", text(tab, R.id.lblNoRecords));

        // Each pass adds one review by this user with its own text; the loop count must equal the
        // total given to pagesTo.
        for (int i = 0; i < 23; i++) {
            call(server, "user/add_ratting", "user_id", noor, "vendor_id", "11", "ratting", "4", "review", "Visit " + i);
        }
        pagesTo(server, openTab(dashboardAs(noor, "2"), 0, 1, "fragment_my_dashboard"), 23);
    }
}
