/*
 * Fetches the logged-in user's current plan and shows it in a one-item list. Each time the view is
 * made, the list is cleared and a request is posted with the session's user id. A reply whose data
 * is an array is treated as having no plan: the server message goes to a toast and to the
 * no-records label. A data object becomes a PlanBean, is appended to the list, and a fresh adapter
 * is attached. A failure shows the no-records area only when nothing is listed yet.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.adapter.CurrentPlanListAdapter;
import com.app.findurbizness.bean.PlanBean;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CurrentPlanTabFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, CurrentPlanListAdapter.ItemListener {

    private View view;
    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar, layoutNoRecords;

    private CurrentPlanListAdapter adapter;

    private TextView lblNoRecords;

    private ArrayList<PlanBean> arrayList = new ArrayList<>();


    public static CurrentPlanTabFragment newInstance() {
        return new CurrentPlanTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_current_plan_tab, container, false);
        initialize();
        return view;
    }

    private void initialize(){

        recyclerView = view.findViewById(R.id.recyclerView);
        layoutNoRecords = view.findViewById(R.id.layoutNoRecords);

        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_records)), TextView.BufferType.SPANNABLE);

        // The fragment outlives its view, so a view made again holds only the plan fetched for it.
        arrayList.clear();
        getCurrentPlan();
    }

    private void getCurrentPlan(){
        showProgressLayout();
        Map<String, String> params = new HashMap<String, String>();
        // The user id is read from the session under the key "User_id".
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));

        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(),
                "https://app-host.example/directory/user/current_plan", params, this, "current_plan");
    }

    @Override
    public void onSuccess(JsonObject result, String tag) {
        hideProgressLayout();
        // An array in data means no plan; this branch also expects a "message" string in the
        // reply.
        if(result.get("data") instanceof JsonArray){
            Utility.showToast(getActivity(), result.get("message").getAsString() );
           layoutNoRecords.setVisibility(View.VISIBLE);
           lblNoRecords.setText(result.get("message").getAsString());
        }else{
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            PlanBean planBean = gson.fromJson(result.getAsJsonObject( "data"), PlanBean.class);
            // Each successful response appends to the list and builds a new adapter; initialize
            // empties the list first, so a view made again shows the plan once.
            arrayList.add(planBean);
            AppDebugLog.print("arrayList size : "+arrayList.size());
            initializeRecyclerView();
        }
    }

    @Override
    public void onError(boolean displayMsg, String tag) {
        hideProgressLayout();
        // A plan already on screen stays visible after a failed request.
        if(arrayList.size() == 0){
            layoutNoRecords.setVisibility(View.VISIBLE); }
    }

    private void initializeRecyclerView() {
        // A new layout manager and adapter are set on each success; the adapter is handed the same
        // list the fragment keeps appending to.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CurrentPlanListAdapter(getActivity(), arrayList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /********
     * Start show Progress Layout Method
     ***/
    private void showProgressLayout() {
        // The field is set only here, so hideProgressLayout depends on this running first;
        // getCurrentPlan calls it before every request.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    /********
     * Start hide Progress Layout Method
     ***/
    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void getClicked(PlanBean bean) {

    }
}
