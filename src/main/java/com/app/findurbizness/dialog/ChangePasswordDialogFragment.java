/*
 * Shows a change-password form in a dialog and, on submit, checks the old, new and confirm fields.
 * When all three checks pass, it hands the change-password URL and a map of user id, old password
 * and new password to a listener instead of sending a request itself. Cancel is reported to the
 * same listener. The listener is looked up again on every click by getListner. onCreateDialog
 * removes the title bar and makes the window transparent, and onStart then stretches the window to
 * full width with content height.
 */
package com.app.findurbizness.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.app.findurbizness.R;
import com.app.findurbizness.interfaces.DialogButtonClickListner;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.SessionManager;
import com.app.findurbizness.utility.Validations;

import java.util.HashMap;
import java.util.Map;

/**
 * Change password dialog, its listener sends the request
 */
public class ChangePasswordDialogFragment extends DialogFragment {

    private View view;
    private Dialog dialog;

    /**
     * No arguments bundle is set, so the dialog carries no state of its own across recreation.
     */
    public static ChangePasswordDialogFragment newInstance() {
        return new ChangePasswordDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because DialogFragment places it in the
        // dialog window itself.
        view = inflater.inflate(R.layout.dialog_change_password, container, false);

        EditText txtOldPassword = view.findViewById(R.id.txtOldPassword);
        EditText txtNewPassword = view.findViewById(R.id.txtNewPassword);
        EditText txtConfirmPassword = view.findViewById(R.id.txtConfirmPassword);
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        btnSubmit.setOnClickListener(v -> {
            // All three checks run even after one fails, so every bad field shows its error in one
            // tap; the flag only decides whether the listener is called.
            boolean isValidate = true;
            // Errors from an earlier tap are cleared first, so only the current problems stay
            // marked.
            txtOldPassword.setError(null);
            txtNewPassword.setError(null);
            txtConfirmPassword.setError(null);

            if (Validations.isTextViewEmpty(txtOldPassword.getText())) {
                txtOldPassword.setError("Please enter old password");
                isValidate = false;
            }

            // The rule for an acceptable new password lives in Validations.isValidPassword; only
            // the message text is set here.
            if (!Validations.isValidPassword(txtNewPassword.getText())) {
                txtNewPassword.setError("Please enter at least 6 character password.");
                isValidate = false;
            }

            // This is an exact, case-sensitive string comparison, so a trailing space in either
            // field counts as a mismatch.
            if (!txtNewPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
                txtConfirmPassword.setError("New password and confirm password does not match");
                isValidate = false;
            }

            if (isValidate) {
                Map<String, String> params = new HashMap<>();
                // The user id is read from the stored session under the key "User_id", spelled
                // exactly as written.
                params.put("user_id", new SessionManager(getActivity()).getUserData("User_id"));
                params.put("old_password", txtOldPassword.getText().toString());
                params.put("new_password", txtNewPassword.getText().toString());
                // The dialog is not dismissed here, so closing it after a successful change is
                // left to the listener.
                getListner().positiveButtonWithParamsClicked(AppConstants.BASE_URL + AppConstants.CHANGE_PASSWORD, params);
            }
        });

        // Cancel also goes through the listener rather than dismissing directly, so the listener
        // decides what closing means.
        btnCancel.setOnClickListener(v -> getListner().negativeButtonClicked());

        return view;
    }

    // The target fragment, else the settings screen (which shows this dialog), else the activity
    private DialogButtonClickListner getListner() {
        // The listener is resolved on each call, not cached. The final fallback casts the host
        // activity, so that activity must implement DialogButtonClickListner or the cast throws
        // ClassCastException.
        Fragment fragment = getTargetFragment();
        if (fragment == null) {
            fragment = getParentFragmentManager().findFragmentByTag(AppConstants.TAG_SETTINGS);
        }
        // A settings fragment that does not implement the interface is skipped, and instanceof is
        // false for null, so both cases fall through to the activity.
        if (fragment instanceof DialogButtonClickListner) {
            return (DialogButtonClickListner) fragment;
        }
        return (DialogButtonClickListner) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, so the size is only set
        // when a window exists.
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
        // The title feature must be requested before the dialog's content is set, which is why it
        // happens here while the dialog is being created.
        dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
