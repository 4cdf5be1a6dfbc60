/*
 * Checks the dashboard's requests tab against the test server: a seeded account shows one row with
 * its labels, an account with no requests shows the empty-state text, and requests posted through
 * the server are then checked for paging by pagesTo.
 */
package com.app.findurbizness;

import static com.app.findurbizness.AskingSteps.call;
import static com.app.findurbizness.AskingSteps.dashboardAs;
import static com.app.findurbizness.AskingSteps.openTab;
import static com.app.findurbizness.AskingSteps.pagesTo;
import static com.app.findurbizness.AskingSteps.row;
import static com.app.findurbizness.AskingSteps.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/**
 * Job 13: My Dashboard's first tab lists the requests the user sent, from the server's state.
 */
public class YourRequestsTest extends AppTest {

    @Test
    public void requestsTabListsTheUsersRequests() {
        RecyclerView list = openTab(dashboardAs("2", "2"), 0, 0, "fragment_my_dashboard");
        // The seed must give this account exactly one sent request, and the four labels below are
        // read from that row.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("Rapid Plumbing Co", text(row, R.id.lblBusinessName));
        assertEquals("Plumbing", text(row, R.id.lblSubCategoryName));
        assertEquals("Asha Rao", text(row, R.id.lblName));
        assertEquals("Pending Review", text(row, R.id.lblLeadType));
    }

    @Test
    public void requestsArePagedAndNoneShowsEmptyState() {
        RecyclerView empty = openTab(dashboardAs("1", "2"), 0, 0, "fragment_my_dashboard");
        // The empty-state views are looked up from the list's parent, so they must stay in the
        // same tab layout as the RecyclerView.
        View tab = (View) empty.getParent();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layoutNoRecords).getVisibility());
        assertEquals("You have not sent any request yet", text(tab, R.id.lblNoRecords));

        // user_id 3 matches the account passed to dashboardAs below, and that dashboard is opened
        // only after all the calls; keep this loop count equal to the total given to pagesTo.
        for (int i = 0; i < 22; i++) {
            call(server, "common_request/sent_lead", "user_id", "3", "vendor_id", "10", "sub_category_id", "1");
        }
        pagesTo(server, openTab(dashboardAs("3", "1"), 0, 0, "fragment_my_dashboard"), 22);
    }
}
