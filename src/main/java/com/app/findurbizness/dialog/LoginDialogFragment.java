/*
 * Collects an email and a password, checks them, and posts them to the login endpoint. On success
 * it stores the returned user id and country id in the session and shows any server message. It
 * then closes the dialog, starts the dashboard as a fresh task, and finishes the host activity.
 * The forgot-password and sign-up links open their screens and close the dialog. A progress
 * overlay covers the form while the request is in flight.
 */
package com.app.findurbizness.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.activity.ForgotPasswordActivity;
import com.app.findurbizness.activity.SignUpActivity;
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
 * Login dialog, shown when a guest opens a screen that needs a logged in user
 */
public class LoginDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Sent with the request and matched in onSuccess to recognise the login response.
     */
    private static final String LOGIN_TAG = "login";

    private RelativeLayout layoutProgressBar;
    private View view;
    private Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_login, container, false);

        EditText txtEmail = view.findViewById(R.id.txtEmail);
        EditText txtPassword = view.findViewById(R.id.txtPassword);
        Button btnLogin = view.findViewById(R.id.btnLogin);
        TextView btnForgotPassword = view.findViewById(R.id.btnForgotPassword);
        TextView btnSignUp = view.findViewById(R.id.btnSignUp);
        ImageView btnClose = view.findViewById(R.id.btnClose);

        btnLogin.setOnClickListener(v -> {
            // Checks run in a set order, and a later check on the same field overwrites an earlier
            // error, so the last failing check decides the message shown.
            boolean isValidate = true;
            txtEmail.setError(null);
            txtPassword.setError(null);

            // The format is only checked for a non-empty email, so an empty one gets just the
            // "Please enter email" message below.
            if (!Validations.isTextViewEmpty(txtEmail.getText()) && !Validations.isValidEmail(txtEmail.getText().toString())) {
                txtEmail.setError("Please enter valid email");
                isValidate = false;
            }

            if (Validations.isTextViewEmpty(txtEmail.getText())) {
                txtEmail.setError("Please enter email");
                isValidate = false;
            }

            if (!Validations.isValidPassword(txtPassword.getText())) {
                txtPassword.setError("Please enter at least 6 character password.");
                isValidate = false;
            }

            // This check runs after the length check, so an empty password shows "Please enter
            // password" in place of the length message.
            if (Validations.isTextViewEmpty(txtPassword.getText())) {
                txtPassword.setError("Please enter password");
                isValidate = false;
            }

            if (isValidate) {
                Map<String, String> map = new HashMap<>();
                // The email and password are sent exactly as typed, with no trimming.
                map.put("email", txtEmail.getText().toString());
                map.put("password", txtPassword.getText().toString());
                loginRequest(map);
            }
        });

        btnForgotPassword.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
            // The dialog closes after the new screen starts, so it is gone when the user comes
            // back to the host.
            dialog.dismiss();
        });

        btnSignUp.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SignUpActivity.class));
            dialog.dismiss();
        });

        btnClose.setOnClickListener(v -> dialog.dismiss());

        return view;
    }

    private void loginRequest(Map<String, String> map) {
        showProgressLayout();
        // This fragment is the callback, and the login response comes back in onSuccess tagged
        // LOGIN_TAG.
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.BASE_URL + AppConstants.LOGIN, map,
                this, LOGIN_TAG);
    }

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
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onSuccess(JsonObject result, String tag) {
        hideProgressLayout();
        if (tag.equalsIgnoreCase(LOGIN_TAG)) {
            Activity activity = getActivity();
            // The response must hold a data object with user_id and country_id; both are read as
            // strings.
            JsonObject data = result.getAsJsonObject("data");
            AppDebugLog.print("login data : " + data);
            // The session is written before the dashboard is started, so the new dashboard already
            // finds the logged-in user.
            new SessionManager(activity).createLoginSession(data.get("user_id").getAsString(),
                    data.get("country_id").getAsString());

            // The message is optional; a toast shows only when the response includes one.
            if (result.has("message")) {
                Utility.showToast(activity, result.get("message").getAsString());
            }
            dialog.dismiss();

            // Restart the dashboard so that its drawer shows the logged in options
            Intent intent = new Intent(activity, DashBoardActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the whole back stack, so Back from the new
            // dashboard cannot return to screens opened as a guest.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onError(boolean displayMsg, String tag) {
        // On error the dialog stays open with its fields filled, so the user can correct them and
        // retry.
        hideProgressLayout();
    }

    private void showProgressLayout() {
        // The overlay is looked up from the inflated layout on each show.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        if (layoutProgressBar != null) {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }
}
