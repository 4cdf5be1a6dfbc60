/*
 * Shows a contact form, checks what the user typed, and posts it to the server; it also fills a
 * country-code picker. Each time the view is made, initialize sets up the toolbar, binds the
 * fields, wires the submit button and loads the country codes. Those codes come from the
 * ApplicationData cache when it holds them, and otherwise from a network request. Both requests
 * answer through onSuccess or onError, which tell them apart by the tag string. The progress
 * overlay is shown before each request and hidden in both callbacks.
 */
package com.app.findurbizness.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.bean.CountryCodeBean;
import com.app.findurbizness.interfaces.DrawerLocker;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactUsFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks {
    private View view;

    private EditText txtName, txtEmail, txtMessage, txtSubject, txtMobileNumber;
    /**
     * Request tags handed back to the callbacks; onSuccess treats any tag other than
     * CONTACT_US_REQUEST as the country-code reply.
     */
    private static final String CONTACT_US_REQUEST = "contact_us";
    private static final String COUNTRY_CODE_REQUEST = "country_code_list";

    private RelativeLayout layoutProgressBar;

    private DashBoardActivity activity;
    private CountryCodePicker countryCodePicker;
    /**
     * Comma-joined country codes from the beans, e.g. beans with "AE" and "IN" give "AE,IN"; this
     * string limits the picker's country list.
     */
    private String countryCodes;

    private ArrayList<CountryCodeBean> countryCodeList = new ArrayList<>();

    public static ContactUsFragment newInstance() {
        ContactUsFragment fragment = new ContactUsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field because setToolbar, initialize and the progress
        // helpers all look up children through it, so it must be set before initialize runs.
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        initialize();
        return view;
    }

    private void setToolbar() {
        // The cast requires the host to be a DashBoardActivity; the field is reused later by
        // backPressed and by the user-button lambda.
        activity = (DashBoardActivity)getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            // With only the custom flag set, the action bar shows layout_toolbar instead of its
            // default title.
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);

            View view = activity.getSupportActionBar().getCustomView();

            ImageView btnBack = view.findViewById(R.id.btnBack);
            TextView title = view.findViewById(R.id.title);

            // The custom view's back button is hidden; the toolbar's navigation icon handles going
            // back instead.
            btnBack.setVisibility(View.GONE);

            ImageView btnUser = view.findViewById(R.id.btnUser);
            btnUser.setVisibility(View.GONE);
            btnUser.setOnClickListener(v -> {
                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance());
                } else {
                    activity.showLoginDialog();
                }
            });
            title.setText(getString(R.string.title_contact_us));

            // Navigation goes through backPressed, which turns the drawer back on after the line
            // below disables it.
            toolbar.setNavigationOnClickListener(v -> backPressed());

            //disable navigation drawer
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Adds the new fragment over this one, rather than replacing it, and pushes it on the back
     * stack so that Back returns here; returns false only for a null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {

            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_contactus")
                    .addToBackStack("fragment_contactus")
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * Leaving this screen restores the drawer and selects item 0 both in the activity and in the
     * bottom bar; it does nothing if no host was captured.
     */
    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    private void initialize(){
        setToolbar();

        txtName = view.findViewById(R.id.txtName);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtMessage = view.findViewById(R.id.txtMessage);
        txtSubject = view.findViewById(R.id.txtSubject);
        txtMobileNumber = view.findViewById(R.id.txtMobileNumber);

        countryCodePicker = view.findViewById(R.id.countryCodePicker);

        ImageButton btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(v -> {
            if (isValid()) {
                sendContactUsRequest();
            }
        });
        // Runs on each view creation; only the network branch shows the progress overlay.
        countryCodeListRequest();
    }



    private void countryCodeListRequest(){

        ApplicationData applicationData = ApplicationData.getSharedInstance();
        // The cache is used only when both the list and the joined string are non-empty; if either
        // is empty, a fresh request is made.
        if(applicationData.getCountryCodeList().size() > 0 && applicationData.getCountryCodes().length() > 0){
            countryCodeList = applicationData.getCountryCodeList();
            countryCodes = applicationData.getCountryCodes();
            countryCodePicker.setCustomMasterCountries(countryCodes);
            countryCodePicker.setDefaultCountryUsingNameCode("AE");
        }else{
            showProgressLayout();
            ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
            apiRequestResponse.postRequest(getActivity(),
                    "https://app-host.example/directory/Common_request/mobile_code_api", null, this, COUNTRY_CODE_REQUEST);
        }
    }


    /**
     * Clears old errors first, then checks every field without stopping at the first failure, so
     * all problems show at once; e.g. an empty name plus a malformed email mark both fields and
     * return false.
     */
    private boolean isValid() {
        boolean flag = true;
        txtName.setError(null);
        txtEmail.setError(null);
        txtMessage.setError(null);
        txtMobileNumber.setError(null);
        txtSubject.setError(null);

        if (Validations.isTextViewEmpty(txtName.getText())) {
            txtName.setError("Please enter name");
            flag = false;
        }
        if (Validations.isTextViewEmpty(txtEmail.getText())) {
            txtEmail.setError("Please enter email");
            flag = false;
        } else if (!Validations.isValidEmail(txtEmail.getText().toString())) {
            txtEmail.setError("Please enter valid email");
            flag = false;
        }
        if (Validations.isTextViewEmpty(txtSubject.getText())) {
            txtSubject.setError("Please enter subject");
            flag = false;
        }
        if (Validations.isTextViewEmpty(txtMessage.getText())) {
            txtMessage.setError("Please enter message");
            flag = false;
        }

        // The picker has no error slot like an EditText, so a missing country is reported with a
        // toast.
        if(Validations.isStringEmpty(countryCodePicker.getSelectedCountryNameCode())){
            Utility.showToast(getActivity(), "Please select country code");
            flag = false;
        }

        if (Validations.isTextViewEmpty(txtMobileNumber.getText())) {
            txtMobileNumber.setError("Please enter mobile number");
            flag = false;
        } else if (!Validations.isValidMobileNumber(txtMobileNumber.getText())) {
            txtMobileNumber.setError("Please enter mobile number between 7-13 character");
            flag = false;
        }
        return flag;
    }

    private void sendContactUsRequest() {
        showProgressLayout();
        // Keys are the field names the server expects; the typed number and the picker's dial code
        // with its plus sign travel as separate values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", txtName.getText().toString());
        params.put("email", txtEmail.getText().toString());
        params.put("contact_no", txtMobileNumber.getText().toString());
        params.put("description", txtMessage.getText().toString());
        params.put("subject", txtSubject.getText().toString());
        params.put("mobile_country_code", countryCodePicker.getSelectedCountryCodeWithPlus());

        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(),
                "https://app-host.example/directory/common_request/contact_proccess", params, this, CONTACT_US_REQUEST);
    }

    @Override
    public void onSuccess(JsonObject result, String tag) {
        hideProgressLayout();
        // The contact reply returns to the dashboard whether or not it carries a message.
        if (tag.equalsIgnoreCase(CONTACT_US_REQUEST)) {
            if (result.has("message")) {
                Utility.showToast(getActivity(), result.get("message").getAsString());
            }
            backPressed();
        }else{
            // The date pattern only affects Date-typed fields of the parsed beans.
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            countryCodeList = gson.fromJson(result.getAsJsonArray("data"), new TypeToken<List<CountryCodeBean>>() {}.getType());

            // The first code is taken as is and each later one is prefixed with a comma, so the
            // string has no leading comma.
            countryCodes = "";
            for(CountryCodeBean bean : countryCodeList){
                if(countryCodes.length() == 0){
                    countryCodes = bean.getCountryCode();
                }else{
                    countryCodes = countryCodes+","+bean.getCountryCode();
                }
            }
            // Storing the list and the joined string lets later views of this fragment skip the
            // request.
            ApplicationData applicationData = ApplicationData.getSharedInstance();
            applicationData.setCountryCodeList(countryCodeList);
            applicationData.setCountryCodes(countryCodes);

            countryCodePicker.setCustomMasterCountries(countryCodes);
            countryCodePicker.setDefaultCountryUsingNameCode("AE");
        }
    }

    @Override
    public void onError(boolean displayMsg, String tag) {
        // Only the spinner is hidden. The form keeps its contents; ApiRequestResponse has already
        // shown the error.
        hideProgressLayout();
    }

    /****
     * Start show Progress Layout
     */
    private void showProgressLayout() {
        // The overlay is looked up here on each show; hideProgressLayout checks for null because
        // this is the only place the field is set.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    /****
     * Start hide Progress Layout
     */
    private void hideProgressLayout() {
        if (layoutProgressBar != null) {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }




}
