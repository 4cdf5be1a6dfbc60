/*
 * Checks the first tab of My Services, opened with openTab(activity, 1, 0,
 * "fragment_my_services"), against the test server: highlighting, cancelled and confirmed
 * deletion, opening and editing a business, paging, the empty state and refresh. Fixture
 * businesses are made by calling add_update_business directly: a basic_info step creates one and
 * answers its vendor_id, and a contact_info step names it. Some steps hold the server store's
 * monitor with synchronized, so a request stays unanswered while the test looks at the screen in
 * the meantime. After each action the store is read back to confirm that the change reached the
 * server.
 */
package com.app.findurbizness;

import static com.app.findurbizness.AskingSteps.call;
import static com.app.findurbizness.AskingSteps.dashboardAs;
import static com.app.findurbizness.AskingSteps.newUser;
import static com.app.findurbizness.AskingSteps.openTab;
import static com.app.findurbizness.AskingSteps.pagesTo;
import static com.app.findurbizness.AskingSteps.row;
import static com.app.findurbizness.AskingSteps.serverRow;
import static com.app.findurbizness.AskingSteps.swipeClose;
import static com.app.findurbizness.AskingSteps.swipeOpen;
import static com.app.findurbizness.AskingSteps.tap;
import static com.app.findurbizness.AskingSteps.text;
import static com.app.findurbizness.AskingSteps.uncovered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.AddBusinessFragment;
import com.app.findurbizness.fragment.BusinessDetailFragment;
import com.app.findurbizness.fragment.ListedServicesTabFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Job 15: My Services' first tab lists the user's businesses; one is highlighted, one deleted
 * after the confirmation ("No" keeps it), and edit opens the add-business wizard on it.
 */
public class ListedServicesTest extends AppTest {

