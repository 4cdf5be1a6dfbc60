/*
 * Shows the services listed for the session's user id as a paged list, and lets each row be
 * deleted, highlighted, edited or opened. getServiceData posts one page request, and onSuccess or
 * onError merges the reply into arrayList, the same list object the adapter was given, so each
 * change is followed by an adapter notify. Further pages come from the adapter's load-more
 * callback through loadMore, which appends a placeholder row that the next reply strips off.
 * Delete and highlight replies come back through the same onSuccess, told apart by request name,
 * and act on the row saved in selectedPosition.
 */
package com.app.findurbizness.fragment;

import android.content.DialogInterface;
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
import com.app.findurbizness.adapter.ListedServicesListAdapter;
import com.app.findurbizness.bean.MyServiceBean;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.SessionManager;
import com.app.findurbizness.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListedServicesTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, ListedServicesListAdapter.ItemListener {

    /**
     * Request names are sent with each post and matched case-insensitively in onSuccess and
     * onError to tell the replies apart.
     */
    private static final String HIGHLIGHT_BUSINESS_REQUEST = "highlight_business_request";
    private static final String DELETE_BUSINESS_REQUEST = "delete_business";
    private static final String GET_BUSINESS_LIST = "get_business_list";
    private View view;
    private RelativeLayout layoutProgressBar;
    private RecyclerView recyclerView;
    private ListedServicesListAdapter adapter;
    /**
     * This is the page to request next. Page 1 shows the full-screen progress layout; later pages
     * rely on the placeholder row instead.
     */
    private int pageNumber = 1;
    private ArrayList<MyServiceBean> arrayList = new ArrayList<>();
    /**
     * Row of the latest delete or highlight request. onSuccess reads it back to change that row,
     * so it must still point at the same row when the reply arrives.
     */
    private int selectedPosition = 0;
    /**
     * The server's total_count from the last list reply, or 0 when absent. The load-more callback
     * only fetches while the list is shorter than this, so 0 stops paging.
     */
    private int totalCount = 0;
    private TextView lblNoRecords;
    private RelativeLayout layoutNoRecords;

    public static ListedServicesTabFragment newInstance() {
        return new ListedServicesTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_listed_services_tab, container, false);
        initialize();

        return view;
    }

    /**
     * Resetting to page 1 and emptying the list makes the next response go through the empty-list
     * branch in onSuccess. Paging starts again.
     */
    public void refreshData() {
        pageNumber = 1;
        arrayList.clear();
        adapter.notifyDataChanged();
        // Turns the load-more callback back on after an empty page or an error turned it off.
        adapter.setMoreDataAvailable(true);
        getServiceData();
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

        getServiceData();
    }

    private void getServiceData() {

        if (pageNumber == 1) {
            showProgressLayout();
        }

        SessionManager session = new SessionManager(getActivity());

        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("page_number", String.valueOf(pageNumber));
        params.put("country_code", session.getUserData("COUNTRY_CODE"));
        params.put("country_id", session.getUserData("country_id"));

        // The reply comes back into onSuccess or onError with GET_BUSINESS_LIST as apiName.
        new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/directory/user/list_service_api", params, this, GET_BUSINESS_LIST);
    }

    @Override
    public void onSuccess(JsonObject object, String apiName) {
        // Each reply hides the progress layout, including replies for later pages that never
        // showed it.
        hideProgressLayout();

        if (apiName.equalsIgnoreCase(DELETE_BUSINESS_REQUEST)) {
            // Removes the row saved by sendDeleteRequest; the reply's content is not read.
            arrayList.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        } else if (apiName.equalsIgnoreCase(GET_BUSINESS_LIST)) {

            totalCount = object.has("total_count") ? object.get("total_count").getAsInt() : 0;

            // Date fields in the service beans are parsed with this pattern.
            Gson gson = new GsonBuilder()
                    .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                    .create();
            // This local list holds only the new page. this.arrayList is the list the adapter
            // shows.
            List<MyServiceBean> arrayList = gson.fromJson(object.getAsJsonArray("data"), new TypeToken<List<MyServiceBean>>() {
            }.getType());

            AppDebugLog.print("arrayList size : " + arrayList.size());

            // On later pages the list ends with the placeholder from loadMore, so the last entry
            // is dropped before the page is appended. For example, 10 rows plus a placeholder and
            // a 10-row page give 20 rows.
            if (arrayList.size() > 0 && this.arrayList.size() > 0) {
                this.arrayList.remove(this.arrayList.size() - 1);
                this.arrayList.addAll(arrayList);

                adapter.notifyDataChanged();
            }

            // First page: fill the empty list directly, and show the no-records layout only if the
            // page was empty too.
            if (this.arrayList.size() == 0) {
                this.arrayList.addAll(arrayList);

                adapter.notifyDataChanged();

                layoutNoRecords.setVisibility(this.arrayList.size() == 0 ? View.VISIBLE : View.GONE);
            }

            // An empty page after earlier rows marks the end, so paging is turned off and the
            // placeholder removed. On page 1 with no rows the list is still empty here, so this is
            // skipped.
            if (arrayList.size() == 0 && this.arrayList.size() > 0) {
                adapter.setMoreDataAvailable(false);
                this.arrayList.remove(this.arrayList.size() - 1);
                adapter.notifyDataChanged();
            }
        } else if (apiName.equalsIgnoreCase(HIGHLIGHT_BUSINESS_REQUEST)) {
            // Shows the server's message, then marks the row Paid locally so sendHighlightRequest
            // ignores it from then on. Only that row is rebound.
            Utility.showToast(getActivity(), object.get("message").getAsString());
            arrayList.get(selectedPosition).setPlanStatus("Paid");
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onError(boolean displayMsg, String apiName) {
        hideProgressLayout();

        if (apiName.equalsIgnoreCase(GET_BUSINESS_LIST)) {
            // Any list failure stops further paging until refreshData.
            adapter.setMoreDataAvailable(false);
            // After loadMore the last entry is the placeholder, so it is dropped. With nothing
            // loaded, the no-records layout is hidden instead.
            if (arrayList.size() > 0) {
                arrayList.remove(arrayList.size() - 1);
                adapter.notifyDataChanged();
            } else {
                layoutNoRecords.setVisibility(View.GONE);
            }
        }
    }

    private void initializeRecyclerView() {
        // The adapter is given arrayList itself. Everything below edits that list in place and
        // then notifies the adapter.
        adapter = new ListedServicesListAdapter(getActivity(), arrayList);
        adapter.setListener(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Posting to the RecyclerView runs loadMore on a later turn of the main loop, not inside
        // the adapter's callback. With 10 of 25 rows loaded, page 2 is requested; at 25 of 25
        // nothing happens.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void sendDeleteRequest(MyServiceBean bean, int pos) {
        // Saved before the dialog so onSuccess can remove this row once the delete reply arrives.
        selectedPosition = pos;

        Utility.showConfirmationAlert(getActivity(), getString(R.string.lbl_alert_title), "Are you sure to you want to delete this service?", "Yes", "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button's listener sends the request.
                showProgressLayout();
                Map<String, String> params = new HashMap<>();
                params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
                params.put("service_id", bean.getId());

                new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/directory/user/delete_services", params, ListedServicesTabFragment.this, DELETE_BUSINESS_REQUEST);
            }
        }, null);
    }

    @Override
    public void sendHighlightRequest(MyServiceBean bean, int pos) {
        // Rows already Paid send nothing and leave selectedPosition unchanged.
        if (bean.getPlanStatus().equalsIgnoreCase("Paid")) return;

        selectedPosition = pos;

        showProgressLayout();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("vendor_id", bean.getId());
        params.put("update_status", "mark_highlight");

        new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/directory/user/mark_as_highlited_job", params, ListedServicesTabFragment.this, HIGHLIGHT_BUSINESS_REQUEST);
    }

    @Override
    public void editBusiness(MyServiceBean bean) {
        // Adds the editor over this screen with a back-stack entry, so back returns here.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, AddBusinessFragment.newInstance(bean.getId(), false))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void openBusiness(MyServiceBean bean) {
        // Opens the detail screen the same way, passing the id and true.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, BusinessDetailFragment.newInstance(bean.getId(), true))
                .addToBackStack(null)
                .commit();
    }

    private void loadMore() {
        pageNumber += 1;

        AppDebugLog.print("In loadMore");

        // The placeholder is a bean whose id is the loading string. It stays last until the next
        // list reply or error removes it.
        MyServiceBean myServiceBean = new MyServiceBean();
        myServiceBean.setId(getString(R.string.str_loading));
        arrayList.add(myServiceBean);
        getServiceData();

        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    private void showProgressLayout() {
        // The view is looked up on each show. hideProgressLayout uses this saved reference, which
        // the page-1 load in initialize sets before any reply arrives.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
