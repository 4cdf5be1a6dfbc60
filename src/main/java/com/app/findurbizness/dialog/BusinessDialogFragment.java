/*
 * Shows a borderless, full-width dialog built from a layout resource chosen by the caller. The
 * layout must contain btnAddBusiness and btnNotNow. Their clicks go to the host activity through
 * DialogButtonClickListner, and the dialog does not dismiss itself, so closing it is left to the
 * activity.
 */
package com.app.findurbizness.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.findurbizness.R;
import com.app.findurbizness.interfaces.DialogButtonClickListner;

/**
 * Dialog that inflates the given layout, its buttons are answered by the activity
 */
public class BusinessDialogFragment extends DialogFragment {

    private View view;
    private Dialog dialog;

    /**
     * The layout id is kept in the arguments so it is still available when the framework recreates
     * the fragment.
     */
    public static BusinessDialogFragment newInstance(int layoutResId) {
        BusinessDialogFragment businessDialogFragment = new BusinessDialogFragment();
        Bundle args = new Bundle();
        args.putInt("layout_res_id", layoutResId);
        businessDialogFragment.setArguments(args);
        return businessDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the layout lacks either button id, findViewById returns null and setting its click
        // listener throws.
        view = inflater.inflate(getArguments().getInt("layout_res_id"), container, false);

        Button btnAddBusiness = view.findViewById(R.id.btnAddBusiness);
        Button btnNotNow = view.findViewById(R.id.btnNotNow);

        // The host activity must implement DialogButtonClickListner, or this cast throws
        // ClassCastException on the first click.
        btnAddBusiness.setOnClickListener(v -> ((DialogButtonClickListner) getActivity()).positiveButtonClicked());
        btnNotNow.setOnClickListener(v -> ((DialogButtonClickListner) getActivity()).negativeButtonClicked());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            int displayWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            int displayHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            // This is applied after super.onStart, once the window exists, so the dialog spans the
            // full screen width.
            dialog.getWindow().setLayout(displayWidth, displayHeight);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // requestFeature must come before any content is added, so the title is removed here,
        // before onCreateView's layout is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
