/*
 * Keeps app-wide data that several screens reuse: category and country-code lists, dropdown data,
 * the dashboard JSON, and static fields for location, profile flags and the session.
 * getSharedInstance creates the single instance on first use and runs initialize, which passes the
 * AppConstants logging flags to AppDebugLog and builds a SessionManager.
 */
package com.app.findurbizness.utility;

import android.graphics.Typeface;
import android.location.Location;

import com.app.findurbizness.application.Application;
import com.app.findurbizness.bean.CategoryBean;
import com.app.findurbizness.bean.CountryCodeBean;
import com.app.findurbizness.bean.SpinnerDataBean;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ApplicationData {
    private static ApplicationData sharedInstance = null;
    private SpinnerDataBean spinnerDataBean;
    public JsonObject dashboardResponse = null;
    private ArrayList<CategoryBean> categoryList = new ArrayList<>();
    private ArrayList<CountryCodeBean> countryCodeList = new ArrayList<>();
    private String countryCodes = "";

    public static Location currentLocation;
    public Typeface typeface;
    public static boolean isProfileUpdated;
    public static int photoVisibility = -1, contactVisibility = -1;
    public static SessionManager sessionManager;

    private ApplicationData() {
    }

    /**
     * Initialize all required components and variables
     */
    private void initialize() {
        AppDebugLog.setFileLogMode(AppConstants.FILE_DEBUG);
        AppDebugLog.setProductionMode(AppConstants.PRODUCTION_DEBUG);
        // Reads Application.getAppContext(), so the first getSharedInstance call must happen once
        // that context exists.
        sessionManager = new SessionManager(Application.getAppContext());

        // Replaces the list from the field initializer, so a new instance starts with an empty
        // category list.
        categoryList = new ArrayList<>();
    }

    /**
     * Get Singleton instance
     *
     * @return self object
     */
    public static ApplicationData getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ApplicationData();
            sharedInstance.initialize();
        }
        return sharedInstance;
    }

    public static SessionManager getSession() {
        // Builds a new SessionManager on every call and overwrites the static field, so an object
        // returned earlier is no longer the one held there.
        sessionManager = new SessionManager(Application.getAppContext());
        return sessionManager;
    }

    /**
     * @return category list
     */
    public ArrayList<CategoryBean> getCategoryList() {
        // Returns the stored list itself, so adding or removing items changes what every later
        // caller sees.
        return categoryList;
    }

    /**
     * @param categoryList category list
     */
    public void setCategoryList(ArrayList<CategoryBean> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * @return CountryCodeList
     */

    public ArrayList<CountryCodeBean> getCountryCodeList() {
        return countryCodeList;
    }

    /**
     * @param countryCodeList country code list
     */
    public void setCountryCodeList(ArrayList<CountryCodeBean> countryCodeList) {
        this.countryCodeList = countryCodeList;
    }

    public String getCountryCodes() {
        return countryCodes;
    }

    public void setCountryCodes(String countryCodes) {
        this.countryCodes = countryCodes;
    }

    public SpinnerDataBean getSpinnerData() {
        return spinnerDataBean;
    }

    public void setSpinnerData(SpinnerDataBean spinnerDataBean) {
        this.spinnerDataBean = spinnerDataBean;
    }

    public JsonObject getDashboardResponse() {
        return dashboardResponse;
    }

    public void setDashboardResponse(JsonObject dashboardResponse) {
        this.dashboardResponse = dashboardResponse;
    }
}
