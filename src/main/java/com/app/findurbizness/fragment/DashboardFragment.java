/*
 * Builds the home dashboard. When the view is created, it hides the section layouts, starts the
 * permission-guarded location flow and loads dashboard data. The data comes either from the shared
 * ApplicationData cache or from a POST whose onSuccess callback caches the data object and fills
 * three lists and their RecyclerViews. Once the activity exists, onActivityCreated installs the
 * custom toolbar and drawer toggle, and onDestroyView removes the toggle again. Location flows
 * from enableGps through a settings check to getLocation, which stores the fix in ApplicationData,
 * saves a phone country code to the session and shows the country name in the toolbar label. Item
 * clicks, the profile button and the more-categories button add a detail or list fragment on top
 * of this one with a back-stack entry.
 */
package com.app.findurbizness.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.adapter.BusinessListAdapter;
import com.app.findurbizness.adapter.TopCategoriesAdapter;
import com.app.findurbizness.adapter.TopRateAdapter;
import com.app.findurbizness.bean.CategoryBean;
import com.app.findurbizness.bean.TopRatedVendorBean;
import com.app.findurbizness.bean.VendorBean;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.SessionManager;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

import static android.app.Activity.RESULT_OK;

public class DashboardFragment extends Fragment implements BusinessListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks, TopRateAdapter.ItemListener, TopCategoriesAdapter.ItemListener {

    /**
     * Request code for the location-settings resolution dialog; onActivityResult calls getLocation
     * again when this code arrives.
     */
    public static final int REQUEST_CHECK_SETTINGS = 111;
    private static final String FRAGMENT_QUICK_SERVICE_REQUEST = "fragment_quick_service_request";
    /**
     * Request code for the speech recognizer activity started by promptSpeechInput and matched in
     * onActivityResult.
     */
    public final int REQ_CODE_SPEECH_INPUT = 100;
    private View view;
    /**
     * Assigned only in setToolbar, which runs from onActivityCreated, so it is still null while
     * initialize runs; the click listeners that use it only read it when tapped.
     */
    private DashBoardActivity activity;
    private ActionBarDrawerToggle toggle;
    private EditText txtSearch;
    private RelativeLayout layoutProgressBar;
    private TextView lblLocation;
    private ImageButton btnVoiceSearch;
    private LinearLayout btnMoreCategories, layoutTopRate, layoutTopCategory;
    /**
     * Shared between getLocation and onPause: removeLocationUpdates stops updates only when given
     * the same callback object that was passed to requestLocationUpdates.
     */
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationClient;
    private RecyclerView recyclerViewTopRate, recyclerViewTopCategory, recyclerViewServiceProvider;
    private TopRateAdapter topRateAdapter;
    private TopCategoriesAdapter topCategoriesAdapter;
    private BusinessListAdapter businessListAdapter;
    /**
     * setDashboardResponse reassigns these lists rather than only filling them, and the adapters
     * are then rebuilt so that they receive the new list objects.
     */
    private ArrayList<TopRatedVendorBean> topRateList = new ArrayList<>();
    private ArrayList<CategoryBean> topCategoriesList = new ArrayList<>();
    private ArrayList<VendorBean> serviceProviderList = new ArrayList<>();

