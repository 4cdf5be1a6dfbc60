/*
 * Runs a quick service request as a dialog with three stacked cards: a request form, a
 * one-time-code check and a change-number form. The form posts name, email, mobile number, country
 * id and chosen sub-category; its success response supplies last_id, switches to the code card and
 * starts a 60-second resend timer. The verify, change-number and resend actions all send that
 * stored last_id with the number held in mobileNumber, so the form request must succeed before
 * they can carry it. Every request reports back through onSuccess or onError with a tag string,
 * and onSuccess picks the branch by that tag. Country codes come from the ApplicationData cache
 * or, on first use, from a request whose result fills that cache.
 */
package com.app.findurbizness.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.CountryCodeBean;
import com.app.findurbizness.bean.SubCategoryBean;
import com.app.findurbizness.customview.CustomSearchableSpinner;
import com.app.findurbizness.customview.TimerTextView;
import com.app.findurbizness.interfaces.TimeCompletedListner;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.mukesh.OtpView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Quick Service Request
 */
public class QuickServiceRequestDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks, AdapterView.OnItemSelectedListener, TimeCompletedListner {

    /**
     * Tags passed to postRequest and compared case-insensitively in onSuccess to decide which
     * response is being handled.
     */
    private static final String SERVICE_REQUEST_TAG = "service_request";
    private static final String SERVICE_REQUEST_VERIFY_OTP_TAG = "service_request_verify_otp";
    private static final String SERVICE_REQUEST_CHANGE_NUMBER_TAG = "service_request_change_number";
    private static final String COUNTRY_CODE_REQUEST = "country_code_list";
    private static final String RESEND_OTP_REQUEST = "resend_otp_request";

    /**
     * Looked up lazily by showProgressLayout, so it stays null until the first request starts.
     */
    private RelativeLayout layoutProgressBar;
    private View view;
    private Dialog dialog;
    private ArrayList<CountryCodeBean> countryCodeList = new ArrayList<>();
    /**
     * Id taken from the form request's response and echoed back by the verify, change-number and
     * resend requests.
     */
    private String lastId = "";
    /**
     * Number most recently submitted from either the form or the change-number card; the code
     * label and resend use it.
     */
    private String mobileNumber = "";
    /**
     * Dialing code of the matched country, shown before the number in the verification label;
     * empty until a picker selection matches a bean.
     */
    private String countryCode = "";
    /**
     * Sent as mobile_country_code until a picker's selected name code matches an entry in
     * countryCodeList.
     */
    private String countryId = "2";

    /**
     * Exactly one of these cards is visible at a time; every handler that switches cards sets all
     * three visibilities.
     */
    private FrameLayout cardServiceRequestForm;
    private FrameLayout cardServiceRequestVerifyOtp;
    private FrameLayout cardServiceRequestChangeNumber;

    /**
     * The first picker belongs to the request form and the second to the change-number card; both
     * get the same country list and default.
     */
    private CountryCodePicker countryCodePicker;
    private CountryCodePicker countryCodePicker1;
    /**
     * Comma-joined name codes used to restrict both pickers, for example codes X and Y give "X,Y".
     */
    private String countryCodes;
    private CustomSearchableSpinner spnSubCategory;
    /**
     * Maps sub-category ids to the names shown in the spinner; onItemSelected uses it to turn a
     * chosen name back into an id.
     */
    private HashMap<String, String> subCategoryMap;
    /**
     * Stays empty until the spinner reports a selection, which makes form validation flag the
     * spinner.
     */
    private String subCategoryID = "";
    private ArrayList<SubCategoryBean> subCategoryList = new ArrayList<>();
    private OtpView otpView;
    private TextView lblVerifyNumber;
    private TimerTextView timerTextView;
    private TextView btnResend;

