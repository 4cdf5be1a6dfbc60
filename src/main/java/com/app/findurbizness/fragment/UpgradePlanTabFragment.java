/*
 * Loads the list of purchasable plans as soon as its view is created and shows them in a vertical
 * list. The request is posted with no parameters, and its onSuccess callback parses the data array
 * into PlanBean objects and only then builds the adapter, so the list stays empty until a response
 * arrives. Tapping a plan opens a checkout fragment for it over the activity's container. The
 * progress overlay is shown before the request and hidden in both callbacks.
 */
package com.app.findurbizness.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.adapter.UpgradePlanListAdapter;
import com.app.findurbizness.bean.PlanBean;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * This class used to show Upgrade plan list
 */
public class UpgradePlanTabFragment extends Fragment implements UpgradePlanListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks {

    private View view;
    private RecyclerView recyclerView;
    private UpgradePlanListAdapter adapter;
    /**
     * Replaced outright by each successful response rather than appended to.
     */
    private ArrayList<PlanBean> arrayList = new ArrayList<>();
    private RelativeLayout layoutProgressBar;

    public static UpgradePlanTabFragment newInstance() {
        return new UpgradePlanTabFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_upgrade_plan_tab, container, false);
        initialize();
        return view;
    }

    private void initialize()
    {
        recyclerView = view.findViewById(R.id.recyclerView);
        // Runs on every view creation, so coming back to this tab fetches the plans again.
        getPlanList();
    }
    /* method to call get plan list api */
    private void getPlanList(){
        showProgressLayout();
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        // Params are null because this endpoint takes no input; "plan_list" is the tag passed back
        // to the callbacks.
        apiRequestResponse.postRequest(getActivity(), "https://backend.example/directory/common_request/premium_member", null, this, "plan_list");
    }

    @Override
    public void onSuccess(JsonObject responseObj, String apiName) {
        hideProgressLayout();
        // get plan list from response object
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date fields in the plans are parsed with this pattern: abbreviated month name, day,
        // year, then a 12-hour time with an AM/PM marker.
        Gson gson = gsonBuilder.setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        arrayList = gson.fromJson(responseObj.getAsJsonArray("data"), new TypeToken<List<PlanBean>>() {
        }.getType());
        AppDebugLog.print("arrayList size : "+arrayList.size());
        // The adapter is created per response, which is why it is built here and not in
        // initialize.
        initializeRecyclerView();
    }

    @Override
    public void onError(boolean displayMsg, String apiName) {
        hideProgressLayout();
    }

    /* method to show plan lists */
    private void initializeRecyclerView()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UpgradePlanListAdapter(getActivity(), arrayList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getClicked(PlanBean planBean) {
        // open checkout screen to purchase plan, in the activity's container above the membership screen
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container,PaymentCheckoutFragment.newInstance(planBean))
                .addToBackStack(null)
                .commit();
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
