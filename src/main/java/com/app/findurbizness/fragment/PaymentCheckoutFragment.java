/*
 * Shows the checkout screen for one plan, lets the user redeem or remove a promo code, and opens
 * the payment screen. newInstance turns the PlanBean into a JSON string argument, and initialize
 * reads it back and fills the price labels. It also wires the three buttons to onClick. Redeem
 * posts the code to the coupon endpoint with this fragment as callback. onSuccess then subtracts
 * the returned discount, locks the code field and relabels the button Remove. Pay builds a URL
 * from the plan id, the session's user id and the encoded promo code, and passes it to
 * PaymentActivity.
 */
package com.app.findurbizness.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.activity.PaymentActivity;
import com.app.findurbizness.bean.PlanBean;
import com.app.findurbizness.interfaces.DrawerLocker;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PaymentCheckoutFragment extends Fragment implements View.OnClickListener, ApiRequestResponse.AppApiRequestCallbacks {

    /**
     * Root of the inflated layout; setToolbar and initialize look up every widget through it, so
     * both must run after inflation in onCreateView.
     */
    private View view;
    private ImageView imgPlan, imgStar, imgStatus;
    private EditText txtPromoCode;
    private Button btnApplyRedeem, btnBackScreen, btnPay;
    private TextView txtPlanName, txtPlanName1, txtDate, txtLeadsCount, txtDaysCount, txtHighlightCount, lblStatus, lblAmt, lblTaxAmt, lblDiscountAmt, lblTotalAmount, lblDays;

    private PlanBean planBean;
    /**
     * Currency prefix, set once in initialize and put in front of every amount label, including
     * those that onClick and onSuccess rewrite later.
     */
    private String amountType = "";

    public PaymentCheckoutFragment() {

    }

    // newInstance constructor for creating fragment with arguments
    public static PaymentCheckoutFragment newInstance(PlanBean planBean) {
        // The plan travels as JSON text rather than as the bean; putSerializable accepts it
        // because String is Serializable, and initialize reads it with getString.
        PaymentCheckoutFragment fragment = new PaymentCheckoutFragment();
        Bundle args = new Bundle();
        // The date format must match the one in initialize, or date fields would not parse back
        // into the same values.
        Gson gson = new GsonBuilder()
                .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                .create();
        args.putSerializable("planbean", gson.toJson(planBean));

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_checkout, container, false);
        initialize();
        return view;
    }

    private void setToolbar() {
        // The host must be a DashBoardActivity; the cast and the later DrawerLocker cast both
        // depend on it.
        DashBoardActivity activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            // The default title is replaced by layout_toolbar, so the screen title is written into
            // that layout's title view below.
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);

            View v = activity.getSupportActionBar().getCustomView();

            toolbar.setNavigationIcon(R.drawable.ic_back);
            TextView lblTitle = v.findViewById(R.id.title);
            lblTitle.setText("Payment");
            toolbar.setNavigationOnClickListener(v1 -> {
                AppDebugLog.print("toolbar back pressed");
                backPressed();
            });
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    private void backPressed() {
        // Removes only this fragment with a plain transaction; it does not pop the back stack.
        getFragmentManager().beginTransaction()
                .remove(this)
                .commit();
    }

    private void initialize() {
        // setToolbar touches only views, so it can run before the plan is parsed.
        setToolbar();

        Bundle args = getArguments();
        if (args != null) {
            if (args.getString("planbean") != null) {
                Gson gson;
                String strArgs = args.getString("planbean");
                gson = new GsonBuilder()
                        .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                        .create();
                planBean = gson.fromJson(strArgs, PlanBean.class);
            }
        }

        // planBean is set only from the arguments, so newInstance must have been used. Matching
        // ignores case: "dirham" becomes "AED", "dollar" becomes "$", and any other value is shown
        // as is, e.g. "EUR" stays "EUR".
        if (planBean.getPlanAmountType().equalsIgnoreCase("dirham")) {
            amountType = "AED";
        } else if (planBean.getPlanAmountType().equalsIgnoreCase("dollar")) {
            amountType = "$";
        } else {
            amountType = planBean.getPlanAmountType();
        }

        imgPlan = view.findViewById(R.id.imgPlan);
        imgStar = view.findViewById(R.id.imgStar);
        imgStatus = view.findViewById(R.id.imgStatus);
        txtPlanName = view.findViewById(R.id.txtPlanName);
        txtPlanName1 = view.findViewById(R.id.txtPlanName1);
        txtDate = view.findViewById(R.id.txtDate);
        txtLeadsCount = view.findViewById(R.id.txtLeadsCount);
        txtDaysCount = view.findViewById(R.id.txtDaysCount);
        txtHighlightCount = view.findViewById(R.id.txtHighlightCount);
        lblStatus = view.findViewById(R.id.lblStatus);
        txtPromoCode = view.findViewById(R.id.txtPromoCode);
        btnApplyRedeem = view.findViewById(R.id.btnApplyRedeem);
        btnBackScreen = view.findViewById(R.id.btnBackScreen);
        btnPay = view.findViewById(R.id.btnPay);

        lblAmt = view.findViewById(R.id.lblAmt);
        lblTaxAmt = view.findViewById(R.id.lblTaxAmt);
        lblDiscountAmt = view.findViewById(R.id.lblDiscountAmt);
        lblTotalAmount = view.findViewById(R.id.lblTotalAmount);
        lblDays = view.findViewById(R.id.lblDays);
        txtPlanName.setText(planBean.getPlanName());
        txtLeadsCount.setText(planBean.getLeads());
        txtDaysCount.setText(planBean.getPlanDuration());
        txtHighlightCount.setText(planBean.getHighlightListing());
        lblDays.setText(planBean.getDurationType());

        // Starting state: tax and discount show 0 and the total equals the plan amount. For
        // example, a plan amount of "500" in dirham shows "AED 500" for both the amount and the
        // total.
        lblAmt.setText(amountType + " " + planBean.getPlanAmount());
        lblTaxAmt.setText(amountType + " 0");
        lblDiscountAmt.setText(amountType + " 0");
        txtPromoCode.setText("");
        lblTotalAmount.setText(amountType + " " + planBean.getPlanAmount());

        btnApplyRedeem.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnBackScreen.setOnClickListener(this);

        int colorId, imageId;
        // The plan name picks the text color and icon, ignoring case. PLATINUM and PREMIUM share
        // the platinum style, Prime uses the ic_plan_premium drawable, and any unmatched name gets
        // the default style.
        if (planBean.getPlanName().equalsIgnoreCase("PLATINUM") ||
                planBean.getPlanName().equalsIgnoreCase("PREMIUM")) {
            colorId = R.color.color_platinum_plan;
            imageId = R.drawable.ic_plan_platinium;
        } else if (planBean.getPlanName().equalsIgnoreCase("DIAMOND")) {
            colorId = R.color.color_diamond_plan;
            imageId = R.drawable.ic_plan_diamond;
        } else if (planBean.getPlanName().equalsIgnoreCase("Gold")) {
            colorId = R.color.color_gold_plan;
            imageId = R.drawable.ic_plan_gold;
        } else if (planBean.getPlanName().equalsIgnoreCase("Silver")) {
            colorId = R.color.color_silver_plan;
            imageId = R.drawable.ic_plan_silver;
        } else if (planBean.getPlanName().equalsIgnoreCase("Prime")) {
            colorId = R.color.color_prime_plan;
            imageId = R.drawable.ic_plan_premium;
        } else {
            colorId = R.color.color_default_plan;
            imageId = R.drawable.ic_plan_default;
        }

        txtPlanName.setTextColor(ContextCompat.getColor(getActivity(), colorId));
        txtLeadsCount.setTextColor(ContextCompat.getColor(getActivity(), colorId));
        txtDaysCount.setTextColor(ContextCompat.getColor(getActivity(), colorId));
        txtHighlightCount.setTextColor(ContextCompat.getColor(getActivity(), colorId));

        imgPlan.setBackgroundResource(imageId);
    }

    /**
     * An empty field only shows a toast and sends nothing. Otherwise the plan id and code are
     * posted with the tag "apply_coupon_code", and the answer arrives in onSuccess or onError.
     */
    private void applyCouponCode() {
        if (txtPromoCode.getText().length() > 0) {
            String url = "https://backend.example/directory/user/check-coupan";
            Map<String, String> data = new HashMap<>();
            data.put("plan_id", planBean.getId());
            data.put("couponcode", txtPromoCode.getText().toString());

            ApiRequestResponse request = new ApiRequestResponse();
            request.postRequest(getActivity(), url, data, this, "apply_coupon_code");
        } else {
            Utility.showToast(getActivity(), "Please enter promo code");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnApplyRedeem) {
            // The button label stands in for state: "Remove" (set by onSuccess, compared with
            // exact case) means a coupon is applied. Clicking it restores a zero discount and the
            // full total, and re-enables and empties the code field.
            if (btnApplyRedeem.getText().equals("Remove")) {
                lblDiscountAmt.setText(amountType + " 0");
                lblTotalAmount.setText(amountType + " " + planBean.getPlanAmount());

                txtPromoCode.setEnabled(true);
                txtPromoCode.setText("");
                btnApplyRedeem.setText("Redeem");
            } else {
                applyCouponCode();
            }
        } else if (id == R.id.btnBackScreen) {
            backPressed();
        } else if (id == R.id.btnPay) {
            // the promo code is user input, so it is encoded as a single path segment
            String url = String.format("https://backend.example/directory/payment/buy_app/%s/%s/%s", planBean.getId(), ApplicationData.sessionManager.getUserData("User_id"), Uri.encode(txtPromoCode.getText().toString()));
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("PAYMENT_URL", url);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(JsonObject responseObject, String tag) {
        String strMessage = responseObject.get("message").getAsString();
        Utility.showToast(getActivity(), strMessage);

        int discountAmt = responseObject.get("discount_amount").getAsInt();
        int amount = Integer.valueOf(planBean.getPlanAmount()) - discountAmt;
        lblDiscountAmt.setText(amountType + " " + discountAmt);
        lblTotalAmount.setText(amountType + " " + amount);
        txtPromoCode.setEnabled(false);
        btnApplyRedeem.setText("Remove");
    }

    /**
     * Leaves every label and the Redeem button unchanged, so the user can edit the code and try
     * again.
     */
    @Override
    public void onError(boolean error, String tag) {
    }
}