    /**
     * Callers must pass a non-null ArrayList, because the size is logged and the list is cast to
     * ArrayList so it can be stored as a Serializable argument.
     */
    public static QuickServiceRequestDialogFragment newInstance(List<SubCategoryBean> subCategoryList) {
        QuickServiceRequestDialogFragment quickServiceRequestDialogFragment = new QuickServiceRequestDialogFragment();
        Bundle args = new Bundle();
        AppDebugLog.print("subCategoryList size : " + subCategoryList.size());
        args.putSerializable("subCategoryList", (ArrayList<SubCategoryBean>) subCategoryList);
        quickServiceRequestDialogFragment.setArguments(args);
        return quickServiceRequestDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in a field because showProgressLayout looks up the progress
        // layout from it later.
        view = inflater.inflate(R.layout.dialog_quick_service_request, container, false);

        spnSubCategory = view.findViewById(R.id.spnSubCategory);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without the list argument the spinner gets no adapter or listener, so subCategoryID
            // stays empty and the form cannot pass validation.
            if (bundle.getSerializable("subCategoryList") != null) {
                subCategoryList = (ArrayList<SubCategoryBean>) bundle.getSerializable("subCategoryList");
                // The prompt text goes to the utility with the list and comes back inside the
                // spinner's name list.
                List<String> categoryNameList = Utility.getSubCategoryData(subCategoryList, "Select service you are looking for*");
                subCategoryMap = Utility.getMapFromSubCategoryList(subCategoryList);

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, categoryNameList);
                spnSubCategory.setAdapter(arrayAdapter);
                spnSubCategory.setTitle("Select service you are looking for*");
                spnSubCategory.setOnItemSelectedListener(this);
            }
        }

        cardServiceRequestForm = view.findViewById(R.id.cardServiceRequestForm);
        cardServiceRequestVerifyOtp = view.findViewById(R.id.cardServiceRequestVerifyOtp);
        cardServiceRequestChangeNumber = view.findViewById(R.id.cardServiceRequestChangeNumber);

        // Starts on the form card; onSuccess and the change-number button move between cards
        // afterwards.
        cardServiceRequestForm.setVisibility(View.VISIBLE);
        cardServiceRequestVerifyOtp.setVisibility(View.GONE);
        cardServiceRequestChangeNumber.setVisibility(View.GONE);

        Button btnServiceRequest = view.findViewById(R.id.btnServiceRequest);
        Button btnCancelRequest = view.findViewById(R.id.btnCancelRequest);
        Button btnVerify = view.findViewById(R.id.btnVerify);
        ImageView btnChangeMobileNumber = view.findViewById(R.id.btnChangeMobileNumber);
        Button btnVerifyCancel = view.findViewById(R.id.btnVerifyCancel);
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        Button btnChangeMobileNumberCancel = view.findViewById(R.id.btnChangeMobileNumberCancel);

        TextView lblTerms = view.findViewById(R.id.lblTerms);


        EditText txtName = view.findViewById(R.id.txtName);
        EditText txtEmail = view.findViewById(R.id.txtEmail);
        EditText txtMobileNumber = view.findViewById(R.id.txtMobileNumber);
        countryCodePicker = view.findViewById(R.id.countryCodePicker);

        EditText txtMobileNumber1 = view.findViewById(R.id.txtMobileNumber1);
        countryCodePicker1 = view.findViewById(R.id.countryCodePicker1);

        otpView = view.findViewById(R.id.otpView);
        lblVerifyNumber = view.findViewById(R.id.lblVerifyNumber);
        timerTextView = view.findViewById(R.id.timerTextView);
        btnResend = view.findViewById(R.id.btnResend);


        // Must run after both pickers are found above, because the cached path configures them at
        // once.
        countryCodeListRequest();


        // Resend reuses the stored number, country id and last_id with the flag set to "Yes"; its
        // own tag means a success only restarts the timer and does not switch cards.
        btnResend.setOnClickListener(v->{
            Map<String, String> map = new HashMap<>();

            map.put("mobile", mobileNumber);
            map.put("mobile_country_code", countryId);
            map.put("last_id", lastId);
            map.put("resnd_otp", "Yes");

            resendOTPRequest(map);
        });


        singleTextView(lblTerms);


        // Every check runs without stopping at the first failure, so all invalid fields show their
        // errors together; errors are cleared first so fixed fields lose old messages.
        btnServiceRequest.setOnClickListener(v -> {
            if (dialog != null) {
                boolean isValidate = true;
                txtName.setError(null);
                txtEmail.setError(null);
                txtMobileNumber.setError(null);

                Utility.spinnerSetNullError(spnSubCategory);

                if (txtName.getText().length() == 0) {
                    txtName.setError("Please enter name");
                    isValidate = false;
                }

                if (txtEmail.getText().length() == 0) {
                    txtEmail.setError("Please enter email");
                    isValidate = false;
                }

                if (!Validations.isValidEmail(txtEmail.getText().toString())) {
                    txtEmail.setError("Please enter valid email");
                    isValidate = false;
                }

                if (txtMobileNumber.getText().length() == 0) {
                    txtMobileNumber.setError("Please enter mobile number");
                    isValidate = false;
                }

                if (!Validations.isValidMobileNumber(txtMobileNumber.getText())) {
                    txtMobileNumber.setError("Please enter valid mobile number");
                    isValidate = false;
                }


                if (subCategoryID == null || subCategoryID.length() == 0) {
                    Utility.spinnerSetError(spnSubCategory, "Please select sub category");
                    isValidate = false;
                }

                if (isValidate) {

                    // Finds the bean whose name code matches the picker's selection, ignoring
                    // case; the last match wins, and no match leaves countryId and countryCode as
                    // they were.
                    for (CountryCodeBean countryCodeBean : countryCodeList) {
                        if (countryCodeBean.getCountryCode().equalsIgnoreCase(countryCodePicker.getSelectedCountryNameCode())) {
                            countryId = countryCodeBean.getId();
                            countryCode = countryCodeBean.getCountryNumberCode();
                        }
                    }

                    AppDebugLog.print("update clicked");
                    Map<String, String> map = new HashMap<>();

                    map.put("mobile_country_code", countryId);
                    map.put("mobile", txtMobileNumber.getText().toString());
                    map.put("name", txtName.getText().toString());
                    map.put("email", txtEmail.getText().toString());
                    map.put("sub_category_id", subCategoryID);

                    // Stored before the request so the success branch can show this number in the
                    // verification label.
                    mobileNumber = txtMobileNumber.getText().toString();
                    serviceRequest(map);
                }
            }
        });

        // An empty code only shows a toast; otherwise the code is sent with the stored number and
        // last_id, and success dismisses the dialog.
        btnVerify.setOnClickListener(v -> {
                    if (Validations.isTextViewEmpty(otpView.getText())) {
                        Utility.showToast(getActivity(), "You have entered wrong otp");
                    } else {
                        Map<String, String> map = new HashMap<>();

                        map.put("mobile", mobileNumber);
                        map.put("verification_code", otpView.getText().toString());
                        map.put("last_id", lastId);
                        map.put("update_status", "verifired_mobile");

                        serviceRequestVerifyOtp(map);
                    }
                }
        );


        // Prefills the change-number field with the last submitted number so the user edits it
        // rather than retyping it.
        btnChangeMobileNumber.setOnClickListener(v -> {
                    if (mobileNumber.length() > 0) {
                        txtMobileNumber1.setText(mobileNumber);
                    }

                    cardServiceRequestForm.setVisibility(View.GONE);
                    cardServiceRequestVerifyOtp.setVisibility(View.GONE);
                    cardServiceRequestChangeNumber.setVisibility(View.VISIBLE);
                }
        );

        // Checks only the new number, resolves the country from the second picker, then replaces
        // mobileNumber so later verify and resend calls use the new number.
        btnSubmit.setOnClickListener(v -> {
            if (dialog != null) {
                boolean isValidate = true;


                if (txtMobileNumber1.getText().length() == 0) {
                    txtMobileNumber1.setError("Please enter mobile number");
                    isValidate = false;
                }

                if (!Validations.isValidMobileNumber(txtMobileNumber1.getText())) {
                    txtMobileNumber1.setError("Please enter valid mobile number");
                    isValidate = false;
                }



                if (isValidate) {
                    for (CountryCodeBean countryCodeBean : countryCodeList) {
                        if (countryCodeBean.getCountryCode().equalsIgnoreCase(countryCodePicker1.getSelectedCountryNameCode())) {
                            countryId = countryCodeBean.getId();
                            countryCode = countryCodeBean.getCountryNumberCode();
                        }
                    }

                    AppDebugLog.print("update clicked");
                    Map<String, String> map = new HashMap<>();

                    map.put("mobile", txtMobileNumber1.getText().toString());
                    map.put("mobile_country_code", countryId);
                    map.put("last_id", lastId);

                    mobileNumber = txtMobileNumber1.getText().toString();
                    serviceRequestChangeNumber(map);
                }
            }
        });

        // The three cancel buttons all close the whole dialog whichever card is showing.
        btnCancelRequest.setOnClickListener(v -> {
            dialog.dismiss();
        });

        btnVerifyCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        btnChangeMobileNumberCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        return view;
    }

    /**
     * Uses the cached list only when both the bean list and the joined code string are non-empty;
     * otherwise it shows progress and fetches, and the COUNTRY_CODE_REQUEST branch of onSuccess
     * later configures the pickers and fills the cache.
     */
    private void countryCodeListRequest() {
        ApplicationData applicationData = ApplicationData.getSharedInstance();

        if (applicationData.getCountryCodeList().size() > 0
                && applicationData.getCountryCodes().length() > 0) {
            countryCodeList = applicationData.getCountryCodeList();
            countryCodes = applicationData.getCountryCodes();
            countryCodePicker.setCustomMasterCountries(countryCodes);
            // Both pickers default to the name code "AE" after being limited to the fetched
            // countries.
            countryCodePicker.setDefaultCountryUsingNameCode("AE");

            countryCodePicker1.setCustomMasterCountries(countryCodes);
            countryCodePicker1.setDefaultCountryUsingNameCode("AE");
            // Progress may never have been shown on this path, which is why hideProgressLayout
            // checks for null.
            hideProgressLayout();
        } else {
            showProgressLayout();
            new ApiRequestResponse().postRequest(getActivity(), "https://api.example/directory/Common_request/mobile_code_api", null,
                    this, COUNTRY_CODE_REQUEST);
        }
    }

    /**
     * Each request method shows progress first and posts with its own tag; onSuccess or onError
     * hides the progress again.
     */
    private void serviceRequest(Map<String, String> map) {
        showProgressLayout();
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/directory/common_request/inquiry_process", map,
                this, SERVICE_REQUEST_TAG);
    }

    private void serviceRequestVerifyOtp(Map<String, String> map) {
        showProgressLayout();
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/directory/common_request/verify_mobile_otp_api", map,
                this, SERVICE_REQUEST_VERIFY_OTP_TAG);
    }

    private void serviceRequestChangeNumber(Map<String, String> map) {
        showProgressLayout();
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/directory/common_request/change_mobile_process", map,
                this, SERVICE_REQUEST_CHANGE_NUMBER_TAG);
    }

    private void resendOTPRequest(Map<String, String> map) {
        showProgressLayout();
        new ApiRequestResponse().postRequest(getActivity(), "https://api.example/directory/common_request/change_mobile_process", map,
                this, RESEND_OTP_REQUEST);
    }

    /**
     * The window size is set after super.onStart, once the dialog is shown, so it spans the full
     * width and wraps its content height.
     */
    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            int displayWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            int displayHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(displayWidth, displayHeight);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before any content is set on the window, so it is
        // done here rather than in onStart; the transparent background leaves only the inflated
        // layout visible.
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onSuccess(JsonObject result, String tag) {
        hideProgressLayout();
        if (tag.equalsIgnoreCase(SERVICE_REQUEST_TAG)) {

            // The label combines dialing code and number with a dash, for example code 44 and
            // number 12345 give "44-12345".
            lblVerifyNumber.setText(String.format(getString(R.string.lbl_verify_otp_dialog), countryCode + "-" + mobileNumber));

            cardServiceRequestForm.setVisibility(View.GONE);
            cardServiceRequestVerifyOtp.setVisibility(View.VISIBLE);
            cardServiceRequestChangeNumber.setVisibility(View.GONE);
            setTimerInTextView();


            if (result.has("message")) {
                Utility.showToast(getActivity(), result.get("message").getAsString());
            }

            // The stored id is only replaced when the response carries last_id; otherwise the
            // previous value is kept.
            if (result.has("last_id")) {
                lastId = result.get("last_id").getAsString();
            }

            AppDebugLog.print("country code name : " + countryCodePicker.getSelectedCountryNameCode());
            AppDebugLog.print("country code : " + countryCodePicker.getSelectedCountryCode());
            // Copies the form's country into the change-number picker so that card starts on the
            // same country.
            countryCodePicker1.setCountryForNameCode(countryCodePicker.getSelectedCountryNameCode());
            otpView.requestFocus();
        } else if (tag.equalsIgnoreCase(SERVICE_REQUEST_VERIFY_OTP_TAG)) {
            if (result.has("message")) {
                Utility.showToast(getActivity(), result.get("message").getAsString());
            }
            AppDebugLog.print("dialog : " + dialog);
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (tag.equalsIgnoreCase(SERVICE_REQUEST_CHANGE_NUMBER_TAG)) {


            lblVerifyNumber.setText(String.format(getString(R.string.lbl_verify_otp_dialog), countryCode + "-" + mobileNumber));


            cardServiceRequestForm.setVisibility(View.GONE);
            cardServiceRequestVerifyOtp.setVisibility(View.VISIBLE);
            cardServiceRequestChangeNumber.setVisibility(View.GONE);
            setTimerInTextView();

            otpView.requestFocus();
        } else if (tag.equalsIgnoreCase(COUNTRY_CODE_REQUEST)) {

            // The builder carries a date pattern for any date fields the beans may hold.
            Gson gson = new GsonBuilder()
                    .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                    .create();

            // Reads the data array as a list of beans and joins their name codes with commas, so
            // beans with codes X, Y and Z give "X,Y,Z".
            countryCodeList = gson.fromJson(result.getAsJsonArray("data"), new TypeToken<List<CountryCodeBean>>() {
            }.getType());
            countryCodes = "";
            for (CountryCodeBean countryCodeBean : countryCodeList) {
                if (countryCodes.length() == 0) {
                    countryCodes = countryCodeBean.getCountryCode();
                } else {
                    countryCodes = countryCodes + "," + countryCodeBean.getCountryCode();
                }
            }

            // Caches the result in the shared ApplicationData instance so later dialogs take the
            // cached path in countryCodeListRequest.
            ApplicationData applicationData = ApplicationData.getSharedInstance();
            applicationData.setCountryCodeList(countryCodeList);
            applicationData.setCountryCodes(countryCodes);


            countryCodePicker.setCustomMasterCountries(countryCodes);
            countryCodePicker.setDefaultCountryUsingNameCode("AE");

            countryCodePicker1.setCustomMasterCountries(countryCodes);
            countryCodePicker1.setDefaultCountryUsingNameCode("AE");

        }else if (tag.equalsIgnoreCase(RESEND_OTP_REQUEST)) {
            if (result.has("message")) {
                Utility.showToast(getActivity(), result.get("message").getAsString());
            }

            setTimerInTextView();

        }
    }

    /**
     * Hides the resend button and counts down to now plus 60000 ms, for example from 1,000 to
     * 61,000; when time runs out the view calls timeFinished on this fragment.
     */
    private void setTimerInTextView() {
        btnResend.setVisibility(View.GONE);
        timerTextView.setVisibility(View.VISIBLE);
        long endTime = System.currentTimeMillis() + 60000; // 60 seconds
        timerTextView.setEndTime(endTime);
        timerTextView.setListener(this);
    }

    @Override
    public void onError(boolean displayMsg, String tag) {
        hideProgressLayout();
    }

    private void showProgressLayout() {
        // Looked up on each call from the inflated root, which must exist, so requests can only
        // start after onCreateView.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        // Guarded because hide can run before any show, as on the cached country-code path.
        if (layoutProgressBar != null) {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        Spinner spinner = (Spinner) adapterView;
        switch (spinner.getId()) {
            case R.id.spnSubCategory:
                AppDebugLog.print("category in onItemSelected :" + spinner.getItemAtPosition(i).toString());
                subCategoryID = Utility.getKey(subCategoryMap, spinner.getItemAtPosition(i).toString());
                AppDebugLog.print("subCategoryID : " + subCategoryID);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Builds one text with two clickable ranges that each open a content dialog, coloured without
     * underline; LinkMovementMethod makes the spans receive taps and the transparent highlight
     * keeps the background unchanged when tapped.
     */
    private void singleTextView(TextView textView) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append("By submitting the request, you accept our\n Terms and Conditions");
        ClickableSpan myClickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openCMSDataDialog("Terms and Conditions");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //Remove the default underline
                ds.setColor(ContextCompat.getColor(getActivity(), R.color.light_blue));
                ds.setUnderlineText(false);
            }
        };
        // The span covers the last 20 characters, which are exactly "Terms and Conditions" at the
        // end of the text just appended.
        ssb.setSpan(myClickableSpan1, ssb.length() - 20, ssb.length(), 0);

        ssb.append(" and Privacy Policy.");
        // Appending an empty string leaves the length unchanged, so the next offset still counts
        // from the end of " and Privacy Policy.".
        ssb.append("");
        ClickableSpan myClickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openCMSDataDialog("Privacy Policy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getActivity(), R.color.light_blue));
                ds.setUnderlineText(false);
            }
        };

        // The last 15 characters are "Privacy Policy.", so the second link includes the closing
        // full stop.
        ssb.setSpan(myClickableSpan2, ssb.length() - 15, ssb.length(), 0);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(ContextCompat.getColor(getActivity(), R.color.transparent)); // prevent TextView change background when highlight
        textView.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    private void openCMSDataDialog(String title) {
        // Shows the content dialog through this fragment's fragment manager under the tag
        // "fragment_cms", passing the title of the link that was tapped.
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Instantiate the dialog class
        FullScreenDialog fullScreenDialog = FullScreenDialog.newInstance(title);

        // Show the dialog using the fragment manager
        fullScreenDialog.show(ft, "fragment_cms");
    }

    @Override
    public void timeFinished() {
        btnResend.setVisibility(View.VISIBLE);
        timerTextView.setVisibility(View.GONE);
    }
}
