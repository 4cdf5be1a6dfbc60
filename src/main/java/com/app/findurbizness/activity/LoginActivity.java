/*
 * Login runs in a fixed order: onCreate builds the window and view, then initialize wires the
 * buttons, and a login tap first passes isValid, then loginRequest. The request goes through
 * ApiRequestResponse with this activity as its callback, so the result arrives in onSuccess or
 * onError. The progress layout is the only state shared across that round trip: loginRequest shows
 * it, and both callbacks hide it. Forgot password opens over this screen, while sign up replaces
 * it.
 */
package com.app.findurbizness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.findurbizness.R;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.SessionManager;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen login. It posts email and password to the login endpoint, stores the returned user
 * id and country id in the session, and opens the dashboard as a new task.
 */
public class LoginActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Request code handed to postRequest and passed back to both callbacks; neither callback reads
     * it, since postRequest is called only with this code.
     */
    private static final String LOGIN_REQUEST = "login";
    private EditText txtEmail, txtPassword;
    private Button btnLogin;
    private TextView btnForgotPassword, btnSignUp;
    private RelativeLayout layoutProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        initialize();
    }

    // Initializing all views and click events
    private void initialize() {
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnForgotPassword = findViewById(R.id.btnForgotPassword);
        btnSignUp = findViewById(R.id.btnSignUp);
        layoutProgressBar = findViewById(R.id.layoutProgressBar);

        // A tap that fails validation sends nothing; the field errors set by isValid are the only
        // feedback.
        btnLogin.setOnClickListener(v -> {
            if (isValid()) {
                loginRequest();
            }
        });
        btnForgotPassword.setOnClickListener(v -> startActivity(new Intent(this, ForgotPasswordActivity.class)));
        // Sign up replaces this screen, as the sign-up screen's sign-in link does.
        btnSignUp.setOnClickListener(v -> {
            startActivity(new Intent(this, SignUpActivity.class));
            finish();
        });
    }

    // Field Validation
    private boolean isValid() {
        // Failures are collected instead of returned early, so every bad field shows its error
        // together. For example, an empty email and an empty password both get errors, and the
        // method returns false.
        boolean valid = true;
        if (Validations.isTextViewEmpty(txtEmail.getText())) {
            txtEmail.setError("Please enter email");
            valid = false;
        }
        // The format check runs only on non-empty text, so an empty email keeps the "Please enter
        // email" error instead of getting a second one.
        if (!Validations.isTextViewEmpty(txtEmail.getText()) &&
                !Validations.isValidEmail(txtEmail.getText().toString())) {
            txtEmail.setError("Please enter valid email");
            valid = false;
        }
        if (Validations.isTextViewEmpty(txtPassword.getText())) {
            txtPassword.setError("Please enter password");
            valid = false;
        } else if (!Validations.isValidPassword(txtPassword.getText())) {
            txtPassword.setError("Please enter at least 6 character password.");
            valid = false;
        }
        return valid;
    }

    // Login API Request
    private void loginRequest() {
        // The progress layout stays visible until onSuccess or onError hides it.
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        // Both fields are sent exactly as typed, without trimming.
        params.put("email", txtEmail.getText().toString());
        params.put("password", txtPassword.getText().toString());
        new ApiRequestResponse().postRequest(this, AppConstants.BASE_URL + AppConstants.LOGIN, params, this, LOGIN_REQUEST);
    }

    @Override
    public void onSuccess(JsonObject response, String requestCode) {
        hideProgressLayout();
        // The user id and country id are read from the "data" object and saved to the session
        // before the dashboard is started.
        JsonObject data = response.getAsJsonObject(AppConstants.KEY_DATA);
        String userId = data.get("user_id").getAsString();
        String countryId = data.get("country_id").getAsString();
        AppDebugLog.print("Logged in user : " + userId);
        new SessionManager(this).createLoginSession(userId, countryId);
        // The message key is optional, so the toast appears only when the response carries one.
        if (response.has(AppConstants.KEY_MESSAGE)) {
            Utility.showToast(this, response.get(AppConstants.KEY_MESSAGE).getAsString());
        }
        // A new task drops the landing and login screens, so Back leaves the app from the
        // dashboard.
        Intent intent = new Intent(this, DashBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Whatever the value of displayMsg, the same thing happens here.
     */
    @Override
    public void onError(boolean displayMsg, String requestCode) {
        // The user stays on the form and can retry; ApiRequestResponse shows the server's message.
        hideProgressLayout();
    }

    private void showProgressLayout() {
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
