/*
 * Shows a paged list of inquiries the signed-in user has sent, loaded from the backend one page at
 * a time. initialize resets the page number and the list, binds the adapter to that list and
 * requests page 1. When the adapter asks for more rows, loadMore adds a loading placeholder row
 * and requests the next page, and onSuccess replaces that row with the returned items. The adapter
 * reads the same ArrayList that this class edits, so each change is followed by a notify call.
 * Every request passes this fragment as its callback with a tag, and onSuccess and onError branch
 * on that tag.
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
import com.app.findurbizness.adapter.InquiryISentListAdapter;
import com.app.findurbizness.bean.InquiryISentBean;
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

public class InquiryISentTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, InquiryISentListAdapter.ItemListener {

    /**
     * Tags sent with each request and handed back to onSuccess and onError to tell the responses
     * apart.
     */
    private static final String SEND_CONTACT_DETAILS = "send_contact_details";
    private static final String INQUIRY_SENT_LIST = "inquiry_i_sent_list";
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
    private ArrayList<InquiryISentBean> arrayList = new ArrayList<>();
    private InquiryISentListAdapter adapter;

    /**
     * Item total reported by the server; paging stops once the list reaches it. It stays 0 when
     * the response omits it, and then the load-more check never passes.
     */
    private int totalCount = 0;

    public void tabChanged() {
        AppDebugLog.print("Tab Changed");
    }

    public InquiryISentTabFragment() {
    }

    public static InquiryISentTabFragment newInstance() {
        return new InquiryISentTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_inquiry_isent_tab, container, false);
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
        getInquiryData();
    }

    private void getInquiryData() {
        // Only the first page shows the full progress overlay; later pages use the placeholder row
        // as their loading indicator.
        if (pageNumber == 1)
            showProgressLayout();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("page_number", String.valueOf(pageNumber));
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(), "https://backend.example/directory/user/services_sent_inquiry_api", map, InquiryISentTabFragment.this, INQUIRY_SENT_LIST);
    }

    @Override
    public void onSuccess(JsonObject response, String requestTag) {
        hideProgressLayout();
        if (requestTag.equalsIgnoreCase(INQUIRY_SENT_LIST)) {
            totalCount = response.has("total_count") ? response.get("total_count").getAsInt() : 0;
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            List<InquiryISentBean> inquiryBeans = gson.fromJson(response.getAsJsonArray("data"), new TypeToken<List<InquiryISentBean>>() {
            }.getType());
            AppDebugLog.print("arrayList size : " + inquiryBeans.size());
            // A page that arrives while the list already holds rows: the last row is the
            // placeholder, so it is dropped before the items are appended. Example: 10 rows plus
            // the placeholder makes 11; page 2 returns 10 items, giving 10 + 10 = 20 rows.
            if (inquiryBeans.size() > 0 && arrayList.size() > 0) {
                arrayList.remove(arrayList.size() - 1);
                arrayList.addAll(inquiryBeans);
                adapter.notifyDataChanged();
            }
            // First page: the list is empty, so the items go straight in, and if the page itself
            // was empty the no-records panel is shown.
            if (arrayList.size() == 0) {
                arrayList.addAll(inquiryBeans);
                adapter.notifyDataChanged();
                if (arrayList.size() == 0)
                    layoutNoRecords.setVisibility(View.VISIBLE);
            }

            // An empty later page means the server has no more items, so paging is turned off and
            // the placeholder row is removed.
            if (inquiryBeans.size() == 0 && arrayList.size() > 0) {
                adapter.setMoreDataAvailable(false);
                //telling adapter to stop calling load more as no more server data available
                arrayList.remove(arrayList.size() - 1);
                adapter.notifyDataChanged();
            }
        } else {
            // Any other tag, such as the location share, only shows the server's message.
            Utility.showToast(getActivity(), response.get("message").getAsString());
        }
    }

    private void initializeRecyclerView() {
        adapter = new InquiryISentListAdapter(getActivity(), arrayList);
        adapter.setListener(InquiryISentTabFragment.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter calls this when it wants more rows. post runs loadMore on a later
        // main-thread pass, so the list does not change inside the RecyclerView callback that
        // asked. Example: with totalCount 25, a list of 20 rows loads another page, and a list of
        // 25 rows stops.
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
    public void sendLocation(InquiryISentBean bean) {
        showProgressLayout();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        map.put("vendor_id", bean.getVendorId());
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(), "https://backend.example/directory/user/share_your_location", map, InquiryISentTabFragment.this, SEND_CONTACT_DETAILS);
    }

    /**
     * Raises the page number before the request so that getInquiryData sends the next page, and
     * adds the placeholder so that onSuccess has a row to replace.
     */
    private void loadMore() {
        //adding progress view
        pageNumber = pageNumber+1;
        AppDebugLog.print("In loadMore");
        InquiryISentBean bean = new InquiryISentBean();
        bean.setId(getString(R.string.str_loading));
        arrayList.add(bean); //placeholder item, shown as the loading row at the bottom
        getInquiryData();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    @Override
    public void onError(boolean displayMsg, String requestTag) {
        hideProgressLayout();
        if (requestTag.equalsIgnoreCase(INQUIRY_SENT_LIST)) {
            // On a list failure paging is turned off and the last row, the placeholder after
            // loadMore, is removed; a failure of any other request only hides the overlay.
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
        // depends on a show having run first, which the page-1 request in initialize provides.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout()
    {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
