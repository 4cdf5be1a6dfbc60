/*
 * Shows one content page chosen by a tag passed in the arguments. initialize reads the tag, uses
 * it as a provisional toolbar title and posts it to the server. onSuccess parses the reply's
 * "data" object into a CMSDataBean and replaces the title and body text, while onError only hides
 * the progress overlay. setToolbar adds a drawer toggle to the activity's drawer and onDestroyView
 * removes it, so each view leaves no listener behind.
 */
package com.app.findurbizness.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.bean.CMSDataBean;
import com.app.findurbizness.interfaces.DrawerLocker;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class CMSDataFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks {
    private View view;
    private DashBoardActivity activity;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private TextView toolBarTitle, txtContent;
    private RelativeLayout layoutProgressBar;

    /**
     * The tag is stored under "cms_tag", the same key initialize looks for; a fragment built
     * without this factory has no arguments and loads nothing.
     */
    public static CMSDataFragment newInstance(String cms_tag) {
        CMSDataFragment fragment = new CMSDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cms_tag", cms_tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cms_data, container, false);
        initialize();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The toggle holds this view's toolbar; the next view adds a toggle of its own.
        if (actionBarDrawerToggle != null)
            activity.drawer.removeDrawerListener(actionBarDrawerToggle);
    }

    private void setToolbar(String tool_bar_title) {
        // If the fragment is not attached, getActivity returns null, the whole setup is skipped
        // and the toggle stays null, which onDestroyView checks for.
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            // Setting the options to DISPLAY_SHOW_CUSTOM alone clears the other display flags, so
            // only the custom layout set below is shown.
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            // This local view shadows the field, so the lookups below search the custom toolbar
            // layout, not the fragment's layout.
            View view = activity.getSupportActionBar().getCustomView();
            ImageView imgHome = view.findViewById(R.id.btnBack);
            toolBarTitle = view.findViewById(R.id.title);
            imgHome.setVisibility(View.GONE);
            ImageView imgProfile = view.findViewById(R.id.btnUser);
            imgProfile.setOnClickListener(v -> {
                if (activity.session.isLoggedIn())
                    loadFragment(MyProfileFragment.newInstance());
                else
                    activity.showLoginDialog();
            });
            // The tag is only a placeholder title; onSuccess overwrites it with the page title
            // from the server.
            toolBarTitle.setText(tool_bar_title);
            // The toggle ties the activity's drawer to this fragment's toolbar; syncState then
            // draws the indicator for the drawer's current open or closed state.
            actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(),
                    activity.drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            activity.drawer.addDrawerListener(actionBarDrawerToggle);
            actionBarDrawerToggle.syncState();
            ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        }
    }

    /**
     * The fragment is added over this one rather than replacing it, and the back-stack entry lets
     * Back pop it off again. Returns false only for a null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_cms")
                    .addToBackStack("fragment_cms").commit();
            return true;
        }
        return false;
    }

    private void backPressed() {
        if (activity != null)
            activity.setDrawerEnabled(true);
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initialize() {
        txtContent = view.findViewById(R.id.txtContent);
        Bundle bundle = getArguments();
        // Without the tag neither the toolbar nor the request is set up, and the progress overlay
        // is never shown.
        if (bundle != null && bundle.containsKey("cms_tag")) {
            setToolbar(bundle.getString("cms_tag"));
            getCMSData(bundle.getString("cms_tag"));
        }
    }

    private void getCMSData(String cms_tag) {
        // hideProgressLayout uses the field this call assigns, so it must run before either
        // callback can arrive.
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("cms_name", cms_tag);
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        // The server receives the tag as "cms_name"; the "cms" request tag is not checked in the
        // callbacks.
        apiRequestResponse.postRequest(getActivity(), "https://backend.example/directory/cms/get_cms", params, this, "cms");
    }

    @Override
    public void onSuccess(JsonObject result, String requestTag) {
        hideProgressLayout();
        JsonObject jsonObject = result.getAsJsonObject("data");
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        CMSDataBean cmsDataBean = gson.fromJson(jsonObject, CMSDataBean.class);
        toolBarTitle.setText(cmsDataBean.getPageTitle());
        txtContent.setText(cmsDataBean.getPageContent());
    }

    @Override
    public void onError(boolean displayMsg, String requestTag) {
        // On failure the title stays as the tag and the body text is left as inflated.
        hideProgressLayout();
    }

    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }

}
