/*
 * Drives the dashboard's Leads tab against the inherited test server: one lead is listed, each row
 * action is run, and deleting it empties both the shown list and a freshly opened one. openLeads
 * logs in with AskingSteps.dashboardAs and moves to bottom-bar item 2 and then tab 2. The test
 * calls openLeads twice, so the second list comes from a new request and not from the adapter that
 * was just changed. Toasts, started intents and rows in the server's store are the checks, and
 * later steps read server state that earlier steps wrote.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.ConversationActivity;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.LeadsTabFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 18: the Leads tab lists the inquiries the user's businesses received; a lead is e-mailed,
 * its user asked for a review, called, chatted with and deleted; a deleted lead is gone from the
 * next list.
 */
public class LeadsTest extends AppTest {

    @Test
    public void leadIsListedActedOnAndDeleted() {
        DashBoardActivity dashboard = openLeads();
        RecyclerView leads = ChatJobSteps.listOf(dashboard, LeadsTabFragment.class);
        // The row assertions below need the list to have answered with exactly one lead; a second
        // lead for this user would fail here first.
        waitFor(() -> leads.getAdapter().getItemCount() == 1);
        View row = AskingSteps.row(leads, 0);
        assertEquals("Rapid Plumbing Co", AskingSteps.text(row, R.id.lblBusinessName));
        assertEquals("Omar Khan", AskingSteps.text(row, R.id.lblName));
        assertEquals("Direct Inquiry", AskingSteps.text(row, R.id.lblLeadType));

        // The e-mail action waits for a server answer, so its toast is polled; the call and chat
        // actions start activities and are read at once from the shadow's started-activity queue.
        row.findViewById(R.id.imgEmail).performClick();
        waitFor(() -> "Lead details sent to asha@example.com".equals(ShadowToast.getTextOfLatestToast()));
        row.findViewById(R.id.imgCall).performClick();
        Intent call = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+971502345678", call.getDataString());
        AskingSteps.tap(leads, row.findViewById(R.id.imgChat));
        Intent chat = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent must carry the lead's user id "2" as vendor_id, the same id the review
        // request is sent to below.
        assertEquals("2", chat.getStringExtra("vendor_id"));

        // The delete and request labels sit under the row's foreground, so checking before and
        // after the swipe shows that the swipe uncovers them.
        assertFalse(AskingSteps.uncovered(row, R.id.lblDelete));
        AskingSteps.swipeOpen(leads, row);
        assertTrue(AskingSteps.uncovered(row, R.id.lblDelete));
        assertTrue(AskingSteps.uncovered(row, R.id.lblRequest));
        // Closed again with a flick, the row's call button works again.
        AskingSteps.swipeClose(leads, row);
        assertFalse(AskingSteps.uncovered(row, R.id.lblDelete));
        // A second call click shows that the closed row passes clicks to its buttons again and
        // still dials the same number.
        row.findViewById(R.id.imgCall).performClick();
        assertEquals("tel:+971502345678", shadowOf(dashboard).getNextStartedActivity().getDataString());
        AskingSteps.swipeOpen(leads, row);
        AskingSteps.tap(leads, row.findViewById(R.id.btnRequest));
        waitFor(() -> "Review request sent to Omar Khan".equals(ShadowToast.getTextOfLatestToast()));
        // Index 2 means the messages table already holds two rows, so the review request is its
        // third row.
        JsonObject asked = server.store().rows("messages").get(2);
        assertEquals("2", asked.get("to_id").getAsString());
        assertTrue(asked.get("text").getAsString().startsWith("Please review Rapid Plumbing Co"));

        // The request's progress lays the list out again, which closes the row.
        AskingSteps.swipeOpen(leads, row);
        // Delete only asks for confirmation; the positive button of the latest dialog sends the
        // request.
        AskingSteps.tap(leads, row.findViewById(R.id.btnDelete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Lead deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, leads.getAdapter().getItemCount());
        // The adapter drops the row, while the server keeps the lead's row and marks it deleted
        // "Y", so get(0) still exists.
        assertEquals("Y", server.store().rows("leads").get(0).get("deleted").getAsString());

        // A new dashboard fetches the leads again, so the marked lead must be left out there and
        // the empty layout shown.
        DashBoardActivity again = openLeads();
        RecyclerView next = ChatJobSteps.listOf(again, LeadsTabFragment.class);
        View noRecords = ((View) next.getParent()).findViewById(R.id.layoutNoRecords);
        waitFor(() -> noRecords.getVisibility() == View.VISIBLE);
        assertEquals(0, next.getAdapter().getItemCount());
    }

    /** Asha, who owns business 10, opens the chat tab and its Leads tab. */
    private static DashBoardActivity openLeads() {
        // User "1" with country "2", the pair LoginTest shows a login stores in the session.
        DashBoardActivity dashboard = AskingSteps.dashboardAs("1", "2");
        ChatJobSteps.tapBottomBar(dashboard, 2);
        ChatJobSteps.listOf(dashboard, LeadsTabFragment.class);
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        // Clicking the tab's own view takes the same path as a user's tap on the third tab.
        tabs.getTabAt(2).view.performClick();
        return dashboard;
    }
}