    public DashboardFragment() {
        // Required empty public constructor
    }

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // Must run after view is assigned, since every lookup in initialize goes through that
        // field.
        initialize();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The toggle holds this view's toolbar; the next view adds a toggle of its own.
        if (toggle != null)
            activity.drawer.removeDrawerListener(toggle);
    }

    /**
     * Makes this fragment's toolbar the activity's action bar with a custom view, wires its user
     * and search buttons, and connects the navigation drawer through a toggle kept in a field so
     * onDestroyView can remove it. lblLocation is assigned only here, and getLocation later writes
     * the country name to it.
     */
    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_dashboard_toolbar);

            View v = activity.getSupportActionBar().getCustomView();
            ImageView btnUser = v.findViewById(R.id.btnUser);
            ImageView btnSearch = v.findViewById(R.id.btnSearch);
            lblLocation = v.findViewById(R.id.lblLocation);

            // The profile opens only for a logged-in session; otherwise the activity shows its
            // login dialog.
            btnUser.setOnClickListener(v1 -> {
                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance());
                } else {
                    activity.showLoginDialog();
                }
            });

            // Switches the activity to bottom-bar item 1 and highlights it; the search field and
            // the speech result use the same pair of calls.
            btnSearch.setOnClickListener(v12 -> {
                activity.onItemSelect(1);
                activity.bottomBar.setActiveItem(1);
            });

            // The toggle ties the drawer to this toolbar's navigation icon, and syncState makes
            // the icon match the drawer's current open state.
            toggle = new ActionBarDrawerToggle(
                    getActivity(), activity.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            activity.drawer.addDrawerListener(toggle);
            toggle.syncState();
            activity.setDrawerEnabled(true);
        }
    }

    /**
     * Checks that the device's location settings can serve a high-accuracy request (10 s interval,
     * 5 s fastest) before any location is read. On success getLocation runs at once. A resolvable
     * failure shows the system dialog under REQUEST_CHECK_SETTINGS, and other failures are
     * dropped. The dispatcher calls this only once location permission is held or granted.
     */
    public void enableGps() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(getActivity());
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        // Registering with the activity ties the listener to its lifecycle, so it is removed when
        // the activity stops.
        task.addOnSuccessListener(getActivity(), locationSettingsResponse -> {
            // All location settings are satisfied. The client can initialize
            // location requests here.
            AppDebugLog.print("in success");
            getLocation();
        });
        task.addOnFailureListener(getActivity(), e -> {
            AppDebugLog.print("in failure");
            if (e instanceof ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    resolvable.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException sendEx) {
                    // Ignore the error.
                }
            }
        });
    }

    /**
     * The annotation only silences the lint permission check; the early return below does the real
     * check at run time.
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {
        // On API 23 and up, returns when the fragment is detached or when neither fine nor coarse
        // location is granted; either grant is enough to continue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (getActivity() == null ||
                getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        AppDebugLog.print("in  getLocation");
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // The last known fix gives a quick first answer. It can be null, and in that case only the
        // update callback below can fill the label.
        fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), location -> {
            AppDebugLog.print("location in  getLocation : " + location);

            if (location != null) {
                ApplicationData.currentLocation = location;
                AppDebugLog.print("currentLocation Latitude : " + location.getLatitude() + " Longitude : " + location.getLongitude());

                // The response is split on '~' into a country name and a region code; for example
                // 'India~IN' gives 'India' and 'IN', and the picker library turns 'IN' into the
                // phone code '91'.
                String response = Utility.getCountryNameWithCountryCode(getActivity(), location.getLatitude(), location.getLongitude());
                if (response != null) {
                    String countryName = response.split("~")[0];
                    String countryCode = response.split("~")[1];
                    // Only a non-empty code is converted and saved as COUNTRY_CODE, which
                    // getDashboardData later sends to the server.
                    if (!Validations.isStringEmpty(countryCode)) {
                        countryCode = CCPCountry.getCountryForNameCodeFromLibraryMasterList(getActivity(), CountryCodePicker.Language.ENGLISH, countryCode).getPhoneCode();
                        new SessionManager(getActivity()).setUserData("COUNTRY_CODE", countryCode);
                    }

                    AppDebugLog.print("countryName: " + countryName + " countryCode : " + countryCode);

                    if (!Validations.isStringEmpty(countryName)) {
                        lblLocation.setText(countryName);
                        // Once a country name is shown, continuous updates stop, because the label
                        // needs only one resolved country.
                        if (fusedLocationClient != null) {
                            fusedLocationClient.removeLocationUpdates(locationCallback);
                        }
                    }
                }
            }
        });

        // A separate high-accuracy request every 10 s keeps delivering fixes until one yields a
        // country name; the request built in enableGps served only the settings check.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                AppDebugLog.print("locationResult in  getLocation : " + locationResult);
                if (locationResult == null) {
                    return;
                }
                // Only the first non-null location in a batch is used; the break ends the loop
                // whether or not that fix produced a name.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        ApplicationData.currentLocation = location;
                        AppDebugLog.print("currentLocation in locationRequest Latitude : " + location.getLatitude() + " Longitude : " + location.getLongitude());

                        String response = Utility.getCountryNameWithCountryCode(getActivity(), location.getLatitude(), location.getLongitude());
                        if (response != null) {
                            String countryName = response.split("~")[0];
                            String countryCode = response.split("~")[1];

                            if (!Validations.isStringEmpty(countryCode)) {
                                countryCode = CCPCountry.getCountryForNameCodeFromLibraryMasterList(getActivity(), CountryCodePicker.Language.ENGLISH, countryCode).getPhoneCode();
                                new SessionManager(getActivity()).setUserData("COUNTRY_CODE", countryCode);
                            }

                            AppDebugLog.print("countryName: " + countryName + " countryCode : " + countryCode);

                            if (!Validations.isStringEmpty(countryName)) {
                                lblLocation.setText(countryName);

                                if (fusedLocationClient != null) {
                                    fusedLocationClient.removeLocationUpdates(locationCallback);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        };
        // A null Looper delivers updates on the calling thread's looper, the main thread here, so
        // the callback can update lblLocation directly.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppDebugLog.print("in onPause");
        // fusedLocationClient stays null when getLocation returned at its permission check, and in
        // that case nothing was registered to remove.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppDebugLog.print("in onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppDebugLog.print("in onStop");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppDebugLog.print("in onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppDebugLog.print("in onResume");
        // activity is null until setToolbar has run; on returning to this fragment the drawer is
        // enabled again, as setToolbar did at creation.
        if (activity != null) {
            activity.setDrawerEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setToolbar();
    }

    /**
     * Adds the fragment over this one instead of replacing it, so the dashboard view stays
     * underneath and comes back on Back through the back-stack entry. Returns false only for a
     * null fragment.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_dashboard")
                    .addToBackStack("fragment_dashboard").commit();

            return true;
        }

        return false;
    }

    /**
     * Binds views and listeners, then starts the GPS flow and the dashboard load. Runs from
     * onCreateView, before setToolbar has assigned activity.
     */
    private void initialize() {
        btnVoiceSearch = view.findViewById(R.id.imgVoiceSearch);
        btnMoreCategories = view.findViewById(R.id.btnMoreCategories);
        layoutTopRate = view.findViewById(R.id.layoutTopRate);
        layoutTopCategory = view.findViewById(R.id.layoutTopCategory);
        txtSearch = view.findViewById(R.id.txtSearch);
        // Not focusable, so a tap fires the click listener that opens the search tab instead of
        // raising the keyboard.
        txtSearch.setFocusable(false);

        // Hidden until the dashboard data has been loaded
        btnMoreCategories.setVisibility(View.GONE);
        layoutTopRate.setVisibility(View.GONE);
        layoutTopCategory.setVisibility(View.GONE);

        txtSearch.setOnClickListener(v -> {
            activity.onItemSelect(1);
            activity.bottomBar.setActiveItem(1);
        });

        btnMoreCategories.setOnClickListener(v -> loadFragment(MoreCategoryFragment.newInstance()));

        btnVoiceSearch.setOnClickListener(v -> promptSpeechInput());

        DashboardFragmentPermissionsDispatcher.enableGpsWithPermissionCheck(this);
        getDashboardData();
    }

    /**
     * Starts the system speech recognizer in free-form mode with the default locale; on a device
     * with no recognizer activity, a toast is shown instead.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // The first recognition result becomes the activity's searchText before the switch
                // to the search tab at bottom-bar item 1.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    AppDebugLog.print("speech result : " + result);
                    activity.searchText = result.get(0);
                    activity.onItemSelect(1);
                    activity.bottomBar.setActiveItem(1);
                }
                break;
            }
            // Calls getLocation whatever resultCode the settings dialog returned.
            case REQUEST_CHECK_SETTINGS:
                AppDebugLog.print("Result received in fragment from settings activity");
                getLocation();
                break;
        }
    }

    /**
     * Dashboard data is fetched once and cached in ApplicationData, and later views reuse it. Even
     * on the cached path the progress layout is shown, and setDashboardResponse runs 100 ms later
     * through a Handler on the main thread.
     */
    private void getDashboardData() {
        if (ApplicationData.getSharedInstance().getDashboardResponse() == null) {
            showProgressLayout();

            SessionManager session = new SessionManager(getActivity());
            Map<String, String> map = new HashMap<>();
            // Both values are read from the session. COUNTRY_CODE is the phone code that
            // getLocation stores asynchronously, so this request can go out before it is saved.
            map.put("country_code", session.getUserData("COUNTRY_CODE"));
            map.put("country_id", session.getUserData("country_id"));

            // The tag 'dashboard' names this call in onSuccess and onError; this is the only
            // request the fragment makes, so neither callback checks it.
            new ApiRequestResponse().postRequest(getActivity(), "https://backend.example/directory/home/app_home_page", map, this, "dashboard");
        } else {
            showProgressLayout();
            new Handler().postDelayed(() -> setDashboardResponse(ApplicationData.getSharedInstance().getDashboardResponse()), 100);
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String tag) {
        // Only the 'data' object is cached and rendered; setDashboardResponse reads three arrays
        // from it.
        JsonObject responseObj = jsonObject.get("data").getAsJsonObject();
        ApplicationData.getSharedInstance().setDashboardResponse(responseObj);
        setDashboardResponse(responseObj);
    }

    /**
     * Shows the sections, replaces two lists by parsing the response's arrays with Gson, saves the
     * full category list to ApplicationData and keeps up to 10 home-page categories, then rebuilds
     * all three RecyclerViews.
     */
    private void setDashboardResponse(JsonObject responseObj) {
        hideProgressLayout();

        btnMoreCategories.setVisibility(View.VISIBLE);
        layoutTopRate.setVisibility(View.VISIBLE);
        layoutTopCategory.setVisibility(View.VISIBLE);

        // Clearing matters only for topCategoriesList, which is filled in place below; Gson
        // reassigns the other two.
        topRateList.clear();
        topCategoriesList.clear();
        serviceProviderList.clear();

        // Dates in the response use this format
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        // Keys are read exactly as the response spells them.
        topRateList = gson.fromJson(responseObj.getAsJsonArray("top_rate_vedore"), new TypeToken<List<TopRatedVendorBean>>(){}.getType());
        ArrayList<CategoryBean> categoryList = gson.fromJson(responseObj.getAsJsonArray("top_category"), new TypeToken<List<CategoryBean>>(){}.getType());
        serviceProviderList = gson.fromJson(responseObj.getAsJsonArray("show_data"), new TypeToken<List<VendorBean>>(){}.getType());

        ApplicationData.getSharedInstance().setCategoryList(categoryList);

        // A category qualifies when its display flag equals 'Y' in any letter case. The size check
        // caps the strip at 10, so with 15 flagged categories only the first 10 in response order
        // are shown.
        for (CategoryBean item : categoryList) {
            if (item.getDisplayHomePage().equalsIgnoreCase("Y") && topCategoriesList.size() < 10)
                topCategoriesList.add(item);
        }

        initializeRecyclerViewTopRate();
        initializeRecyclerViewTopCategory();
        initializeRecyclerViewServiceProvider();
    }

    @Override
    public void onError(boolean displayMsg, String tag) {
        hideProgressLayout();
    }

    /**
     * Creates a fresh adapter over the current list object, which setDashboardResponse has just
     * replaced; the horizontal LinearLayoutManager makes this a side-scrolling strip.
     */
    private void initializeRecyclerViewTopRate() {
        recyclerViewTopRate =view.findViewById(R.id.rv_top_rate);

        topRateAdapter = new TopRateAdapter(getActivity(), topRateList);
        topRateAdapter.setListener(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTopRate.setHasFixedSize(true);
        recyclerViewTopRate.setLayoutManager(mLayoutManager);
        recyclerViewTopRate.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTopRate.setAdapter(topRateAdapter);
    }

    /**
     * Same horizontal setup as the top-rated strip, over the filtered list of at most 10
     * categories.
     */
    private void initializeRecyclerViewTopCategory() {
        recyclerViewTopCategory =view.findViewById(R.id.rv_top_category);

        topCategoriesAdapter = new TopCategoriesAdapter(getActivity(), topCategoriesList);
        topCategoriesAdapter.setListener(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTopCategory.setHasFixedSize(true);
        recyclerViewTopCategory.setLayoutManager(mLayoutManager);
        recyclerViewTopCategory.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTopCategory.setAdapter(topCategoriesAdapter);
    }

    /**
     * Vertical list of every vendor parsed from 'show_data', using LinearLayoutManager's default
     * vertical orientation.
     */
    private void initializeRecyclerViewServiceProvider() {
        recyclerViewServiceProvider =view.findViewById(R.id.rv_service_list);

        businessListAdapter = new BusinessListAdapter(getActivity(), serviceProviderList);
        businessListAdapter.setListener(this);

        recyclerViewServiceProvider.setHasFixedSize(true);
        recyclerViewServiceProvider.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewServiceProvider.setItemAnimator(new DefaultItemAnimator());
        recyclerViewServiceProvider.setAdapter(businessListAdapter);
    }

    @Override
    public void itemClicked(VendorBean item) {
        // Each click handler adds its target over the dashboard under the back-stack name
        // fragment_dashboard, so Back returns here; vendor clicks open the detail screen by the
        // item's id.
        getFragmentManager().beginTransaction().add(R.id.fragment_container, BusinessDetailFragment.newInstance(item.getId(), false), "fragment_business_detail")
                .addToBackStack("fragment_dashboard").commit();
    }

    @Override
    public void itemClicked(TopRatedVendorBean item) {
        getFragmentManager().beginTransaction().
                add(R.id.fragment_container, BusinessDetailFragment.newInstance(item.getId(), false), "fragment_business_detail")
                .addToBackStack("fragment_dashboard").commit();
    }

    @Override
    public void itemClicked(CategoryBean item) {
        // Category clicks open the business list with the category's id and name and an empty
        // second argument.
        getFragmentManager().beginTransaction().add(R.id.fragment_container, BusinessListFragment.newInstance(item.getId(), "", item.getCategoryName()), "fragment_business_list")
                .addToBackStack("fragment_dashboard").commit();
    }

    // --------------- Request: ENABLE GPS -------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to the generated dispatcher, which matches its own request code and
        // then calls enableGps or a denial handler.
        DashboardFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The dispatcher calls this when a rationale is due; Allow asks for the permission again
     * through proceed, and Deny routes to showDeniedForLocation through cancel.
     */
    void showRationaleForLocation(PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setMessage("Message")
                .setPositiveButton("Allow", (dialog, button) -> request.proceed())
                .setNegativeButton("Deny", (dialog, button) -> request.cancel())
                .show();
    }

    /**
     * Shown when the user denied but the system would still allow asking again.
     */
    void showDeniedForLocation() {
        Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when the permission was denied and no rationale is due, which the dispatcher treats as
     * a permanent denial.
     */
    void showNeverAskForLocation() {
        Toast.makeText(getActivity(), "Never ask again", Toast.LENGTH_SHORT).show();
    }
    // --------------- Request: ENABLE GPS -------------------

    private void showProgressLayout() {
        // The layout is looked up only here, so hideProgressLayout needs this to have run first;
        // both branches of getDashboardData call it before any hide.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
