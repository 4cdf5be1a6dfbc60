/*
 * Robolectric tests of chat, run against the test server. They cover the threads list on the chat
 * tab, ConversationActivity built from the intent a thread tap starts, empty, offline and failed
 * sends, and restoring the tab lists after Back. They also cover the conversation-update
 * broadcast, which reloads the threads from page 1. Holding the lock on server.store() is used to
 * keep the server's answer from arriving until the block ends.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.ConversationActivity;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.ChatTabFragment;
import com.app.findurbizness.fragment.LeadsTabFragment;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 20: the chat tab lists the user's threads; a thread opens ConversationActivity with the
 * other user, a sent message appears there and in the other user's conversation. An empty
 * message is not sent; a failed send leaves the screen open.
 */
public class ChatTest extends AppTest {

    @Test
    public void threadOpensConversationAndSentMessageReachesTheOtherUser() {
        DashBoardActivity dashboard = AskingSteps.dashboardAs("1", "2");
        ChatJobSteps.tapBottomBar(dashboard, 2);
        RecyclerView threads = ChatJobSteps.listOf(dashboard, ChatTabFragment.class);
        waitFor(() -> threads.getAdapter().getItemCount() == 1);
        assertEquals("Omar Khan", AskingSteps.text(AskingSteps.row(threads, 0), R.id.lblTitle));
        assertEquals("Yes, after 3 pm.", AskingSteps.text(AskingSteps.row(threads, 0), R.id.lblMessage));

        AskingSteps.row(threads, 0).performClick();
        // Under Robolectric the tap only records an intent. The test builds the activity from that
        // intent, so its extras reach it unchanged.
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("vendor_id"));
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        RecyclerView messages = conversation.findViewById(R.id.recyclerView);
        // The adapter may still be null before the first answer, so it is checked before its count
        // is read.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2);

