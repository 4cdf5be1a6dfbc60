/*
 * Lets a user request a password reset by email. The reset button validates the field, then posts
 * the address to the backend with the "forgot_password" tag, showing a progress overlay while the
 * call runs. A success callback shows the server message, if any, and closes the screen. An error
 * only hides the overlay so the user can retry.
 */
package com.app.findurbizness.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.findurbizness.R;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks {

    private EditText txtEmail;
    private Button btnReset;
    private RelativeLayout layoutProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_forgot_password);
        initialize();
    }

    private void initialize() {
        txtEmail=findViewById(R.id.txtEmail);
        txtEmail.setText("");
        btnReset = findViewById(R.id.btnReset);

        btnReset.setOnClickListener(view -> {
            if (isValid()) {
                resetPasswordRequest();
            }
        });
    }

    // Field Validation
    private boolean isValid() {
        boolean valid = true;
        // The two checks exclude each other. An empty field gets the "enter email" error, and a
        // non-empty but malformed value gets the "valid email" error.
        if (Validations.isTextViewEmpty(txtEmail.getText())) {
            txtEmail.setError("Please enter email");
            valid = false;
        }

        if (!Validations.isTextViewEmpty(txtEmail.getText()) &&
                !Validations.isValidEmail(txtEmail.getText().toString())) {
            txtEmail.setError("Please enter valid email");
            valid = false;
        }
        return valid;
    }

    // Forgot Password API Request
    private void resetPasswordRequest() {
        // The overlay is shown before the request, and both callbacks hide it again.
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("email", txtEmail.getText().toString());
        new ApiRequestResponse().postRequest(this, "https://backend.example/directory/forgot_password/forgot_pass_api", params, this, "forgot_password");
    }

    @Override
    public void onSuccess(JsonObject result, String requestTag) {
        // The activity closes on any success response, whether or not the JSON has a "message"
        // field.
        hideProgressLayout();
        if(result.has("message")){
            Utility.showToast(this,result.get("message").getAsString());
        }
        finish();
    }

    @Override
    public void onError(boolean displayMsg, String requestTag) {
        // The screen stays open with its input kept, so the user can try again.
        hideProgressLayout();
    }

    private void showProgressLayout() {
        // The field is assigned here, so hideProgressLayout relies on this method having run
        // first.
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }


}
