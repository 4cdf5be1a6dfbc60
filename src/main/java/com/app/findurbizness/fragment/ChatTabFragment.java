/*
 * Shows the user's chats as a list that loads page by page. The first page is requested when the
 * view is made. When the adapter asks for more and fewer rows are held than the server's
 * total_count, loadMore appends a loading row and asks for the next page, and onSuccess swaps that
 * row for the results. Every request is tagged "chat" plus updateCount; an update broadcast, heard
 * only while the fragment is resumed, raises the count, clears the list and starts again from page
 * 1, so replies carrying an older tag are ignored.
 */
package com.app.findurbizness.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.adapter.ChatListAdapter;
import com.app.findurbizness.bean.ChatBean;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, ChatListAdapter.ItemListener {

    private View view;
    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar, layoutNoRecords;
    private TextView lblNoRecords;
    private ChatListAdapter adapter;
    /**
     * 1-based page sent as "page_number"; loadMore raises it before each request and a reset sets
     * it back to 1.
     */
    private int pageNumber = 1;
    private ArrayList<ChatBean> arrayList = new ArrayList<>();
    private ChatFragment chatFragment;
    /**
     * Total taken from the latest reply, 0 if the field is missing; load-more only fires while the
     * list is shorter than this.
     */
    private int totalCount = 0;
    // Counts the update broadcasts; each list request is tagged with the count when it is sent.
    private int updateCount = 0;

    public static ChatTabFragment newInstance() {
        return new ChatTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat_tab, container, false);
        AppDebugLog.print("onCreateView:");
        initialize();
        return view;
    }

    private void initialize() {
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutNoRecords = view.findViewById(R.id.layoutNoRecords);
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_records)), TextView.BufferType.SPANNABLE);
        intentFilter = new IntentFilter("com.app.findurbizness.update.conversationlist");
        // Created here but registered only in onResume, which runs after onCreateView, so both
        // fields are set before use.
        br = new UpdateBroadcastReceiver();
        // The fragment outlives its view, so a view made again loads its list from page 1 again.
        pageNumber = 1;
        arrayList.clear();
        initializeRecyclerView();
        getChatData();
    }

    private void getChatData() {
        // Only the first page covers the screen with the progress overlay; later pages show the
        // loading row instead.
        if (pageNumber == 1)
            showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("page_number", String.valueOf(pageNumber));
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        // For example after two update broadcasts the tag is "chat2", and the callbacks drop any
        // reply tagged "chat0" or "chat1".
        apiRequestResponse.postRequest(getActivity(), "https://backend.example/directory/user/chat_list_api", params, this, "chat" + updateCount);
    }

    @Override
    public void onSuccess(JsonObject result, String requestTag) {
        // A reply to a request sent before the last update broadcast belongs to the old list.
        if (!requestTag.equals("chat" + updateCount))
            return;
        hideProgressLayout();
        totalCount = result.has("total_count") ? result.get("total_count").getAsInt() : 0;
        JsonArray resultArray = result.getAsJsonArray("data");
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        Type type = new TypeToken<List<ChatBean>>() {
        }.getType();
        List<ChatBean> chatBeans = gson.fromJson(resultArray, type);
        AppDebugLog.print("arrayList size : " + chatBeans.size());

        // the last item is the loading placeholder added by loadMore
        if (chatBeans.size() > 0 && arrayList.size() > 0) {
            // For example with 10 chats plus the loading row, a page of 10 removes the row and
            // leaves 20 chats.
            arrayList.remove(arrayList.size() - 1);
            arrayList.addAll(chatBeans);
            adapter.notifyDataChanged();
        }

        // This branch is reached when the list was empty, on the first page or after a broadcast
        // reset. Otherwise the branch above has already filled the list. If the page was also
        // empty, the no-records view is shown; otherwise it is hidden.
        if (arrayList.size() == 0) {
            arrayList.addAll(chatBeans);
            adapter.notifyDataChanged();
            layoutNoRecords.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
        }

        // An empty page after loadMore means the end: load-more is switched off and the loading
        // row removed. An empty first page skips this, as the list is still empty.
        if (chatBeans.size() == 0 && arrayList.size() > 0) {
            adapter.setMoreDataAvailable(false);
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyDataChanged();
        }
    }

    private void initializeRecyclerView() {
        adapter = new ChatListAdapter(getActivity(), arrayList);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setLoadMoreListener(() -> {
            // Posting runs loadMore after the RecyclerView's current pass, since adapter changes
            // made while it is laying out or binding are rejected.
            recyclerView.post(() -> {
                // The size is read when the posted task runs; with totalCount 0, before any reply,
                // nothing is loaded.
                if (arrayList.size() < totalCount)
                    loadMore();
            });
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadMore() {
        pageNumber++;
        AppDebugLog.print("In loadMore");
        ChatBean loadingDataBean = new ChatBean();
        // The id set to the loading text marks the row; onSuccess and onError take the last list
        // item to be this row.
        loadingDataBean.setId(getString(R.string.str_loading));
        arrayList.add(loadingDataBean);
        getChatData();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    @Override
    public void onError(boolean displayMsg, String requestTag) {
        if (!requestTag.equals("chat" + updateCount))
            return;
        hideProgressLayout();
        // After a failure load-more stays off for this adapter until an update broadcast turns it
        // back on; on a failed first page the list is empty and nothing is removed.
        adapter.setMoreDataAvailable(false);
        if (arrayList.size() > 0) {
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void itemClicked(ChatBean chatBean) {
    }

    private IntentFilter intentFilter;
    private BroadcastReceiver br;

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts sent while the fragment is paused are missed, so the list is not reset by
        // them.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(br, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(br);
    }

    /**
     * Reloads from page 1. Clearing the list first makes onSuccess take the empty-list branch and
     * replace the contents; replies still due for the old list are dropped, and paging starts again.
     */
    public class UpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppDebugLog.print("vendor id from notification : " + intent.getStringExtra("user_id"));
            // Raised before getChatData so the new request carries the new tag and replies to
            // requests already sent are dropped.
            updateCount++;
            arrayList.clear();
            adapter.notifyDataChanged();
            // Turns load-more back on after an error or the end of the list had switched it off.
            adapter.setMoreDataAvailable(true);
            pageNumber = 1;
            getChatData();
        }
    }

    private void showProgressLayout() {
        // hideProgressLayout uses the field set here; every view starts at page 1, so this runs
        // before any callback hides it.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    /**
     * Called by ChatFragment when this tab is chosen; it only logs.
     */
    public void tabChanged() {
        AppDebugLog.print("Tab Changed");
    }
}
