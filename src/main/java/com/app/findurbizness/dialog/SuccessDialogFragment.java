/*
 * Shows the message passed to newInstance with a single OK button. OK reports RESULT_OK through
 * onActivityResult to the target fragment, if one is set, using the target request code, and then
 * dismisses the dialog. The window has no title, a transparent background, full width and content
 * height.
 */
package com.app.findurbizness.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.findurbizness.R;

/**
 * Dialog that shows a success message and reports OK to its target fragment
 */
public class SuccessDialogFragment extends DialogFragment {

    private View view;
    private Dialog dialog;

    public static SuccessDialogFragment newInstance(String message) {
        SuccessDialogFragment successDialogFragment = new SuccessDialogFragment();
        Bundle args = new Bundle();
        // The message is stored in the arguments so it is restored if the dialog is recreated.
        args.putString("message", message);
        successDialogFragment.setArguments(args);
        return successDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_success, container, false);

        TextView lblMessage = view.findViewById(R.id.lblMessage);
        Button btnOk = view.findViewById(R.id.btnOk);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing message key gives null, which setText shows as empty text.
            lblMessage.setText(bundle.getString("message"));
        }

        btnOk.setOnClickListener(v -> {
            if (getTargetFragment() != null) {
                // The result carries no Intent, only the request code given when the target was
                // set and RESULT_OK.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            }
            // The dialog is dismissed whether or not a target exists, so OK always closes it.
            dialog.dismiss();
        });
        return view;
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
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
