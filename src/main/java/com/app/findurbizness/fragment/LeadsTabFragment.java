/*
 * Shows a paged list of leads for the signed-in user and lets the user ask for a review, delete a
 * lead or send an email about it. initialize resets the page number and the list, binds the
 * adapter to that list and requests page 1. When the adapter asks for more rows, loadMore adds a
 * loading placeholder and requests the next page, and onSuccess replaces the placeholder with the
 * new items. Every request passes this fragment as its callback with a tag, and onSuccess branches
 * on that tag to merge a page, drop a deleted row or just report the server's message. The adapter
 * reads the same ArrayList this class edits, so each change is followed by a notify call.
 */
package com.app.findurbizness.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.adapter.LeadsListAdapter;
import com.app.findurbizness.bean.LeadsBean;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeadsTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, LeadsListAdapter.ItemListener {

    /**
     * Tags sent with each request and handed back to onSuccess and onError to tell the responses
     * apart.
     */
    private static final String LEAD_LIST = "lead_list";
    private static final String LEAD_REVIEW_REQUEST = "lead_review_request";
    /**
     * DELETE_LEAD and SEND_MAIL are also sent as the action_type value by sendLeadActionRequest,
     * so their text is part of the request body.
     */
    private static final String DELETE_LEAD = "delete_lead";
    private static final String SEND_MAIL = "sende_email";

    private View view;
    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar, layoutNoRecords;
    private TextView lblNoRecords;

    /**
     * Next page to request; reset to 1 in initialize and raised by one in each loadMore.
     */
    private int pageNumber = 1;
    /**
     * Backing list shared with the adapter; while a later page is loading, its last element is the
     * placeholder row that loadMore added.
     */
    private ArrayList<LeadsBean> arrayList = new ArrayList<>();
    private LeadsListAdapter adapter;
    /**
     * Row chosen for deletion; deleteLead sets it and a DELETE_LEAD success removes that row, so
     * only one pending deletion is tracked at a time.
     */
    private int selectedPosition = 0;
    /**
     * Item total reported by the server; it stays 0 when the response omits it, and then no
     * further pages load.
     */
    private int totalCount = 0;

    public void tabChanged() {
        AppDebugLog.print("Tab Changed");
    }

    public static LeadsTabFragment newInstance() {
        return new LeadsTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_leads_tab, container, false);
        AppDebugLog.print("onCreateView:");
        initialize();
        return view;
    }

    private void initialize() {
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutNoRecords = view.findViewById(R.id.layoutNoRecords);
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_records)), TextView.BufferType.SPANNABLE);
        // The fragment outlives its view, so a view made again loads its list from page 1 again.
        pageNumber = 1;
        arrayList.clear();
        initializeRecyclerView();
        getLeadData();
    }

    private void getLeadData() {
        // Only the first page shows the full overlay; later pages show the placeholder row
        // instead.
        if (pageNumber == 1)
            showProgressLayout();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("page_number", String.valueOf(pageNumber));
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(), "https://backend.example/directory/user/services_request_api", map, LeadsTabFragment.this, LEAD_LIST);
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        hideProgressLayout();
        if (requestTag.equalsIgnoreCase(LEAD_LIST)) {
            totalCount = response.has("total_count") ? response.get("total_count").getAsInt() : 0;
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            List<LeadsBean> leadsBeans = gson.fromJson(response.getAsJsonArray("data"), new TypeToken<List<LeadsBean>>() {
            }.getType());
            AppDebugLog.print("arrayList size : " + leadsBeans.size());
            // Later page: the last row is the placeholder, so it is dropped before the new items
            // are appended. Example: 10 rows plus the placeholder makes 11; a 10-item page gives
            // 20 rows.
            if (leadsBeans.size() > 0 && arrayList.size() > 0) {
                arrayList.remove(arrayList.size() - 1);
                arrayList.addAll(leadsBeans);
                adapter.notifyDataChanged();
            }
            // First page: the list is empty, so the items go straight in, and if none came back
            // the no-records panel is shown.
            if (arrayList.size() == 0) {
                arrayList.addAll(leadsBeans);
                adapter.notifyDataChanged();
                if (arrayList.size() == 0)
                    layoutNoRecords.setVisibility(View.VISIBLE);
            }

            // An empty later page means the end of the data, so paging is turned off and the
            // placeholder is removed.
            if (leadsBeans.size() == 0 && arrayList.size() > 0) {
                adapter.setMoreDataAvailable(false);
                //telling adapter to stop calling load more as no more server data available
                arrayList.remove(arrayList.size() - 1);
                adapter.notifyDataChanged();
            }
        } else if (requestTag.equalsIgnoreCase(DELETE_LEAD)) {
            Utility.showToast(getActivity(), response.get("message").getAsString());
            // Removes the row whose position deleteLead stored before the confirmation dialog.
            arrayList.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        } else {
            // Review-request and email replies only show the message and redraw the list.
            Utility.showToast(getActivity(), response.get("message").getAsString());
            adapter.notifyDataSetChanged();
        }
    }

    private void initializeRecyclerView() {
        adapter = new LeadsListAdapter(getActivity(), arrayList);
        adapter.setListener(LeadsTabFragment.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Called by the adapter when more rows are wanted; post runs loadMore on a later
        // main-thread pass, outside the RecyclerView callback, and only while the list is shorter
        // than totalCount.
        adapter.setLoadMoreListener(() -> {
            recyclerView.post(() -> {
                if (arrayList.size() < totalCount) {
                    loadMore();
                }
            });
        });

        //add the adapter to the recycler view
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void itemClicked(LeadsBean bean) {
    }

    @Override
    public void reviewRequest(LeadsBean bean) {
        showProgressLayout();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", bean.getUserId());
        map.put("vendor_id", bean.getVendorId());
        map.put("lead_id", bean.getId());
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(), "https://backend.example/directory/user/vendor_review_request_user", map, LeadsTabFragment.this, LEAD_REVIEW_REQUEST);
    }

    @Override
    public void deleteLead(LeadsBean bean, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        Utility.showConfirmationAlert(getActivity(), "Are sure to you want to delete this lead?", (dialog, which) ->
        {
            sendLeadActionRequest(bean, DELETE_LEAD);
        });
    }

    @Override
    public void sendEmail(LeadsBean bean) {
        sendLeadActionRequest(bean, SEND_MAIL);
    }

    /**
     * Shared by delete and email: requestTag is sent as action_type and also used as the response
     * tag, so the server action and the onSuccess branch always match.
     */
    private void sendLeadActionRequest(LeadsBean bean, String requestTag) {
        showProgressLayout();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("vendor_id", bean.getVendorId());
        map.put("lead_id", bean.getId());
        map.put("action_type", requestTag);
        map.put("lead_type", bean.getLeadType());
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(), "https://backend.example/directory/user/lead_action", map, LeadsTabFragment.this, requestTag);
    }

    /**
     * Raises the page number before the request so that getLeadData asks for the next page, and
     * adds the placeholder so that onSuccess has a row to replace.
     */
    private void loadMore() {
        //adding progress view
        pageNumber = pageNumber+1;
        AppDebugLog.print("In loadMore");
        LeadsBean bean = new LeadsBean();
        bean.setId(getString(R.string.str_loading));
        arrayList.add(bean); //placeholder item, shown as the loading row at the bottom
        getLeadData();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    @Override
    public void onError(boolean displayMsg, String requestTag) {
        hideProgressLayout();
        if (requestTag.equalsIgnoreCase(LEAD_LIST)) {
            // On a list failure paging is turned off and the last row, the placeholder after
            // loadMore, is removed; failed lead actions only hide the overlay.
            adapter.setMoreDataAvailable(false);
            //telling adapter to stop calling load more as no more server data available
            if (arrayList.size() > 0) {
                arrayList.remove(arrayList.size() - 1);
                adapter.notifyDataChanged();
            }
        }
    }

    private void showProgressLayout()
    {
        // Looked up on each show so the field points into the current view; hideProgressLayout
        // depends on at least one show having run, which the page-1 request in initialize
        // provides.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout()
    {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