        // The message count is noted before the empty send; an unchanged count shows nothing
        // reached the server.
        int stored = server.store().rows("messages").size();
        conversation.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, server.store().rows("messages").size());

        ((EditText) conversation.findViewById(R.id.txtMessage)).setText("See you at 3.");
        conversation.findViewById(R.id.btnSend).performClick();
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        // Row 0 holds the newest message.
        assertEquals("See you at 3.", AskingSteps.text(AskingSteps.row(messages, 0), R.id.lblMessage));

        // Switching the session to user 2 and opening the thread with user 1 checks the message
        // from the receiver's side.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("2", "2");
        ConversationActivity other = Robolectric.buildActivity(ConversationActivity.class,
                new Intent().putExtra("vendor_id", "1").putExtra("name", "Asha Rao")).setup().get();
        RecyclerView received = other.findViewById(R.id.recyclerView);
        waitFor(() -> received.getAdapter() != null && received.getAdapter().getItemCount() == 3);
        assertEquals("See you at 3.", AskingSteps.text(AskingSteps.row(received, 0), R.id.lblMessage));
    }

    @Test
    public void failedSendAfterOpeningOfflineKeepsTheConversation() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("1", "2");
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(manager);
        // The real network info is kept so it can be restored after the activity opens offline.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class,
                new Intent().putExtra("vendor_id", "2").putExtra("name", "Omar Khan")).setup().get();
        assertEquals(conversation.getString(R.string.err_msg_no_intenet_connection), ShadowToast.getTextOfLatestToast());

        network.setActiveNetworkInfo(connected);
        // With the network back but the server down, the send fails on the server call; the
        // activity must stay open.
        server.stop();
        ((EditText) conversation.findViewById(R.id.txtMessage)).setText("See you at 3.");
        conversation.findViewById(R.id.btnSend).performClick();
        waitFor(() -> "Something went wrong, Please try again later!!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(conversation.isFinishing());
    }

    @Test
    public void tabsShowTheirRowsOnceWhenBackComesFromADrawerPage() {
        // A thread and a lead from user 3 are added, so each tab should then hold two rows.
        AskingSteps.call(server, "user/send_message", "user_id", "3", "to_id", "1", "chat_message_content", "Are you free?");
        AskingSteps.call(server, "common_request/sent_lead", "user_id", "3", "vendor_id", "10", "sub_category_id", "1");
        DashBoardActivity dashboard = AskingSteps.dashboardAs("1", "2");
        ChatJobSteps.tapBottomBar(dashboard, 2);
        RecyclerView threads = ChatJobSteps.listOf(dashboard, ChatTabFragment.class);
        RecyclerView leads = ChatJobSteps.listOf(dashboard, LeadsTabFragment.class);
        waitFor(() -> threads.getAdapter().getItemCount() == 2 && leads.getAdapter().getItemCount() == 2);

        // FAQ takes the chat screen's place; Back brings the same screen, and its tab pages, back.
        UserSteps.clickDrawer(dashboard, dashboard.GROUP_FAQ_POSITION, -1);
        // The looper idle after Back runs the pending fragment transaction before the lists are
        // looked up again.
        dashboard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView threadsAgain = ChatJobSteps.listOf(dashboard, ChatTabFragment.class);
        RecyclerView leadsAgain = ChatJobSteps.listOf(dashboard, LeadsTabFragment.class);
        // Waiting until both lists are shown and their progress bars are gone means the counts are
        // read after any reload; two each shows no rows were doubled.
        waitFor(() -> threadsAgain.isShown() && leadsAgain.isShown()
                && ((View) threadsAgain.getParent()).findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE
                && ((View) leadsAgain.getParent()).findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        assertEquals(2, threadsAgain.getAdapter().getItemCount());
        assertEquals("Priya Shah", AskingSteps.text(AskingSteps.row(threadsAgain, 0), R.id.lblTitle));
        assertEquals("Omar Khan", AskingSteps.text(AskingSteps.row(threadsAgain, 1), R.id.lblTitle));
        assertEquals(2, leadsAgain.getAdapter().getItemCount());
    }

    @Test
    public void updateBroadcastReloadsTheThreadsFromPageOne() throws Exception {
        // A fresh user starts with no threads, so the no-records layout shows first.
        String noor = AskingSteps.newUser(server);
        DashBoardActivity dashboard = AskingSteps.dashboardAs(noor, "2");
        ChatJobSteps.tapBottomBar(dashboard, 2);
        RecyclerView threads = ChatJobSteps.listOf(dashboard, ChatTabFragment.class);
        View noRecords = ((View) threads.getParent()).findViewById(R.id.layoutNoRecords);
        waitFor(() -> noRecords.getVisibility() == View.VISIBLE);
        // 21 writers give 21 threads: one full page of 20 plus one row on page 2.
        for (int i = 1; i <= 21; i++) {
            writeTo(noor, i);
        }
        LocalBroadcastManager updates = LocalBroadcastManager.getInstance(dashboard);
        Intent update = new Intent(AppConstants.CONVERSATION_LIST_UPDATE);

        // An update that fails (server down) stops paging; the next one lists page 1 and pages on.
        int port = server.port();
        server.stop();
        updates.sendBroadcastSync(update);
        waitFor(() -> "Something went wrong, Please try again later!!".equals(ShadowToast.getTextOfLatestToast()));
        server.start(port);
        updates.sendBroadcastSync(update);
        waitFor(() -> threads.getAdapter().getItemCount() == 20);
        assertEquals(View.GONE, noRecords.getVisibility());
        AskingSteps.pagesTo(server, threads, 21);

        // An update while page 2 loads: the list empties at once (a scroll finds no stale row), and
        // page 2's late answer is dropped.
        updates.sendBroadcastSync(update);
        waitFor(() -> threads.getAdapter().getItemCount() == 20);
        // While this block holds the lock, the page 2 answer is held back, so the update broadcast
        // lands while that page is still loading.
        synchronized (server.store()) {
            AskingSteps.scrollToEnd(threads);
            assertEquals(21, threads.getAdapter().getItemCount());
            // User 22 writes during the wait and is expected first after the reload.
            writeTo(noor, 22);
            updates.sendBroadcastSync(update);
            threads.scrollBy(0, -400);
            // No children after the scroll shows that the broadcast emptied the list at once.
            assertEquals(0, threads.getChildCount());
        }
        // The wait accepts 20 or more, and the assertion then requires exactly 20. So the late
        // page 2 answer added nothing, even though 22 threads exist.
        waitFor(() -> threads.getAdapter().getItemCount() >= 20);
        assertEquals(20, threads.getAdapter().getItemCount());
        assertEquals("User 22", AskingSteps.text(AskingSteps.row(threads, 0), R.id.lblTitle));
    }

    /** A new user, "User i", writes to the user. */
    private void writeTo(String userId, int i) {
        // The email and mobile are offset by i, so each registration is a distinct user.
        AskingSteps.call(server, "Register/registration_process", "username", "User " + i, "email", "user" + i + "@example.com",
                "password", "secret123", "mobile", String.valueOf(550000000 + i), "mobile_country_code", "2");
        String id = AskingSteps.serverRow(server, "users", "email", "user" + i + "@example.com").get("id").getAsString();
        AskingSteps.call(server, "user/send_message", "user_id", id, "to_id", userId, "chat_message_content", "Hello " + i);
    }
}
