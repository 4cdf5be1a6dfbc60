/*
 * Shows the settings screen inside the dashboard activity: it installs its own toolbar with a
 * drawer toggle and a user button, prints the app version, and lets a logged-in user change the
 * password. Tapping the change-password row opens a dialog. The dialog reports back through the
 * button callbacks here, and the one with parameters posts the change request, whose outcome
 * arrives in onSuccess or onError. The progress overlay is shown before that request and hidden in
 * either callback. The host activity must be a DashBoardActivity that also implements
 * DrawerLocker, since both casts are unchecked.
 */
package com.app.findurbizness.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.dialog.ChangePasswordDialogFragment;
import com.app.findurbizness.interfaces.DialogButtonClickListner;
import com.app.findurbizness.interfaces.DrawerLocker;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ConnectionDetector;
import com.app.findurbizness.utility.Utility;
import com.google.gson.JsonObject;

import es.dmoral.toasty.Toasty;

import java.util.Map;

/**
 * This class used to show setting list
 */
public class SettingFragment extends Fragment implements View.OnClickListener, DialogButtonClickListner, ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * The inflated root; every view lookup here goes through it, so it is assigned before
     * initialize runs.
     */
    private View view;
    private DashBoardActivity activity;
    /**
     * Kept so that onDestroyView can detach the same listener that setToolbar attached to the
     * activity's shared drawer.
     */
    private ActionBarDrawerToggle toggle;
    private TextView lblVersion;
    /**
     * layoutProgressBar is assigned only inside showProgressLayout, so hideProgressLayout depends
     * on a show having already happened on this view.
     */
    private RelativeLayout layoutChangePassword, layoutProgressBar;

    /**
     * The password dialog is shown under this tag and later found again by it for dismissal, so
     * both uses must match.
     */
    private static final String FRAGMENT_CHANGE_PASSWORD = "fragment_change_pssword";

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        initialize();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The toggle holds this view's toolbar; the next view adds a toggle of its own.
        if (toggle != null)
            activity.drawer.removeDrawerListener(toggle);
    }

    /* method to set Toolbar Options */
    private void setToolbar() {
        // The cast throws ClassCastException if another activity hosts this fragment; the field is
        // reused by the user-button handler and by onDestroyView.
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Making this fragment's toolbar the action bar is what lets the custom view and the
        // drawer toggle below attach to this screen.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
        View customView = activity.getSupportActionBar().getCustomView();
        ImageView img_back = customView.findViewById(R.id.btnBack);
        TextView title = customView.findViewById(R.id.title);
        img_back.setVisibility(View.GONE);
        ImageView btnUser = customView.findViewById(R.id.btnUser);
        // The session is checked when the button is clicked, not at setup, so a login made after
        // this screen opened is honoured.
        btnUser.setOnClickListener(v -> {
            if (activity.session.isLoggedIn()) {
                loadFragment(MyProfileFragment.newInstance());
            } else {
                // call login dialog here...
                activity.showLoginDialog();
            }
        });

        // Works only because initialize looks up layoutChangePassword before calling setToolbar;
        // the null check covers the case where that lookup has not run.
        if (!activity.session.isLoggedIn()) {
            if (layoutChangePassword != null) {
                layoutChangePassword.setVisibility(View.GONE);
            }
        }
        title.setText("Settings");
        // Binding the toggle to this toolbar makes its icon open the activity's drawer; syncState
        // draws the icon for the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(
                getActivity(), activity.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        activity.drawer.addDrawerListener(toggle);
        toggle.syncState();
        ((DrawerLocker) getActivity()).setDrawerEnabled(true);
    }

    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    /* method to load Fragments*/
    private boolean loadFragment(Fragment fragment) {
        // Adds on top of the container instead of replacing, and records it on the back stack, so
        // back removes the new fragment and settings shows again. Returns false only for a null
        // fragment.
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_settings")
                    .addToBackStack("fragment_settings")
                    .commit();
            return true;
        }
        return false;
    }

    private void initialize() {
        // Must be found before setToolbar, which may hide this row when nobody is logged in.
        layoutChangePassword = view.findViewById(R.id.layoutChangePassword);
        setToolbar();
        lblVersion = view.findViewById(R.id.lblVersion);
        lblVersion.setText(Utility.getAppVersionName(getActivity()));
        layoutChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the change-password row is registered with this listener, so any other id is
        // ignored.
        if (v.getId() == R.id.layoutChangePassword) {
            showCustomDialog();
        }
    }

    private void showCustomDialog() {
        ChangePasswordDialogFragment changePasswordDialogFragment = ChangePasswordDialogFragment.newInstance();
        changePasswordDialogFragment.show(getFragmentManager(), FRAGMENT_CHANGE_PASSWORD);
    }

    @Override
    public void negativeButtonClicked() {
        // Both plain buttons only close the dialog; no request is sent from either.
        Utility.dismisDialogFragment(getFragmentManager(), FRAGMENT_CHANGE_PASSWORD);
    }

    @Override
    public void positiveButtonClicked() {
        Utility.dismisDialogFragment(getFragmentManager(), FRAGMENT_CHANGE_PASSWORD);
    }

    @Override
    public void positiveButtonWithParamsClicked(String apiName, Map<String, String> params) {
        // The dialog is closed in every case, so with no connection the user is left with the
        // snackbar alone and nothing is posted.
        Utility.dismisDialogFragment(getFragmentManager(), FRAGMENT_CHANGE_PASSWORD);
        if (!ConnectionDetector.isConnectingToInternet(getActivity())) {
            Utility.showSnackBar(getActivity(), getString(R.string.err_msg_no_intenet_connection));
            return;
        }
        showProgressLayout();
        AppDebugLog.print("params in change password Request : " + params.toString());
        // apiName supplied by the dialog is the request target, and "change_password" is the tag
        // handed back to onSuccess and onError.
        new ApiRequestResponse().postRequest(getActivity(), apiName, params, this, "change_password");
    }

    @Override
    public void onSuccess(JsonObject responseObj, String apiName) {
        hideProgressLayout();
        AppDebugLog.print("come in onSuccess : " + responseObj.toString());
        // A response without a message key gives no feedback apart from the overlay disappearing.
        if (responseObj.has("message")) {
            Toasty.success(getActivity(), responseObj.get("message").getAsString(), Toast.LENGTH_SHORT, true).show();
        }
    }

    @Override
    public void onError(boolean displayMsg, String apiName) {
        // This fragment shows no error text of its own; it only clears the overlay.
        AppDebugLog.print("come in onError");
        hideProgressLayout();
    }

    private void showProgressLayout() {
        // Looked up again on each show so the field follows the current view if the view has been
        // recreated.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
