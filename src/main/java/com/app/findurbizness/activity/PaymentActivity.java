package com.app.findurbizness.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.findurbizness.R;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.Utility;

/**
 * Shows the payment page for the URL passed in AppConstants.KEY_PAYMENT_URL and closes once the
 * page leads to a success or cancel URL. URLs are matched by path only, so the check holds on
 * whatever host served the page.
 */
public class PaymentActivity extends AppCompatActivity {

    private WebView webView;
    private RelativeLayout layoutProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initialize();
    }

    // Initializing the web view and loading the payment page
    @SuppressLint("SetJavaScriptEnabled")
    private void initialize() {
        webView = findViewById(R.id.webView);
        layoutProgressBar = findViewById(R.id.layoutProgressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PaymentWebViewClient());

        String url = getIntent().getStringExtra(AppConstants.KEY_PAYMENT_URL);
        // With the server setting, the page is loaded from that server with its path unchanged.
        String server = System.getProperty("findurbizness.server");
        if (server != null && !server.isEmpty()) {
            url = server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
        }
        AppDebugLog.print("Payment Url : " + url);
        webView.loadUrl(url);
    }

    /**
     * Closes the screen with a message when the url is a success or cancel URL.
     *
     * @param url the url the web view is about to open
     * @return true when the payment has ended and the screen is closing
     */
    private boolean checkPaymentResult(String url) {
        String path = Uri.parse(url).getPath();
        if (isSamePath(path, AppConstants.PAYMENT_SUCCESS_PAYPAL_URL)
                || isSamePath(path, AppConstants.PAYMENT_SUCCESS_PAYU_URL)) {
            Utility.showToast(this, getString(R.string.msg_payment_success));
            finish();
            return true;
        }
        if (isSamePath(path, AppConstants.PAYMENT_CANCEL_PAYPAL_URL)
                || isSamePath(path, AppConstants.PAYMENT_CANCEL_PAYPAL_URL1)
                || isSamePath(path, AppConstants.PAYMENT_CANCEL_PAYPAL_URL2)
                || isSamePath(path, AppConstants.PAYMENT_CANCEL_PAYPAL_URL3)) {
            Utility.showToast(this, getString(R.string.msg_payment_cancelled));
            finish();
            return true;
        }
        return false;
    }

    // Paths are compared exactly, case included ("paypal" and "Paypal" are separate constants).
    private boolean isSamePath(String path, String constantUrl) {
        return Uri.parse(constantUrl).getPath().equals(path);
    }

    /**
     * Watches every page the payment flow opens and shows the progress layout while one loads.
     */
    private class PaymentWebViewClient extends WebViewClient {

        // The request-based variant of WebViewClient hands its url to this one, so one override
        // covers every API level.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return checkPaymentResult(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!checkPaymentResult(url)) {
                layoutProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            layoutProgressBar.setVisibility(View.GONE);
        }
    }
}
