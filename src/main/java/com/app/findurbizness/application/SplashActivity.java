/*
 * Shows a full-screen splash while shared drop-down data is fetched, then forwards to the next
 * screen. Each onResume posts the app version to the common-list endpoint. On success, the "data"
 * object is parsed into a SpinnerDataBean and stored in ApplicationData. On success or error,
 * closeScreen picks the next activity from the session and finishes the splash, so leaving never
 * depends on a good reply.
 */
package com.app.findurbizness.application;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.activity.MainActivity;
import com.app.findurbizness.bean.SpinnerDataBean;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.SessionManager;
import com.app.findurbizness.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements ApiRequestResponse.AppApiRequestCallbacks {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title removal and fullscreen flags come before setContentView, because window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        ApplicationData.getSharedInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning here before the screen has finished sends the request
        // again.
        getDropDownData();
    }

    private void closeScreen() {
        // A reply that arrives after the screen has finished starts nothing more.
        if (isFinishing()) {
            return;
        }

        SessionManager sessionManager = new SessionManager(this);
        Intent intent;
        AppDebugLog.print("isLoggedIn : " + sessionManager.isLoggedIn());
        // Logged-in users go to the dashboard with isFromSplash set. Other users see MainActivity
        // on first launch, and afterwards the dashboard without the extra.
        if (sessionManager.isLoggedIn()) {
            intent = new Intent(SplashActivity.this, DashBoardActivity.class);
            intent.putExtra("isFromSplash", true);
        } else {
            if (sessionManager.isFirstTimeLaunch()) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, DashBoardActivity.class);
            }
        }

        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here. It also makes isFinishing true for any later reply.
        finish();

    }


    private void startTimer() {

        // The interval equals the total time, so onFinish calls closeScreen once after
        // SPLASH_SCREEN_TIMEOUT milliseconds.
        new CountDownTimer(AppConstants.SPLASH_SCREEN_TIMEOUT, AppConstants.SPLASH_SCREEN_TIMEOUT) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                closeScreen();
            }
        }.start();
    }

    //API
    private void getDropDownData() {

        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        Map<String, String> params = new HashMap<>();
        params.put("appversion", Utility.getAppVersionName(SplashActivity.this));
        apiRequestResponse.postRequest(SplashActivity.this, "https://api.example/directory/common_request/get_common_list_ddr", params, this, "get_drop_dwon_data");
    }

    @Override
    public void onSuccess(JsonObject resultObject, String requestCode) {


        Gson gson = new Gson();
        // Gson returns null when "data" is absent. The null check then keeps whatever spinner data
        // ApplicationData already held.
        SpinnerDataBean spinnerDataBean = gson.fromJson(resultObject.getAsJsonObject("data"), SpinnerDataBean.class);
        if (spinnerDataBean != null) {
            ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
        }

        closeScreen();

    }

    @Override
    public void onError(boolean displayMsg, String requestCode) {
        // Errors still forward the user, leaving the drop-down data unset or as it was before.
        closeScreen();
    }

    private void openForceUpdateDialog() {
        String URL = "https://play.google.com/store/apps/details?id=" + getPackageName();
        // The dialog cannot be cancelled, so Update is its only way out. The store URL is built
        // from this app's package name.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this).setTitle("New version available!!!").setCancelable(false).setMessage("Please update app for better use.").setPositiveButton("Update", (dialog, which) -> redirectStore(URL));

        alertDialogBuilder.create().show();
    }

    private static void redirectStore(String URL) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL)); //Market URL into form of intent
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Application.getAppContext().startActivity(intent);
    }
}
