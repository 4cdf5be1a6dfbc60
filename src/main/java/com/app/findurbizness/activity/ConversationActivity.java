/*
 * Shows the chat thread between the logged-in user and one vendor and lets the user post new
 * messages to it. On creation it reads the vendor id and display name from the launching intent,
 * builds the toolbar, and posts a conversation-list request. Both network calls report back
 * through onSuccess and onError, told apart by a tag string, so one callback pair serves both
 * requests. Each parsed list replaces arrayList and gets a fresh adapter, and a successful send
 * reloads the whole list. While the screen is resumed, a local broadcast can switch vendorId to
 * another user and reload.
 */
package com.app.findurbizness.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.adapter.ConversationListAdapter;
import com.app.findurbizness.bean.ConversationBean;
import com.app.findurbizness.bean.ConversationParentBean;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.ConnectionDetector;
import com.app.findurbizness.utility.SessionManager;
import com.app.findurbizness.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationActivity extends AppCompatActivity implements ConversationListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks {

    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar;
    private TextView lblLoading, lblNoRecordsFound;
    /**
     * These tags are passed with each postRequest and matched in the onSuccess switch, so a
     * response is routed by the tag string it was sent with.
     */
    private static final String CONVERSATION_LIST = "conversation_list";
    private static final String SEND_MESSAGE = "send_message";

    private List<ConversationBean> arrayList = new ArrayList<>();
    private ConversationListAdapter adapter;
    private int deletedMessagePosition = -1, pageNumber = 1;

    private SessionManager session;

    private EditText txtMessage;
    private ImageView btnSend, imgOtherUserProfile;

    /**
     * The empty defaults are overwritten in initialize; getStringExtra returns null when the
     * launching intent lacks the extra.
     */
    private String vendorId = "", userName = "";

    private BroadcastReceiver br;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        initialize();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setDisplayOptions replaces all display flags, so only the custom view shows and the
        // default title and home button do not.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        View view = getSupportActionBar().getCustomView();

        ImageView btnBack = view.findViewById(R.id.btnBack);
        ImageView btnUser = view.findViewById(R.id.btnUser);
        TextView title = view.findViewById(R.id.title);

        // The layout's own back button is hidden because the toolbar's navigation icon, set below,
        // closes the screen instead.
        btnBack.setVisibility(View.GONE);
        btnUser.setVisibility(View.INVISIBLE);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText(userName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so update broadcasts sent
        // while the screen is hidden are not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(br, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(br);
    }

    private void initialize() {

        userName = getIntent().getStringExtra("name");
        vendorId = getIntent().getStringExtra("vendor_id");
        AppDebugLog.print("Vendor ID & Vendor Name : " + vendorId + " : " + userName);

        // setToolbar reads userName for the title, so the intent extras must be read before it is
        // called.
        setToolbar();

        // Only local broadcasts carrying exactly this action reach UpdateBroadcastReceiver.
        intentFilter = new IntentFilter("com.app.findurbizness.update.conversationlist");
        br = new UpdateBroadcastReceiver();

        btnSend = findViewById(R.id.btnSend);
        txtMessage = findViewById(R.id.txtMessage);

        btnSend.setOnClickListener(v -> {
            // Only an empty field is rejected; text made only of spaces still gets sent.
            if (txtMessage.getText().length() > 0) {
                sendMessageRequest(txtMessage.getText().toString());
            } else {
                Utility.showToast(ConversationActivity.this, "Please enter message");
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        lblNoRecordsFound = findViewById(R.id.lblNoRecordsFound);
        lblNoRecordsFound.setVisibility(View.GONE);

        getConversionList();
    }

    private void getConversionList() {
        lblNoRecordsFound.setVisibility(View.GONE);
        if (!ConnectionDetector.isConnectingToInternet(ConversationActivity.this)) {
            Utility.showToast(ConversationActivity.this, getString(R.string.err_msg_no_intenet_connection));
            return;
        }
        // Only this method looks up layoutProgressBar; hideProgressLayout skips it until then.
        showProgressLayout();

        Map<String, String> params = new HashMap<>();
        // Both requests identify the sender by the "User_id" entry of the session data and the
        // other party by vendorId.
        params.put("user_id", ApplicationData.sessionManager.getUserData("User_id"));
        params.put("to_id", vendorId);

        // Only the parameter values are logged, not their keys.
        for (String value : params.values()) {
            AppDebugLog.print("params : " + value + "\n");
        }
        new ApiRequestResponse().postRequest(ConversationActivity.this, "https://backend.example/directory/user/conversation_list_api", params, ConversationActivity.this, CONVERSATION_LIST);
    }

    private void sendMessageRequest(String message) {
        if (!ConnectionDetector.isConnectingToInternet(ConversationActivity.this)) {
            Utility.showToast(ConversationActivity.this, getString(R.string.err_msg_no_intenet_connection));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("to_id", vendorId);
        params.put("user_id", ApplicationData.sessionManager.getUserData("User_id"));
        params.put("chat_message_content", message);

        // Unlike the list request, sending shows no progress layout, and the tag routes the reply
        // to the SEND_MESSAGE branch.
        new ApiRequestResponse().postRequest(ConversationActivity.this, "https://backend.example/directory/user/send_message", params, this, SEND_MESSAGE);
    }

    @Override
    public void onSuccess(JsonObject object, String tag) {
        switch (tag) {
            case CONVERSATION_LIST:
                hideProgressLayout();

                // When "data" arrives as a JSON array rather than an object, no thread is parsed
                // and the activity closes instead.
                if (object.get("data") instanceof JsonArray) {
                    finish();
                } else {

                    // Date fields in the conversation beans are parsed with this pattern:
                    // abbreviated month, day, year, 12-hour time and an AM/PM marker.
                    Gson gson = new GsonBuilder()
                            .setDateFormat("MMM dd, yyyy hh:mm:ss a").create();

                    ConversationParentBean conversationParentBean = gson.fromJson(object.getAsJsonObject("data"), ConversationParentBean.class);
                    initializeRecyclerView(conversationParentBean);
                }
                break;

            case SEND_MESSAGE:
                AppDebugLog.print("Message sent");
                // The input is cleared once the message is sent, so a failed send keeps the text.
                txtMessage.setText("");
                // Reloading the full list after a send is how the new message appears; no item is
                // inserted locally.
                getConversionList();
                break;
        }
    }

    @Override
    public void onError(boolean displayMsg, String tag) {
        // The empty-state label is shown on error only if no messages were loaded earlier, so a
        // failed refresh keeps the existing thread visible.
        hideProgressLayout();
        if (arrayList.size() == 0)
            setVisibilityNoRecordsFound();
    }

    private void initializeRecyclerView(ConversationParentBean conversationList) {
        // Both users' photo URLs are handed to the adapter, which shows them beside the matching
        // messages.
        String fromUserURL = conversationList.getFromUser().getProfilePhoto();
        String toUserURL = conversationList.getToUser().getProfilePhoto();

        // The previous list is emptied before arrayList is pointed at the newly parsed list.
        arrayList.clear();

        arrayList = conversationList.getConversationList();
        // An empty thread shows the "no records" label and returns before any adapter is built or
        // attached.
        if (arrayList.size() == 0 || arrayList.isEmpty()) {
            setVisibilityNoRecordsFound();
            return;
        }

        // Ordering comes from ConversationBean's own compareTo.
        Collections.sort(arrayList);

        adapter = new ConversationListAdapter(this, arrayList, fromUserURL, toUserURL);
        adapter.setListener(this);
        // With reverse layout, position 0 is drawn at the bottom, and stack-from-end keeps a short
        // list pinned there, as in a chat view.
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);

        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);

        recyclerView.setAdapter(adapter);

        // After sorting, item 0 sits at the bottom, so scrolling to position 0 brings the newest
        // end of the sorted list into view.
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onItemClick(ConversationBean conversationBean) {

    }

    /**
     * The list size is checked again here, so a caller that runs when items are present hides the
     * label instead of showing it.
     */
    private void setVisibilityNoRecordsFound() {
        if (arrayList.size() == 0)
            lblNoRecordsFound.setVisibility(View.VISIBLE);
        else
            lblNoRecordsFound.setVisibility(View.GONE);
    }

    private void showProgressLayout() {
        // The views are looked up each time this runs; before the first call layoutProgressBar
        // stays null.
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        lblLoading = findViewById(R.id.lblLoading);

        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        // The null check covers an error or response that arrives before showProgressLayout has
        // ever run.
        if (layoutProgressBar != null) {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * As an inner class it writes the activity's vendorId and arrayList directly.
     */
    public class UpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppDebugLog.print("vendor id from notification : " + intent.getStringExtra("user_id"));
            // The "user_id" extra of the broadcast replaces vendorId, so every later load or send
            // targets that user.
            vendorId = intent.getStringExtra("user_id");
            arrayList.clear();
            getConversionList();
        }
    }
}
