/*
 * Shows the services the user has requested as a paged list, with a no-records panel when the
 * first page is empty. Page 1 is requested with the full overlay. When the adapter asks for more
 * while fewer rows are held than total_count, loadMore appends a placeholder row and requests the
 * next page. onSuccess replaces the placeholder with the new rows or, for an empty page, removes
 * it and switches off further loading, while onError stops paging.
 */
package com.app.findurbizness.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.adapter.YourRequestsListAdapter;
import com.app.findurbizness.bean.RequestBean;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class used to show the list of services the user has requested.
 */
public class YourRequestsTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, YourRequestsListAdapter.ItemListener {

    private View view;
    private RecyclerView recyclerView;
    /**
     * The next request asks for this page; only page 1 shows the full-screen overlay.
     */
    private int pageNumber = 1;
    private ArrayList<RequestBean> arrayList = new ArrayList<>();
    private YourRequestsListAdapter adapter;
    private RelativeLayout layoutProgressBar, layoutNoRecords;
    private TextView lblNoRecords;
    /**
     * From the last response's total_count, or 0 when absent, in which case no further page is
     * ever requested.
     */
    private int totalCount = 0;

    public static YourRequestsTabFragment newInstance() {
        return new YourRequestsTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_your_requests_tab, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutNoRecords = view.findViewById(R.id.layoutNoRecords);
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        // Html.fromHtml lets the message carry markup, and SPANNABLE keeps its styled spans.
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_your_request_found)), TextView.BufferType.SPANNABLE);
        // The fragment outlives its view, so a view made again loads its list from page 1 again.
        pageNumber = 1;
        // The list is cleared before the adapter is built so a recreated view starts from an empty
        // list that matches page 1.
        arrayList.clear();
        initializeRecyclerView();
        getRequestData();
    }

    // call api to get data
    private void getRequestData() {
        if (pageNumber == 1) {
            showProgressLayout();
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("page_number", String.valueOf(pageNumber));
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        // "get_my_request_list" is the tag passed back to the callbacks.
        apiRequestResponse.postRequest(getActivity(), "https://backend.example/directory/user/request_list_api", params, this, "get_my_request_list");
    }

    @Override
    public void onSuccess(JsonObject responseObj, String apiName) {
        // get data from response object
        hideProgressLayout();
        totalCount = responseObj.has("total_count") ? responseObj.get("total_count").getAsInt() : 0;
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        List<RequestBean> requestBeans = gson.fromJson(responseObj.getAsJsonArray("data"), new TypeToken<List<RequestBean>>() {
        }.getType());
        AppDebugLog.print("arrayList size : " + requestBeans.size());
        // for load more data
        if (requestBeans.size() > 0 && arrayList.size() > 0) {
            arrayList.remove(arrayList.size() - 1);
            arrayList.addAll(requestBeans);
            adapter.notifyDataChanged();
        }
        // Only the first page reaches here, because every later request starts with the
        // placeholder already in the list.
        if (arrayList.size() == 0) {
            arrayList.addAll(requestBeans);
            adapter.notifyDataChanged();
            if (arrayList.size() == 0) {
                layoutNoRecords.setVisibility(View.VISIBLE);
            }
        }
        // if no more data
        if (requestBeans.size() == 0 && arrayList.size() > 0) {
            // An empty later page means the server has no more rows, so paging is switched off and
            // the placeholder is removed.
            adapter.setMoreDataAvailable(false);
            arrayList.remove(arrayList.size() - 1);
            //remove loading holder
            adapter.notifyDataChanged();
            // Keeps the no-records panel hidden while rows are on screen.
            layoutNoRecords.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(boolean displayMsg, String apiName) {
        hideProgressLayout();
        // Any failure stops further paging for this view.
        adapter.setMoreDataAvailable(false);
        if (arrayList.size() > 0) {
            arrayList.remove(arrayList.size() - 1);
            //remove loading holder
            adapter.notifyDataChanged();
        } else {
            // An empty list means page 1 failed; the panel stays hidden rather than reporting no
            // records.
            layoutNoRecords.setVisibility(View.GONE);
        }
    }

    /* method to show list data in recycler view */
    private void initializeRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new YourRequestsListAdapter(getActivity(), arrayList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The check runs in a posted task, outside the adapter's callback. With totalCount 30 and
        // 10 rows held, 10 < 30 so page 2 is requested; once 30 rows are held it stops.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            // load more data //
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    // load more data
    private void loadMore() {
        // Incremented before the request so that the request asks for the next page.
        pageNumber += 1;
        AppDebugLog.print("In loadMore");
        RequestBean requestBean = new RequestBean();
        // The placeholder carries the loading string as its id and is always last, which is what
        // lets onSuccess and onError remove it by position.
        requestBean.setId(getString(R.string.str_loading));
        arrayList.add(requestBean);
        getRequestData();
        // Notifies only the appended placeholder position.
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    @Override
    public void itemClicked(RequestBean requestBean) {

    }

    private void showProgressLayout() {
        // Fetched on each show so that hideProgressLayout acts on the current view's overlay.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
