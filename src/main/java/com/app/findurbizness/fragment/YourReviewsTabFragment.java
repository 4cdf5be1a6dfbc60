/*
 * Shows the signed-in user's reviews as a paged list. The first page is requested when the view is
 * created. Further pages are requested when the adapter asks for more and fewer rows are held than
 * the server's total_count. arrayList is shared with the adapter, so each change to it is followed
 * by a notify call. Before a next page is requested, a loading placeholder is appended; onSuccess
 * and onError then take the last entry off again, so that placeholder must still be last when the
 * response arrives.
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
import com.app.findurbizness.adapter.YourReviewsListAdapter;
import com.app.findurbizness.bean.ReviewBean;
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
 * This Fragment used for showing user reviews
 */
public class YourReviewsTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, YourReviewsListAdapter.ItemListener {
   private View view;
    private RelativeLayout layoutNoRecords, layoutProgressBar;
    private RecyclerView recyclerView;
    private TextView lblNoRecords;
    /**
     * Page to request next. initialize resets it to 1 and only loadMore raises it.
     */
    private int pageNumber = 1;
    private ArrayList<ReviewBean> arrayList = new ArrayList<>();
    private YourReviewsListAdapter adapter;
    /**
     * Server's total row count from the latest response, or 0 when absent; with 0 the load-more
     * check never passes, so no further page is requested.
     */
    private int totalCount = 0;


    public static YourReviewsTabFragment newInstance() {
        return new YourReviewsTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_your_review_tab, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutNoRecords = view.findViewById(R.id.layoutNoRecords);
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        // The string resource is parsed as HTML so its markup shows as styled text.
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_your_reviews_found)), TextView.BufferType.SPANNABLE);

        // The fragment outlives its view, so a view made again loads its list from page 1 again.
        pageNumber = 1;
        arrayList.clear();
        initializeRecyclerView();
        getReviewData();
    }

    //get review list data from server
    private void getReviewData() {
        // Only the first page covers the screen with the progress layout; later pages show the
        // placeholder row instead.
        if (pageNumber == 1) {
            showProgressLayout();
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        hashMap.put("page_number", String.valueOf(pageNumber));
        // The call is asynchronous, so onSuccess or onError runs later with request code
        // my_review_list, except that with no connection onError runs before this returns.
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/directory/user/my_review_list_api", hashMap, this, "my_review_list");
    }

    // Request completion callback on sucessfull response
    @Override
    public void onSuccess(JsonObject response, String requestCode) {
        hideProgressLayout();
        // A missing total_count leaves 0, which stops all later load-more requests.
        totalCount = response.has("total_count") ? response.get("total_count").getAsInt() : 0;
        GsonBuilder builder = new GsonBuilder();
        // Gson reads any Date fields of ReviewBean with this pattern.
        builder.setDateFormat("MMM dd, yyyy hh:mm:ss a");
        Gson gson = builder.create();
        List<ReviewBean> reviewBeans;
        reviewBeans = gson.fromJson(response.getAsJsonArray("data"), new TypeToken<List<ReviewBean>>() {
        }.getType());
        AppDebugLog.print("arrayList size : " + reviewBeans.size());
        // Example: 10 rows plus the placeholder make 11 entries; a next page of 10 removes the
        // placeholder and appends, giving 20.
        if (reviewBeans.size() > 0 && arrayList.size() > 0) {
            // drop the loading placeholder before appending the next page
            arrayList.remove(arrayList.size() - 1);
            arrayList.addAll(reviewBeans);
            adapter.notifyDataChanged();
        }
        // First page: the empty list takes the whole page, and if that page is empty too, the
        // no-records layout is shown.
        if (arrayList.size() == 0) {
            arrayList.addAll(reviewBeans);
            adapter.notifyDataChanged();
            if (arrayList.size() == 0) {
                layoutNoRecords.setVisibility(View.VISIBLE);
            }
        }
        // A later page that comes back empty marks the end: load-more is switched off and the
        // placeholder removed, e.g. 21 entries become 20.
        if (reviewBeans.size() == 0 && arrayList.size() > 0) {
            adapter.setMoreDataAvailable(false);
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyDataChanged();
        }
    }


    @Override
    public void onError(boolean displayMsg, String requestCode) {
        hideProgressLayout();
        // Any error stops further paging. On a later page the last entry, the placeholder, is
        // removed; after a first-page error the list is empty and nothing is removed.
        adapter.setMoreDataAvailable(false);
        if (arrayList.size() > 0) {
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyDataChanged();
        }
    }


    private void initializeRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new YourReviewsListAdapter(getActivity(), arrayList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Posting defers loadMore until the RecyclerView finishes its current pass, so the list is
        // not changed inside the adapter callback. The size check stops paging once all rows are
        // held, e.g. 20 of a total_count of 20.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));
        recyclerView.setAdapter(adapter);
    }


    private void loadMore() {
        // Raised before the request so getReviewData sends the next page and skips the full-screen
        // progress layout.
        pageNumber = pageNumber + 1;
        AppDebugLog.print("In loadMore");
        ReviewBean reviewBean = new ReviewBean();
        // The placeholder is a bean whose id is the loading text; the response callbacks remove it
        // as the last entry.
        reviewBean.setId(getString(R.string.str_loading));
        arrayList.add(reviewBean);
        getReviewData();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * Required by the adapter's ItemListener; this screen does nothing on it.
     */
    @Override
    public void searchItemClicked() {

    }

    /**
     * Function for show progress layout on screen
     */
    private void showProgressLayout() {
        // The view is looked up only here, so hideProgressLayout depends on this having run first;
        // the page-1 request made in initialize ensures that.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Function for hide progress layout on screen
     */
    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