    @Test
    public void listedServicesAreHighlightedDeletedAndEdited() {
        // Creates a business for user "1" and keeps its vendor_id; the next call names it, and
        // that name is what row 0 shows.
        String id = call(server, "user/add_update_business", "user_id", "1", "step", "basic_info", "category_id", "1",
                "sub_category_id", "3").get("vendor_id").getAsString();
        call(server, "user/add_update_business", "user_id", "1", "vendor_id", id, "step", "contact_info", "business_name", "Asha Home Cleaning",
                "email", "asha@example.com");
        DashBoardActivity activity = dashboardAs("1", "2");
        RecyclerView list = openTab(activity, 1, 0, "fragment_my_services");
        // Two rows: the business just made and the one the user already owns, vendor "10", which
        // is left at row 0 after the delete.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Asha Home Cleaning", text(row(list, 0), R.id.lblName));
        assertFalse(row(list, 0).findViewById(R.id.btnHighlight).isSelected());
        // The unselected colour is saved so the highlight can be proven by inequality rather than
        // by a fixed colour value.
        int plain = shownColor(row(list, 0).findViewById(R.id.btnHighlight));

        row(list, 0).findViewById(R.id.btnHighlight).performClick();
        // The highlight goes to the server, so the selected state is polled; the server records it
        // as plan_status "Paid".
        waitFor(() -> row(list, 0).findViewById(R.id.btnHighlight).isSelected());
        assertEquals("Asha Home Cleaning is now highlighted", ShadowToast.getTextOfLatestToast());
        assertNotEquals(plain, shownColor(row(list, 0).findViewById(R.id.btnHighlight)));
        assertEquals("Paid", serverRow(server, "businesses", "id", id).get("plan_status").getAsString());

        View row = row(list, 0);
        // The row view is kept in a local so the swipe, the taps and the uncovered checks all act
        // on the same row view.
        swipeOpen(list, row);
        assertTrue(uncovered(row, R.id.lblDelete));
        tap(list, row.findViewById(R.id.btnDelete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to you want to delete this service?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // No must leave both the list count and the server row as they were; idling the main
        // looper lets any work posted by the dismissal run before the count is read.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(serverRow(server, "businesses", "id", id));

        // This attempt taps the uncovered delete label instead of btnDelete, so both targets are
        // shown to open the confirmation.
        tap(list, row.findViewById(R.id.lblDelete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once confirmed, the adapter shrinks to one row and serverRow answers null for the id,
        // leaving the other business at row 0.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNull(serverRow(server, "businesses", "id", id));
        assertEquals("Rapid Plumbing Co", text(row(list, 0), R.id.lblName));

        // A row opened and closed again with flicks opens its business on a click.
        swipeOpen(list, row(list, 0));
        swipeClose(list, row(list, 0));
        // A plain click on the row opens BusinessDetailFragment; the last entry of getFragments is
        // taken as the one just added.
        row(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        assertEquals(BusinessDetailFragment.class, shown.get(shown.size() - 1).getClass());
        assertEquals("10", shown.get(shown.size() - 1).getArguments().getString("vendor_id"));
        // Back once the page has shown the business, as a user would.
        View page = shown.get(shown.size() - 1).getView();
        // The detail page fills in after a server answer, so its name label is polled before going
        // back.
        waitFor(() -> "Rapid Plumbing Co".equals(text(page, R.id.lblBusinessName)));
        // popBackStackImmediate returns to the list synchronously, so the edit click below hits a
        // row that is shown.
        activity.getSupportFragmentManager().popBackStackImmediate();

        // The wizard opens before the server answers (the server waits for its lock).
        synchronized (server.store()) {
            // While this thread holds the store's lock, the click and the looper idle run without
            // the server's answer, so the wizard must be added without waiting for the business
            // data.
            row(list, 0).findViewById(R.id.btnEditBusiness).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shown = activity.getSupportFragmentManager().getFragments();
        Fragment edit = shown.get(shown.size() - 1);
        assertEquals(AddBusinessFragment.class, edit.getClass());
        // Edit passes the business's vendor_id "10" to the wizard as its argument.
        assertEquals("10", edit.getArguments().getString("vendor_id"));
    }

    @Test
    public void listedServicesArePagedAndNoneShowsEmptyState() {
        // A new user owns no businesses, so the tab shows its empty layout and message.
        RecyclerView empty = openTab(dashboardAs(newUser(server), "2"), 1, 0, "fragment_my_services");
        View tab = (View) empty.getParent();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layoutNoRecords).getVisibility());
        assertEquals("No records found", text(tab, R.id.lblNoRecords));

        // Twenty-one businesses are made for user "2"; pagesTo is given 23, these plus the two
        // that user already owns, which is more than one 20-row page.
        for (int i = 0; i < 21; i++) {
            call(server, "user/add_update_business", "user_id", "2", "step", "basic_info", "category_id", "1", "sub_category_id", "3");
        }
        pagesTo(server, openTab(dashboardAs("2", "2"), 1, 0, "fragment_my_services"), 23);
    }

    /** The refresh that the add-business wizard's OK runs on this tab. */
    @Test
    public void refreshListsTheServicesFromPageOne() throws Exception {
        String noor = newUser(server);
        DashBoardActivity activity = dashboardAs(noor, "2");
        RecyclerView list = openTab(activity, 1, 0, "fragment_my_services");
        View noRecords = ((View) list.getParent()).findViewById(R.id.layoutNoRecords);
        assertEquals(View.VISIBLE, noRecords.getVisibility());
        // The tab's own instance is needed to call refreshData directly, so it is picked out of
        // the dashboard's fragments by type.
        ListedServicesTabFragment tab = (ListedServicesTabFragment) fragments(activity)
                .filter(f -> f instanceof ListedServicesTabFragment).findFirst().get();
        // 21 businesses are one more than the 20 that the first refresh shows, so a second page
        // exists.
        for (int i = 0; i < 21; i++) {
            call(server, "user/add_update_business", "user_id", noor, "step", "basic_info", "category_id", "1", "sub_category_id", "3");
        }
        tab.refreshData();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(View.GONE, noRecords.getVisibility());

        // The user scrolls before the refresh's answer comes.
        synchronized (server.store()) {
            tab.refreshData();
            list.scrollBy(0, 400);
            // The refresh has already emptied the shown list although its answer is held back, so
            // the scroll finds no rows and there is nothing to page from.
            assertEquals(0, list.getChildCount());
        }
        // A refresh that fails (server down) stops paging; the next one lists page 1 and pages on.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = server.port();
        server.stop();
        tab.refreshData();
        // With the server stopped, the refresh ends in the generic error toast instead of a list.
        waitFor(() -> "Something went wrong, Please try again later!!".equals(ShadowToast.getTextOfLatestToast()));
        server.start(port);
        tab.refreshData();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // After the restart, paging must reach all 21 rows, so the failed refresh did not leave
        // paging stopped.
        pagesTo(server, list, 21);
    }
}
