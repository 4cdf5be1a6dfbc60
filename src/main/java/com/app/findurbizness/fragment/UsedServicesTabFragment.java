/*
 * Shows the user's used services as a paged list with a no-records panel, and lets the user add a
 * review to an entry that has none. Pages are requested by user id and page number. When the
 * adapter asks for more and fewer rows are held than the server's total_count, loadMore appends a
 * placeholder row and requests the next page, and onSuccess swaps that placeholder for the new
 * rows. A review opens a dialog aimed at this fragment, whose OK result marks the remembered row
 * as reviewed; arrayList, pageNumber and totalCount are shared by the load, result and scroll
 * paths.
 */
package com.app.findurbizness.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.app.findurbizness.adapter.UsedServicesListAdapter;
import com.app.findurbizness.bean.MyServiceBean;
import com.app.findurbizness.dialog.AddReviewDialogFragment;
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

/**
 * This class used to show Used services list
 */
public class UsedServicesTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, UsedServicesListAdapter.ItemListener {

    /**
     * Request code that ties the review dialog's result to onActivityResult.
     */
    private static final int DIALOG_FRAGMENT = 123;
    private View view;
    private RecyclerView recyclerView;
    /**
     * Page 1 is the first load and the only one that shows the full-screen overlay; later pages
     * show the placeholder row instead.
     */
    private int pageNumber = 1;
    private ArrayList<MyServiceBean> arrayList = new ArrayList<>();
    private UsedServicesListAdapter adapter;
    private RelativeLayout layoutProgressBar, layoutNoRecords;
    private TextView lblNoRecords;
    /**
     * Index of the row whose review dialog is open; the dialog result carries no position, so
     * onActivityResult reads it from here.
     */
    private int selectedPosition = 0;
    /**
     * Taken from the last response's total_count, or 0 when absent, which ends paging because size
     * below 0 never holds.
     */
    private int totalCount = 0;

    public static UsedServicesTabFragment newInstance() {
        return new UsedServicesTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_used_services_tab, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutNoRecords = view.findViewById(R.id.layoutNoRecords);
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        // Html.fromHtml lets the string resource carry markup, and SPANNABLE keeps the resulting
        // styled spans.
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_records)), TextView.BufferType.SPANNABLE);
        // The fragment outlives its view, so a view made again loads its list from page 1 again.
        pageNumber = 1;
        arrayList.clear();
        // The adapter must exist before the request, because onSuccess notifies it.
        initializeRecyclerView();
        getServiceData();
    }

    // call api to get data
    private void getServiceData() {
        if (pageNumber == 1) {
            showProgressLayout();
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("page_number", String.valueOf(pageNumber));
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        // "user_service" is the tag passed back to onSuccess and onError.
        apiRequestResponse.postRequest(getActivity(), "https://backend.example/directory/user/used_service_api", params, this, "user_service");
    }

    @Override
    public void onSuccess(JsonObject responseObj, String apiName) {
        // get data from response object
        hideProgressLayout();
        totalCount = responseObj.has("total_count") ? responseObj.get("total_count").getAsInt() : 0;
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        List<MyServiceBean> myServiceBeans = gson.fromJson(responseObj.getAsJsonArray("data"), new TypeToken<List<MyServiceBean>>() {
        }.getType());
        AppDebugLog.print("arrayList size : " + myServiceBeans.size());
        // Three cases, traced: page 1 with 10 rows finds the list empty, so only the second branch
        // runs and adds them. A later page of 10 finds 11 rows (10 plus the placeholder), so the
        // first branch drops the placeholder and appends, giving 20. An empty later page finds 11
        // rows, so only the third branch runs, switching off load-more and dropping the
        // placeholder.
        if (myServiceBeans.size() > 0 && arrayList.size() > 0) {
            arrayList.remove(arrayList.size() - 1);
            arrayList.addAll(myServiceBeans);
            adapter.notifyDataChanged();
        }
        if (arrayList.size() == 0) {
            arrayList.addAll(myServiceBeans);
            adapter.notifyDataChanged();
            if (arrayList.size() == 0) {
                // Reached only when page 1 came back empty.
                layoutNoRecords.setVisibility(View.VISIBLE);
            }
        }
        if (myServiceBeans.size() == 0 && arrayList.size() > 0) {
            adapter.setMoreDataAvailable(false);
            arrayList.remove(arrayList.size() - 1);
            //remove loading holder
            adapter.notifyDataChanged();
        }
    }


    /* method to show list data in recycler view */
    private void initializeRecyclerView() {
        adapter = new UsedServicesListAdapter(getActivity(), arrayList);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Posting defers the check and the placeholder insert until after the current pass, since
        // RecyclerView rejects change notifications made while it is computing a layout. With
        // totalCount 25, holding 10 rows gives 10 < 25 and page 2 is requested; after page 3 the
        // list holds 25 and loading stops.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            // load more data //
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void addReviewRequest(MyServiceBean myServiceBean, int position) {
        // Any value other than N, in either case, is treated as already reviewed.
        if (myServiceBean.getReviewSubmited().equalsIgnoreCase("N")) {
            selectedPosition = position;
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
            params.put("username", myServiceBean.getName());
            params.put("email", myServiceBean.getEmail());
            params.put("vendor_id", myServiceBean.getVendorId());
            params.put("sub_category_id", myServiceBean.getSubCategoryId());
            params.put("request_id", myServiceBean.getId());

            AddReviewDialogFragment dialogFragment = AddReviewDialogFragment.newInstance(params, myServiceBean.getImageIcone(), myServiceBean.getName());
            // The target fragment lets the dialog hand its result to onActivityResult here under
            // DIALOG_FRAGMENT.
            dialogFragment.setTargetFragment(this, DIALOG_FRAGMENT);
            dialogFragment.show(getFragmentManager(), "dialog_add_review");
        } else {
            Utility.showToast(getActivity(), "Review already submitted");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DIALOG_FRAGMENT && resultCode == Activity.RESULT_OK) {
            // The row is updated in place instead of being fetched again, so it shows as reviewed
            // at once.
            arrayList.get(selectedPosition).setReviewSubmited("Y");
            adapter.notifyDataChanged();
        }
    }

    // load more data
    private void loadMore() {
        // Incremented before the request so that the request asks for the next page.
        pageNumber += 1;
        AppDebugLog.print("In loadMore");
        // The placeholder's id holds the loading string; it stays the last element, and onSuccess
        // and onError drop it by removing the last element.
        MyServiceBean myServiceBean = new MyServiceBean();
        myServiceBean.setId(getString(R.string.str_loading));
        arrayList.add(myServiceBean);
        getServiceData();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    @Override
    public void onError(boolean displayMsg, String apiName) {
        hideProgressLayout();
        // Any failure stops paging for this view. The list is non-empty only when a later page
        // failed, and then its last element is the placeholder.
        adapter.setMoreDataAvailable(false);
        if (arrayList.size() > 0) {
            arrayList.remove(arrayList.size() - 1);
            //remove loading holder
            adapter.notifyDataChanged();
        }
    }

    private void showProgressLayout() {
        // Fetched on each show so hideProgressLayout always acts on the current view's overlay.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
