package com.app.findurbizness.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.app.findurbizness.activity.DashBoardActivity;

/**
 * A Utility class with methods for storing the user session in shared preferences
 */
public class SessionManager {

    private static final String PREF_NAME = "FindurBiznessSession";
    private static final String KEY_IS_LOGGED_IN = "IsLoggedIn";
    private static final String KEY_IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String KEY_USER_ID = "User_id";
    private static final String KEY_COUNTRY_ID = "country_id";

    private final Context context;
    private final SharedPreferences pref;

    /**
     * @param context any context; the preferences are shared by every instance
     */
    public SessionManager(Context context) {
        this.context = context;
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the login of a user
     *
     * @param userId    the user id
     * @param countryId the user's country id
     */
    public void createLoginSession(String userId, String countryId) {
        pref.edit()
                .putBoolean(KEY_IS_LOGGED_IN, true)
                .putString(KEY_USER_ID, userId)
                .putString(KEY_COUNTRY_ID, countryId)
                .apply();
    }

    /**
     * @return true if a user is logged in
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    /**
     * @return true until the first launch flag is cleared
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(KEY_IS_FIRST_TIME_LAUNCH, true);
    }

    /**
     * @param isFirstTime the first launch flag
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(KEY_IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    /**
     * @param key the key of the stored value
     * @return the stored value, or "" if nothing is stored
     */
    public String getUserData(String key) {
        return pref.getString(key, "");
    }

    /**
     * @param key   the key of the value
     * @param value the value to store
     */
    public void setUserData(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /**
     * Clears the login data, keeping the first launch flag, and opens the dashboard in a new task
     */
    public void logoutUser() {
        boolean isFirstTime = isFirstTimeLaunch();
        pref.edit()
                .clear()
                .putBoolean(KEY_IS_FIRST_TIME_LAUNCH, isFirstTime)
                .apply();

        Intent intent = new Intent(context, DashBoardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
