/*
 * Shows a service image and title with a rating bar and review box, checks that both are filled,
 * and posts them to the add-review endpoint. The parameters passed to newInstance travel in the
 * arguments Bundle and are copied into each request map, to which the rating and review are added.
 * A progress layer shows while the request runs. On success the server message is toasted, the
 * target fragment receives onActivityResult with RESULT_OK, and the dialog closes. On error only
 * the progress layer is hidden, so the user can submit again.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.findurbizness.R;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.chaek.android.RatingBar;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Add a rating and review for a used service
 */
public class AddReviewDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * onSuccess compares the response tag with this value to recognise the add-review reply.
     */
    private static final String ADD_REVIEW_TAG = "add_review";

    private RelativeLayout layoutProgressBar;
    private View view;
    private Dialog dialog;
    /**
     * This starts as an empty map, so if no arguments were set the request copy still works and
     * carries only the rating and review.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * A value of 0 means no star has been chosen yet, and submit refuses it.
     */
    private int score = 0;

    /**
     * The values go into the fragment arguments so they survive when the framework recreates the
     * fragment. params must be a HashMap because it is stored with putSerializable and cast back
     * to one in onCreateView.
     */
    public static AddReviewDialogFragment newInstance(HashMap<String, String> params, String imageUrl, String title) {
        AddReviewDialogFragment addReviewDialogFragment = new AddReviewDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("params", params);
        args.putString("image_url", imageUrl);
        args.putString("title", title);
        addReviewDialogFragment.setArguments(args);
        return addReviewDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_add_review, container, false);

        ImageView imgService = view.findViewById(R.id.imgService);
        TextView lblName = view.findViewById(R.id.lblName);
        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        EditText txtReview = view.findViewById(R.id.txtReview);
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // This cast holds because newInstance stored a HashMap under "params".
            params = (HashMap<String, String>) bundle.getSerializable("params");
            lblName.setText(bundle.getString("title"));
            // The image is loaded only for a non-empty URL; otherwise the layout's own image stays
            // in place.
            if (!Validations.isStringEmpty(bundle.getString("image_url"))) {
                int size = (int) getResources().getDimension(R.dimen.medium_image_hw);
                Utility.setImageInImageViewUsingPicasso(bundle.getString("image_url"), size, size, imgService);
            }
        }

        ratingBar.setRatingBarListener(new RatingBar.RatingBarListener() {
            @Override
            public void setRatingBar(int i) {
                score = i;
                AppDebugLog.print("rating score : " + score);
            }
        });

        btnSubmit.setOnClickListener(v -> {
            // Both checks run before the decision, so a missing rating (toast) and an empty review
            // (field error) are reported together.
            boolean isValidate = true;
            // This clears the error from an earlier attempt before the text is checked again.
            txtReview.setError(null);

            if (score == 0) {
                Utility.showToast(getActivity(), "Please give rating");
                isValidate = false;
            }

            if (Validations.isTextViewEmpty(txtReview.getText())) {
                txtReview.setError("Please enter review");
                isValidate = false;
            }

            if (isValidate) {
                // Working on a copy keeps params unchanged, so a retry after an error starts from
                // the same values. For example, a score of 7 (three and a half stars) is sent as 3
                // because integer division truncates.
                HashMap<String, String> map = new HashMap<>(params);
                // The bar counts half stars (0 to 10), the server takes whole stars (1 to 5)
                map.put("ratting", String.valueOf(score / 2));
                map.put("review", txtReview.getText().toString());
                addReviewRequest(map);
            }
        });

        // The dialog field is already set here, because onCreateDialog runs before onCreateView.
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        return view;
    }

    private void addReviewRequest(HashMap<String, String> map) {
        // The progress layer is shown before the request and hidden again in both onSuccess and
        // onError.
        showProgressLayout();
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.BASE_URL + AppConstants.ADD_REVIEW, map,
                this, ADD_REVIEW_TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            int displayWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            int displayHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The window exists only once super.onStart has run. Setting MATCH_PARENT width with
            // WRAP_CONTENT height makes the dialog span the screen width.
            dialog.getWindow().setLayout(displayWidth, displayHeight);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Android requires requestFeature before any content is added to the window, so the title
        // bar must be removed here, before onCreateView's view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onSuccess(JsonObject result, String tag) {
        hideProgressLayout();
        if (tag.equalsIgnoreCase(ADD_REVIEW_TAG)) {
            if (result.has("message")) {
                Utility.showToast(getActivity(), result.get("message").getAsString());
            }
            // A caller that set a target fragment is told the review was added; without one,
            // nothing is notified.
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            }
            dialog.dismiss();
        }
    }

    @Override
    public void onError(boolean displayMsg, String tag) {
        // The dialog stays open with the entered rating and text, so submit can be pressed again.
        hideProgressLayout();
    }

    private void showProgressLayout() {
        // The view is looked up on the first show only, so layoutProgressBar stays null until a
        // request has started.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        // The null check covers a callback that arrives before any progress was shown.
        if (layoutProgressBar != null) {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }
}
