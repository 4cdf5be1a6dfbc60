/*
 * Checks the quick service request dialog that user 2 opens from home. Submitting without a
 * sub-category shows an error on the spinner and adds no lead. After picking Electrical the dialog
 * closes, a toast names the business, and a new last row appears in the server's leads.
 */
package com.app.findurbizness;

import static com.app.findurbizness.AskingSteps.askFromHome;
import static com.app.findurbizness.AskingSteps.dashboardAs;
import static com.app.findurbizness.AskingSteps.error;
import static com.app.findurbizness.AskingSteps.pickSubCategory;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Job 12: a logged-in user asks a business from its page for one of its sub-categories; the
 * request becomes a direct lead of the business's owner.
 */
public class UserRequestTest extends AppTest {

    @Test
    public void userRequestBecomesDirectLeadOfOwner() {
        DashBoardActivity activity = dashboardAs("2", "2");
        View dialog = askFromHome(activity);
        // Lead count before any submit, to prove the refused submit adds nothing and the accepted
        // one adds exactly one.
        int leads = server.store().rows("leads").size();
        dialog.findViewById(R.id.btnServiceRequest).performClick();
        assertEquals("Please select sub category", error((TextView) ((Spinner) dialog.findViewById(R.id.spnSubCategory)).getSelectedView()));
        // Idling runs pending main-looper work, so a request sent by mistake would already show in
        // the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(leads, server.store().rows("leads").size());

        // Searches the sub-categories with "electr" and picks "Electrical".
        pickSubCategory(dialog, "electr", "Electrical");
        dialog.findViewById(R.id.btnServiceRequest).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_quick_service_request") == null);
        assertEquals("Your request was sent to Rapid Plumbing Co", ShadowToast.getTextOfLatestToast());
        List<JsonObject> rows = server.store().rows("leads");
        // The new lead is the last row: type "D", owner "1" rather than the asking user "2", and
        // sub-category "2" for Electrical.
        JsonObject lead = rows.get(rows.size() - 1);
        assertEquals(leads + 1, rows.size());
        assertEquals("D", lead.get("lead_type").getAsString());
        assertEquals("1", lead.get("owner_id").getAsString());
        assertEquals("2", lead.get("user_id").getAsString());
        assertEquals("2", lead.get("sub_category_id").getAsString());
    }
}
