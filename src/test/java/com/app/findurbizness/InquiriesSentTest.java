/*
 * Signs in as user 2, opens the inquiries area from the bottom bar, and switches tabs to reach the
 * Inquiry I Sent list. The test checks that each tab title fits whole and that only the selected
 * title uses the accent colour. It then waits for the single inquiry row and checks its fields.
 * From that row, the location icon sends the user's contact details as a message to owner 1, the
 * call icon dials the business, and the chat icon opens a conversation with the owner.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.ConversationActivity;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.InquiryISentTabFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 19: the Inquiry I Sent tab lists the user's inquiries; the user shares contact details with
 * the business (a message to its owner), calls it and opens a chat with its owner.
 */
public class InquiriesSentTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sentInquiryIsListedAndContactDetailsShared() {
        DashBoardActivity dashboard = AskingSteps.dashboardAs("2", "2");
        ChatJobSteps.tapBottomBar(dashboard, 2);
        RecyclerView inquiries = ChatJobSteps.listOf(dashboard, InquiryISentTabFragment.class);
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        // Selecting tab 2 and then tab 1 makes tab 1 the selected tab through a real selection
        // change.
        tabs.getTabAt(2).view.performClick();
        tabs.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] titles = {"Chat", "Inquiry I Sent", "Leads"};
        for (int i = 0; i < 3; i++) {
            // Each tab shows its whole title in its own view, the selected one in the accent colour, on a 320dp screen.
            TextView title = (TextView) tabs.getTabAt(i).getCustomView();
            assertSame(tabs.getTabAt(i).view, title.getParent());
            assertEquals(titles[i], title.getText().toString());
            // Unselected titles use opaque grey 0xFF666666; the selected tab, index 1, uses
            // colorAccent.
            assertEquals(i == 1 ? dashboard.getColor(R.color.colorAccent) : 0xFF666666, title.getCurrentTextColor());
            Layout lines = title.getLayout();
            // The end of the last drawn line, capped at maxLines, must equal the text length, so
            // no part of the title is cut off.
            assertEquals(title.length(), lines.getLineEnd(Math.min(lines.getLineCount(), title.getMaxLines()) - 1));
        }
        waitFor(() -> inquiries.getAdapter().getItemCount() == 1);
        View row = AskingSteps.row(inquiries, 0);
        assertEquals("Rapid Plumbing Co", AskingSteps.text(row, R.id.lblBusinessName));
        assertEquals("Asha Rao", AskingSteps.text(row, R.id.lblName));
        assertEquals("rapid@example.com", AskingSteps.text(row, R.id.lblEmail));

        row.findViewById(R.id.imgLocation).performClick();
        waitFor(() -> "Your contact details were shared with Rapid Plumbing Co".equals(ShadowToast.getTextOfLatestToast()));
        // The shared details are the third stored message, sent to owner 1.
        JsonObject shared = server.store().rows("messages").get(2);
        assertEquals("1", shared.get("to_id").getAsString());
        assertEquals("My contact details: Omar Khan, +971502345678, omar@example.com, Marina Walk, Dubai", shared.get("text").getAsString());

        row.findViewById(R.id.imgCall).performClick();
        // The call icon starts a dial intent whose data is a tel: URI with the business number.
        assertEquals("tel:+971501234567", shadowOf(dashboard).getNextStartedActivity().getDataString());
        row.findViewById(R.id.imgChat).performClick();
        Intent chat = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("vendor_id"));
    }
}
