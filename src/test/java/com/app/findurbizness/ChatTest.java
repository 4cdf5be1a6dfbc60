package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.ConversationActivity;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.ChatTabFragment;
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
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("vendor_id"));
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        RecyclerView messages = conversation.findViewById(R.id.recyclerView);
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2);

        int stored = server.store().rows("messages").size();
        conversation.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, server.store().rows("messages").size());

        ((EditText) conversation.findViewById(R.id.txtMessage)).setText("See you at 3.");
        conversation.findViewById(R.id.btnSend).performClick();
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        assertEquals("See you at 3.", AskingSteps.text(AskingSteps.row(messages, 0), R.id.lblMessage));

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
        NetworkInfo connected = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class,
                new Intent().putExtra("vendor_id", "2").putExtra("name", "Omar Khan")).setup().get();
        assertEquals(conversation.getString(R.string.err_msg_no_intenet_connection), ShadowToast.getTextOfLatestToast());

        network.setActiveNetworkInfo(connected);
        server.stop();
        ((EditText) conversation.findViewById(R.id.txtMessage)).setText("See you at 3.");
        conversation.findViewById(R.id.btnSend).performClick();
        waitFor(() -> "Something went wrong, Please try again later!!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(conversation.isFinishing());
    }
}
