/*
 * Shows one CMS page in a dialog that fills the screen. The title given to newInstance is shown in
 * the header at once and sent as cms_name in a POST request. On success the response's data object
 * is parsed into a CMSDataBean. The bean's page title then replaces the header, and its content is
 * rendered from HTML into the text view. A progress overlay is shown before the request and hidden
 * on both success and error.
 */
package com.app.findurbizness.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.CMSDataBean;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.AppDebugLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Full screen dialog that shows one CMS page, e.g. Terms and Conditions or Privacy Policy
 */
public class FullScreenDialog extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Passed along with the request and compared in onSuccess, so only this request's response
     * fills the page.
     */
    private static final String CMS_REQUEST_TAG = "cms";

    /**
     * Looked up only when the progress overlay is first shown, so hideProgressLayout checks for
     * null in case a callback arrives first.
     */
    private RelativeLayout layoutProgressBar;
    private View view;
    private Dialog dialog;
    private TextView lblTitle;
    private TextView txtContent;

    /**
     * The title serves both as the header text and as the lookup key; a page opened as "Privacy
     * Policy" is requested with cms_name "Privacy Policy".
     */
    public static FullScreenDialog newInstance(String title) {
        FullScreenDialog fullScreenDialog = new FullScreenDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        fullScreenDialog.setArguments(args);
        return fullScreenDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_full_screen, container, false);

        lblTitle = view.findViewById(R.id.lblTitle);
        txtContent = view.findViewById(R.id.txtContent);
        ImageView btnClose = view.findViewById(R.id.btnClose);

        // onCreateDialog runs before onCreateView, so the dialog field is already set by the time
        // close can be tapped.
        btnClose.setOnClickListener(v -> dialog.dismiss());

        Bundle bundle = getArguments();
        // Without a title no request is made, and the header and content keep the layout's
        // defaults.
        if (bundle != null && bundle.getString("title") != null) {
            lblTitle.setText(bundle.getString("title"));
            // The fetch starts on every view creation, so a recreated dialog requests the page
            // again.
            getCMSData(bundle.getString("title"));
        }
        return view;
    }

    private void getCMSData(String title) {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("cms_name", title);
        // This fragment is passed as the callback, so the result arrives in onSuccess or onError
        // tagged with CMS_REQUEST_TAG.
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.BASE_URL + AppConstants.GET_CMS_DATA, params,
                this, CMS_REQUEST_TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            int displayWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            // Both width and height match the parent, so this dialog covers the whole screen,
            // unlike the wrap-content dialogs.
            int displayHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(displayWidth, displayHeight);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // A white background is used instead of transparent because the content fills the whole
        // window.
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onSuccess(JsonObject result, String tag) {
        hideProgressLayout();
        // The tag is matched case-insensitively.
        if (tag.equalsIgnoreCase(CMS_REQUEST_TAG)) {
            // Dates in the bean are parsed with this pattern: abbreviated month, day, year, then
            // 12-hour time with an AM/PM marker.
            Gson gson = new GsonBuilder()
                    .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                    .create();
            CMSDataBean cmsDataBean = gson.fromJson(result.getAsJsonObject("data"), CMSDataBean.class);
            AppDebugLog.print("cms page : " + cmsDataBean.getPageTitle());
            lblTitle.setText(cmsDataBean.getPageTitle());
            // Html.fromHtml turns the page's markup into styled text for the TextView.
            txtContent.setText(Html.fromHtml(cmsDataBean.getPageContent()));
        }
    }

    @Override
    public void onError(boolean displayMsg, String tag) {
        // On error only the overlay is hidden; the header keeps the passed title and no content is
        // filled in.
        hideProgressLayout();
    }

    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        if (layoutProgressBar != null) {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }
}
