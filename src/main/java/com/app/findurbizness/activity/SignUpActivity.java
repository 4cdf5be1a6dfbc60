/*
 * Runs the sign-up screen, which checks the form, sends a registration request and then returns to
 * the login screen. On start it loads the country list for the phone-prefix picker, from the
 * shared ApplicationData cache when it has one or else from the backend. It also asks for location
 * permission and reads the last known location. Both network calls share one callback pair, and
 * the request-code string picks which branch handles the reply. Registration is blocked until a
 * location is held, because the request sends its latitude and longitude.
 */
package com.app.findurbizness.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.CountryCodeBean;
import com.app.findurbizness.dialog.FullScreenDialog;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;

/**
 * Receives both network replies through onSuccess and onError, told apart by the request codes
 * below.
 */
public class SignUpActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Tags passed to postRequest and returned to onSuccess to pick the country-list branch or the
     * registration branch.
     */
    private static final String COUNTRY_CODE_REQUEST = "country_code_list";
    private static final String REGISTER_REQUEST = "register";
    private LinearLayout btnSignIn;
    private Button btnSignUp;
    private EditText txtName, txtEmail, txtPassword, txtMobileNumber;
    private RelativeLayout layoutProgressBar;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Stays null until getLastLocation yields a fix, and isValid refuses sign-up while it is null.
     */
    private Location currentLocation;
    private TextView lblTerms;
    private CountryCodePicker countryCodePicker;
    /**
     * Country rows matched by registerRequest against the picker's selection to find the id the
     * server expects.
     */
    private ArrayList<CountryCodeBean> countryCodeList = new ArrayList<>();
    /**
     * Comma-joined name codes, such as "AE,IN", that the picker is limited to.
     */
    private String countryCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_sign_up);
        initialize();
    }

    @SuppressLint("WrongConstant")
    private void initialize() {

        btnSignIn = findViewById(R.id.btnSignIn);
        btnSignUp = findViewById(R.id.btnSignUp);
        txtName = findViewById(R.id.txtName);
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        lblTerms = findViewById(R.id.lblTerms);
        txtMobileNumber = findViewById(R.id.txtMobileNumber);
        countryCodePicker = findViewById(R.id.countryCodePicker);
        singleTextView(lblTerms);
        // Must run after the picker is bound, because the cached path configures it at once.
        countryCodeListRequest();
        btnSignIn.setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });

        btnSignUp.setOnClickListener(v -> {
            if (isValid()) {
                registerRequest();
            }
        });

        // Goes through the generated dispatcher so getLocation runs only once permission is held
        // or granted.
        SignUpActivityPermissionsDispatcher.getLocationWithPermissionCheck(this);
    }

    private void getCurrentLocation() {
        // Returns early on API 23 and above only when both fine and coarse location are refused,
        // so one granted level is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, location -> {
                    // getLastLocation can yield null when no recent fix exists, and then
                    // currentLocation stays null and sign-up stays blocked.
                    if (location != null) {
                        currentLocation = location;
                        // Also publishes the fix through ApplicationData's static field for other
                        // screens.
                        ApplicationData.currentLocation = currentLocation;
                        AppDebugLog.print("currentLocation : " + currentLocation);
                    }
                });
    }

    /**
     * Runs every check without stopping at the first failure, so the user sees all field errors at
     * once.
     */
    private boolean isValid() {
        boolean isValid = true;
        if (!Validations.isTextViewEmpty(txtEmail.getText()) && !Validations.isValidEmail(txtEmail.getText().toString())) {
            isValid = false;
            txtEmail.setError("Please enter valid email");
        }

        if (Validations.isTextViewEmpty(txtEmail.getText())) {
            isValid = false;
            txtEmail.setError("Please enter email");
        }

        if (Validations.isTextViewEmpty(txtName.getText())) {
            isValid = false;
            txtName.setError("Please enter name");
        }

        if (Validations.isTextViewEmpty(txtPassword.getText())) {
            isValid = false;
            txtPassword.setError("Please enter password");
        }

        if (!Validations.isValidPassword(txtPassword.getText())) {
            isValid = false;
            txtPassword.setError("Please enter at least 6 character password.");
        }

        if (Validations.isTextViewEmpty(txtMobileNumber.getText())) {
            isValid = false;
            txtMobileNumber.setError("Please enter mobile number");
        } else if (!Validations.isValidMobileNumber(txtMobileNumber.getText())) {
            isValid = false;
            txtMobileNumber.setError("Please enter mobile number between 7-13 character");
        }

        // A missing fix shows a toast instead of a field error, because no view holds the
        // location.
        if (currentLocation == null) {
            isValid = false;
            Utility.showToast(this, "Current location not getting");
        }
        return isValid;
    }

    private void countryCodeListRequest() {
        ApplicationData applicationData = ApplicationData.getSharedInstance();
        // Uses the cache only when both the list and the joined string are non-empty, and
        // otherwise fetches again.
        if (applicationData.getCountryCodeList().size() > 0 && applicationData.getCountryCodes().length() > 0) {
            countryCodeList = applicationData.getCountryCodeList();
            countryCodes = applicationData.getCountryCodes();
            countryCodePicker.setCustomMasterCountries(countryCodes);
            // Preselects the United Arab Emirates entry by its name code.
            countryCodePicker.setDefaultCountryUsingNameCode("AE");
        } else {
            showProgressLayout();
            // The country-list request sends no body, so the map is null.
            new ApiRequestResponse().postRequest(this, "https://backend.example/directory/Common_request/mobile_code_api", null, this, COUNTRY_CODE_REQUEST);
        }
    }

    private void registerRequest() {
        showProgressLayout();
        // Fallback id used when the selected country is not in the fetched list
        String countryCodeListId = "2";
        // The picker's ISO name code is compared case-insensitively. No break is used, so if two
        // rows match, the later id is sent.
        for (CountryCodeBean bean : countryCodeList) {
            if (bean.getCountryCode().equalsIgnoreCase(countryCodePicker.getSelectedCountryNameCode())) {
                countryCodeListId = bean.getId();
                AppDebugLog.print("countryCode Id : " + countryCodeListId);
            }
        }
        Map<String, String> mapData = new HashMap<>();
        mapData.put("username", txtName.getText().toString());
        mapData.put("mobile", txtMobileNumber.getText().toString());
        // isValid has already checked that currentLocation is non-null, so these calls only run
        // with a fix.
        mapData.put("KeyLong", String.valueOf(currentLocation.getLongitude()));
        mapData.put("KeyLat", String.valueOf(currentLocation.getLatitude()));
        mapData.put("mobile_country_code", countryCodeListId);
        mapData.put("email", txtEmail.getText().toString());
        mapData.put("password", txtPassword.getText().toString());
        new ApiRequestResponse().postRequest(this, "https://backend.example/directory/Register/registration_process", mapData, this, REGISTER_REQUEST);
    }

    @Override
    public void onSuccess(JsonObject response, String requestCode) {
        // The progress layout is hidden first, whichever request this reply belongs to.
        hideProgressLayout();
        if (requestCode.equalsIgnoreCase(COUNTRY_CODE_REQUEST)) {
            Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
            countryCodeList = gson.fromJson(response.getAsJsonArray("data"), new TypeToken<List<CountryCodeBean>>() {
            }.getType());
            // Rebuilds the joined string from empty. For rows "AE", "IN" and "SA", the loop gives
            // "AE" and then "AE,IN,SA", with no leading comma.
            countryCodes = "";
            for (CountryCodeBean bean : countryCodeList) {
                if (countryCodes.length() == 0) {
                    countryCodes = bean.getCountryCode();
                } else {
                    countryCodes = countryCodes + "," + bean.getCountryCode();
                }
            }
            // Stores the parsed data so later visits take the cached path in
            // countryCodeListRequest.
            ApplicationData applicationData = ApplicationData.getSharedInstance();
            applicationData.setCountryCodeList(countryCodeList);
            applicationData.setCountryCodes(countryCodes);
            countryCodePicker.setCustomMasterCountries(countryCodes);
            countryCodePicker.setDefaultCountryUsingNameCode("AE");
        } else {
            // Any other request code is treated as the registration reply. The server message is
            // shown if present, then the user goes to login.
            if (response.has("message"))
                Utility.showToast(this, response.get("message").getAsString());
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onError(boolean displayMsg, String requestCode) {
        // Only clears the progress layout, and the user stays on the form to try again.
        hideProgressLayout();
    }


    @SuppressLint({"NeedOnRequestPermissionsResult", "MissingPermission"})
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void getLocation() {
        getCurrentLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can match its own request code and call the right
        // handler.
        SignUpActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showRationaleForLocation(PermissionRequest request) {
        // Allow makes the request ask the system again, while Deny routes to
        // showDeniedForLocation.
        new AlertDialog.Builder(this)
                .setMessage("Message")
                .setPositiveButton("Allow", (dialog, button) -> request.proceed())
                .setNegativeButton("Deny", (dialog, button) -> request.cancel())
                .show();
    }

    /**
     * Called when the user declines, either at the system prompt or in the rationale dialog.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showDeniedForLocation() {
        Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the system will no longer show the prompt, so nothing more is asked here.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showNeverAskForLocation() {
        Toast.makeText(this, "Never ask again", Toast.LENGTH_SHORT).show();

    }

    /**
     * Builds one line with two tappable phrases, each opening the same dialog with its own title.
     */
    private void singleTextView(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("By submitting the request, you accept our\n Terms and Conditions");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openCMSDataDialog("Terms and Conditions");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(SignUpActivity.this, R.color.light_blue));
                ds.setUnderlineText(false);
            }
        }, builder.length() - 20, builder.length(), 0);
        builder.append(" and Privacy Policy.");
        // Appending an empty string adds no characters, so the next span is still counted from the
        // real end.
        builder.append(new SpannableString(""));
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openCMSDataDialog("Privacy Policy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(SignUpActivity.this, R.color.light_blue));
                ds.setUnderlineText(false);
            }
        }, builder.length() - 15, builder.length(), 0);
        // Without LinkMovementMethod the ClickableSpans draw but never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
        textView.setText(builder, TextView.BufferType.SPANNABLE);
    }

    private void openCMSDataDialog(String title) {
        FullScreenDialog fullScreenDialog = FullScreenDialog.newInstance(title);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fullScreenDialog.show(fragmentTransaction, "fragment_cms");
    }

    private void showProgressLayout() {
        // The view is looked up here rather than in initialize, so hideProgressLayout works only
        // after this has run at least once.
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
