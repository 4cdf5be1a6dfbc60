/*
 * Lets a logged-in user pick one sub-category from a list and send a lead request for it to a
 * vendor. Both the list and the vendor id come in through the arguments bundle. The list's names
 * fill a searchable spinner, and each selection is mapped back to an id through subCategoryMap and
 * stored in subCategoryID. Submit requires that id and then posts user_id, vendor_id and
 * sub_category_id. On success any server message is shown as a toast and the dialog closes; on
 * error it stays open.
 */
package com.app.findurbizness.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.SubCategoryBean;
import com.app.findurbizness.customview.CustomSearchableSpinner;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.SessionManager;
import com.app.findurbizness.utility.Utility;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service Request of a logged in user, sent directly to one business as a lead
 */
public class ServiceRequestDialogFragment extends DialogFragment implements ApiRequestResponse.AppApiRequestCallbacks, AdapterView.OnItemSelectedListener {

    /**
     * Sent with the request and matched in onSuccess to recognise the lead response.
     */
    private static final String SEND_LEAD_REQUEST_TAG = "send_lead_request";

    private RelativeLayout layoutProgressBar;
    private View view;
    private Dialog dialog;
    private CustomSearchableSpinner spnSubCategory;
    /**
     * Built from the sub-category list; getKey searches it with the selected item's text to find
     * the id.
     */
    private HashMap<String, String> subCategoryMap;
    /**
     * Stays empty until a selection maps to an id. An empty or null value blocks submit and shows
     * the spinner error.
     */
    private String subCategoryID = "";
    /**
     * Replaced by the bundle's vendor_id, which is null if that key is absent.
     */
    private String vendorId = "";
    private ArrayList<SubCategoryBean> subCategoryList = new ArrayList<>();

    /**
     * The list is cast to ArrayList for the bundle, so callers must pass an ArrayList or the cast
     * throws ClassCastException.
     */
    public static ServiceRequestDialogFragment newInstance(List<SubCategoryBean> subCategoryList, String vendorId) {
        ServiceRequestDialogFragment serviceRequestDialogFragment = new ServiceRequestDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("subCategoryList", (ArrayList<SubCategoryBean>) subCategoryList);
        args.putString("vendor_id", vendorId);
        serviceRequestDialogFragment.setArguments(args);
        return serviceRequestDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_service_request, container, false);

        spnSubCategory = view.findViewById(R.id.spnSubCategory);
        Bundle bundle = getArguments();
        if (bundle != null) {
            vendorId = bundle.getString("vendor_id");
            // Without a list, the spinner gets no adapter or listener, so subCategoryID stays
            // empty and every submit shows the error.
            if (bundle.getSerializable("subCategoryList") != null) {
                subCategoryList = (ArrayList<SubCategoryBean>) bundle.getSerializable("subCategoryList");
                // The same prompt text is used here and as the spinner title below.
                List<String> categoryNameList = Utility.getSubCategoryData(subCategoryList, "Select service you are looking for*");
                subCategoryMap = Utility.getMapFromSubCategoryList(subCategoryList);

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, categoryNameList);
                spnSubCategory.setAdapter(arrayAdapter);
                spnSubCategory.setTitle("Select service you are looking for*");
                spnSubCategory.setOnItemSelectedListener(this);
            }
        }

        Button btnServiceRequest = view.findViewById(R.id.btnServiceRequest);
        Button btnCancelRequest = view.findViewById(R.id.btnCancelRequest);

        btnServiceRequest.setOnClickListener(v -> {
            // Any error from an earlier tap is cleared before the selection is checked again.
            Utility.spinnerSetNullError(spnSubCategory);

            // Both null and empty count as no selection.
            if (subCategoryID == null || subCategoryID.length() == 0) {
                Utility.spinnerSetError(spnSubCategory, "Please select sub category");
            } else {
                Map<String, String> map = new HashMap<>();
                // The user id comes from the stored session under "User_id"; the vendor id comes
                // from the arguments.
                map.put("user_id", new SessionManager(getActivity()).getUserData("User_id"));
                map.put("vendor_id", vendorId);
                map.put("sub_category_id", subCategoryID);
                serviceRequest(map);
            }
        });

        // Cancel only dismisses; no request is made.
        btnCancelRequest.setOnClickListener(v -> dialog.dismiss());

        return view;
    }

    private void serviceRequest(Map<String, String> map) {
        showProgressLayout();
        // This fragment is the callback, and the result arrives in onSuccess or onError tagged
        // SEND_LEAD_REQUEST_TAG.
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.BASE_URL + AppConstants.SERVICE_SEND_LEAD_REQUEST, map,
                this, SEND_LEAD_REQUEST_TAG);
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
        if (tag.equalsIgnoreCase(SEND_LEAD_REQUEST_TAG)) {
            // The message is optional. The dialog closes only on success, so after an error the
            // user can try again.
            if (result.has("message")) {
                Utility.showToast(getActivity(), result.get("message").getAsString());
            }
            dialog.dismiss();
        }
    }

    @Override
    public void onError(boolean displayMsg, String tag) {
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

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        // The cast holds because this listener is only registered on spnSubCategory. Inside this
        // method the view parameter hides the field of the same name.
        Spinner spinner = (Spinner) adapterView;
        // Every selection overwrites subCategoryID with whatever getKey returns for the item's
        // text, including for the prompt entry.
        subCategoryID = Utility.getKey(subCategoryMap, spinner.getItemAtPosition(i).toString());
        AppDebugLog.print("subCategoryID : " + subCategoryID);
    }

    /**
     * When nothing is selected, the last stored id is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
