/*
 * Shows the signed-in user's profile and lets them edit it, change the photo and pick a locality.
 * onCreateView runs initialize, which fetches the profile. Its reply fills the fields and then
 * loads the country list, from the shared ApplicationData cache or the server. Picking a country
 * fetches its states, and picking a state fetches its cities. Every server reply comes back
 * through onSuccess or onError, routed by a request-type string. The photo path runs through a
 * storage permission check, a gallery or camera choice, a square UCrop step, compression and a
 * size check, and ends in a multipart upload.
 */
package com.app.findurbizness.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.bean.SpinnerBean;
import com.app.findurbizness.bean.SpinnerDataBean;
import com.app.findurbizness.bean.UserBean;
import com.app.findurbizness.customview.CustomSearchableSpinner;
import com.app.findurbizness.googleplaces.PlacesFieldSelector;
import com.app.findurbizness.interfaces.DrawerLocker;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher builds MyProfileFragmentPermissionsDispatcher from these annotations;
 * onClick calls its ...WithPermissionCheck methods. The fragment is also the click listener, the
 * spinner selection listener and the callback for every ApiRequestResponse call it makes.
 */
@RuntimePermissions
public class MyProfileFragment extends Fragment implements View.OnClickListener, ApiRequestResponse.AppApiRequestCallbacks, AdapterView.OnItemSelectedListener {
    /**
     * Request tags handed to postRequest and matched again in onSuccess. The dependent lists use
     * the literal "state_list" and "city_list" instead, which serve both as the list type sent to
     * the server and as their tag.
     */
    private static final String GET_DROP_DOWN_LIST = "get_drop_down_data";
    private static final String UPDATE_USER_PROFILE = "update_user_profile";
    private static final String UPDATE_USER_PROFILE_PHOTO = "update_user_profile_photo";
    private static final String GET_DEPENDENT_DROP_DOWN_LIST = "get_dependent_drop_down_data";
    private static final String GET_USER_PROFILE = "get_user_profile";

    private View view;
    private TextView lblName, lblLocation, lblEdit, lblAddress, lblEmail, lblName1, lblMobile, lblAboutUs, lblShortBio,
            lblCountry, lblState, lblCity, lblPincode, lblLocality;

    private EditText txtAddress, txtAboutUs, txtEmail, txtName, txtMobile, txtShortBio, txtPincode, txtLocality;
    private CustomSearchableSpinner spnCountry, spnState, spnCity;
    /**
     * Ids of the chosen country, state and city, which updateProfileRequest sends. An empty string
     * means nothing is chosen. onItemSelected sets them, and the reset methods clear them back to
     * empty.
     */
    private String countryId="", stateId="", cityId="";

    private DashBoardActivity activity;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell camera,
     * gallery, crop and place results apart.
     */
    private static final int CAMERA_PIC = 1;
    private static final int GALLARY_PIC = 2;
    private static final int CROP_PIC = 3;
    private static final int AUTOCOMPLETE_PLACES = 4;
    /**
     * originalImageUri is the picked or captured image that goes into cropping, and resultUri is
     * the cropped output. The upload branch runs only when both are non-null.
     */
    private Uri originalImageUri, resultUri;
    /**
     * Set by createImageFile before the camera starts and read back when CAMERA_PIC returns. The
     * captured file is located through this path, not through the result intent.
     */
    private String mCurrentPhotoPath;
    private ImageView btnEditImage, imgProfile;

    private SpinnerDataBean spinnerDataBean;
    private UserBean userBean;
    /**
     * Holds the coordinates parsed from the loaded profile, replaced by those of a picked place.
     * Whichever was set last is sent on update.
     */
    private LatLng latLng;

    private FloatingActionButton btnEdit;
    private int clickedPhotoPosition = 0;

    /**
     * Lookup tables that Utility.getKey uses to turn a shown spinner label into an id. A freshly
     * reset table holds only the placeholder label paired with an empty string.
     */
    private HashMap<String, String> countryMap, stateMap, cityMap;
    /**
     * Found lazily in showProgressLayout. hideProgressLayout depends on an earlier show having
     * stored it, which getProfileRequest in initialize provides before any reply can arrive.
     */
    private RelativeLayout layoutProgressBar;
    /**
     * Kept in a field so onDestroyView can remove the same listener instance that initialize
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    /**
     * The view field must be assigned before initialize, because every lookup there goes through
     * it. initialize also starts the profile request, so each creation of the view refetches the
     * profile.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        initialize();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard listener went to the window's observer when the view was attached. The
        // view has left the window by now, so it is removed there through the decor view.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Casts the host to DashBoardActivity and installs this fragment's toolbar as the support
     * action bar, with the custom layout_toolbar view. It hides that layout's own back and user
     * buttons, relies on the toolbar navigation icon for going back, and locks the drawer through
     * DrawerLocker while the fragment is shown.
     */
    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            toolbar.setBackgroundResource(R.color.transparent);
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back_white);
            View viewActionBar = activity.getSupportActionBar().getCustomView();
            RelativeLayout topBar = viewActionBar.findViewById(R.id.topBar);
            ImageView btnBack = viewActionBar.findViewById(R.id.btnBack);
            TextView title = viewActionBar.findViewById(R.id.title);
            ImageView btnUser = viewActionBar.findViewById(R.id.btnUser);
            btnUser.setVisibility(View.INVISIBLE);
            btnBack.setVisibility(View.GONE);
            topBar.setBackgroundResource(R.color.transparent);
            title.setText("My Profile");
            title.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            // The navigation icon does not pop a back stack. It runs backPressed, which removes
            // this fragment directly.
            toolbar.setNavigationOnClickListener(view -> backPressed());
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Undoes the drawer lock from setToolbar, then removes this fragment in its own transaction.
     * No back stack entry is involved.
     */
    private void backPressed() {
        if (activity != null)
            activity.setDrawerEnabled(true);
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Swaps the contents of R.id.fragment_container for the given fragment. It returns false and
     * does nothing when the fragment is null.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * setToolbar runs first because it assigns activity, which the keyboard listener reads. The
     * view lookups must finish before the listeners and the profile request, since the reply
     * writes into these fields. getProfileRequest comes last.
     */
    private void initialize() {
        setToolbar();

        btnEditImage = view.findViewById(R.id.btnEditImage);
        imgProfile = view.findViewById(R.id.imgPlan);
        btnEdit = view.findViewById(R.id.btnEdit);
        lblEdit = view.findViewById(R.id.lblEdit);
        lblName = view.findViewById(R.id.lblName);
        lblLocation = view.findViewById(R.id.lblLocation);
        lblAddress = view.findViewById(R.id.lblAddress);
        txtAddress = view.findViewById(R.id.txtAddress);
        txtAboutUs = view.findViewById(R.id.txtAboutUs);
        txtShortBio = view.findViewById(R.id.txtShortBio);
        lblEmail = view.findViewById(R.id.lblEmail);

        txtName = view.findViewById(R.id.txtName);
        txtMobile = view.findViewById(R.id.txtMobile);
        txtEmail = view.findViewById(R.id.txtEmail);

        lblName1 = view.findViewById(R.id.lblName1);
        lblMobile = view.findViewById(R.id.lblMobile);
        lblAboutUs = view.findViewById(R.id.lblAboutUs);
        lblShortBio = view.findViewById(R.id.lblShortBio);
        lblCountry = view.findViewById(R.id.lblCountry);
        lblState = view.findViewById(R.id.lblState);
        lblCity = view.findViewById(R.id.lblCity);
        lblPincode = view.findViewById(R.id.lblPincode);
        lblLocality = view.findViewById(R.id.lblLocality);

        spnCountry = view.findViewById(R.id.spnCountry);
        spnState = view.findViewById(R.id.spnState);
        spnCity = view.findViewById(R.id.spnCity);
        txtPincode = view.findViewById(R.id.txtPincode);
        txtLocality = view.findViewById(R.id.txtLocality);

        // Starts in read-only look: light gray text and no pencil icons. btnEdit later switches to
        // the editing look.
        setTextColor(R.color.themeLightGray, false);
        // Locality is never typed. A tap goes through the location permission check and opens the
        // Places picker, whose result fills the field.
        txtLocality.setOnClickListener(this);

        btnEdit.setOnClickListener(this);
        btnEditImage.setOnClickListener(this);
        RelativeLayout mainLayout = view.findViewById(R.id.mainLayout);
        // This runs on every layout pass of the window while the view exists. The soft keyboard
        // counts as open when the band below the visible frame is more than 15% of the root
        // height, and the activity's bottom bar is hidden while it is open. Example: root height
        // 2000 px and r.bottom 1400 give 600 > 300, so the bar is hidden. r.bottom 1900 gives
        // 100, so the bar is shown.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = () -> {
            Rect r = new Rect();
            mainLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = mainLayout.getRootView().getHeight();
            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            int keypadHeight = screenHeight - r.bottom;
            if (keypadHeight > (screenHeight * 0.15)) {
                // keyboard is opened
                AppDebugLog.print("keyboard isShowing : true");
                if (activity != null)
                    activity.bottomBar.setVisibility(View.GONE);
            } else {
                AppDebugLog.print("keyboard isShowing : false");
                if (activity != null)
                    activity.bottomBar.setVisibility(View.VISIBLE);
            }
        });
        getProfileRequest();
    }

    /**
     * Runs only once the dispatcher has confirmed fine location permission. It launches the
     * full-screen Places autocomplete with every field PlacesFieldSelector returns, and the chosen
     * place arrives in onActivityResult under AUTOCOMPLETE_PLACES.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION})
    public void getLocation() {
        PlacesFieldSelector fieldSelector = new PlacesFieldSelector();
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fieldSelector.getAllFields()).build(getActivity());
        startActivityForResult(intent, AUTOCOMPLETE_PLACES);
    }

    /**
     * Builds the country adapter from spinnerDataBean and a label-to-id table. State and city
     * start with only their placeholder. The listeners are attached after the adapters, and the
     * saved country is then preselected.
     */
    private void setSpinnerUI() {
        AppDebugLog.print("in setSpinnerUI");
        // getSelectedPosition adds one to every list index, which matches a shown list whose first
        // row is the placeholder label ahead of the real entries.
        List<String> countryList = Utility.getSpinnerData(spinnerDataBean.getCountryList(), getString(R.string.lbl_spn_country));
        countryMap = Utility.getMapFromKey(spinnerDataBean.getCountryList());
        ArrayAdapter<String> adapterCountry = new ArrayAdapter<>(getActivity(), R.layout.cell_search_spinner, countryList);
        spnCountry.setAdapter(adapterCountry);

        List<String> stateList = new ArrayList<>();
        stateList.add(getString(R.string.lbl_spn_state));
        stateMap = new HashMap<>();
        stateMap.put(getString(R.string.lbl_spn_state),"");
        ArrayAdapter<String> adapterState = new ArrayAdapter<>(getActivity(), R.layout.cell_search_spinner, stateList);
        spnState.setAdapter(adapterState);
        spnState.setSelection(0);

        List<String> cityList = new ArrayList<>();
        cityList.add(getString(R.string.lbl_spn_city));
        cityMap = new HashMap<>();
        cityMap.put(getString(R.string.lbl_spn_city),"");
        ArrayAdapter<String> adapterCity = new ArrayAdapter<>(getActivity(), R.layout.cell_search_spinner, cityList);
        spnCity.setAdapter(adapterCity);
        spnState.setSelection(0);

        spnCountry.setOnItemSelectedListener(this);
        spnState.setOnItemSelectedListener(this);
        spnCity.setOnItemSelectedListener(this);

        // Preselecting the saved country fires onItemSelected, which requests its states.
        // setDependentDropDown then preselects the saved state, which requests its cities. The
        // saved country, state and city are restored by this chain of requests.
        if(userBean!= null && userBean.getCountry()!= null) {
            if(userBean.getCountry().length()>0)
                spnCountry.setSelection(getSelectedPosition(spinnerDataBean.getCountryList(), userBean.getCountry()));
        }
        // The spinners stay locked until btnEdit switches to edit mode, and the update reply locks
        // them again.
        spnCountry.setEnabled(false);
        spnState.setEnabled(false);
        spnCity.setEnabled(false);
    }

    /**
     * Scans the whole list and compares ids case-insensitively. It returns the index plus one to
     * skip the placeholder row, and -1 when no id matches. With duplicate ids the last match wins.
     * Example: ids ["5","9"] and id "9" match at i=1, so it returns 2.
     */
    private int getSelectedPosition(List<SpinnerBean> spinnerBeanList, String id) {
        int selectedPosition = -1;
        for (int i = 0; i < spinnerBeanList.size(); i++) {
            if(spinnerBeanList.get(i).getId().equalsIgnoreCase(id))
                selectedPosition = i+1;
        }
        AppDebugLog.print("country id & selected position : "+ id + " "+ selectedPosition);
        return selectedPosition;
    }

    /**
     * Dispatches on the spinner's view id. Selections made in code by setSelection arrive here as
     * well, which is how saved values cascade. A country change clears state and city, and a state
     * change clears city, before any new list is requested.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()) {
            case R.id.spnCountry:
                AppDebugLog.print("country in onItemSelected :" + adapterView.getItemAtPosition(position).toString());
                countryId = Utility.getKey(countryMap, adapterView.getItemAtPosition(position).toString());
                AppDebugLog.print("countryId : " + countryId);
                // Clearing first keeps the previous country's states and cities off screen while
                // the new list loads, and stops stale stateId and cityId from being sent on
                // update.
                resetStateAndCity();
                // The placeholder resolves to an empty or null id, so choosing it only clears the
                // lower levels and sends no request.
                if (countryId != null && countryId.length() > 0)
                    getDependentDropDownList(countryId, "state_list");
                break;
            case R.id.spnState:
                AppDebugLog.print("state in onItemSelected :" + adapterView.getItemAtPosition(position).toString());
                stateId = Utility.getKey(stateMap, adapterView.getItemAtPosition(position).toString());
                resetCity();
                if (stateId != null && stateId.length() > 0)
                    getDependentDropDownList(stateId, "city_list");
                break;
            case R.id.spnCity:
                AppDebugLog.print("city in onItemSelected :" + adapterView.getItemAtPosition(position).toString());
                cityId = Utility.getKey(cityMap, adapterView.getItemAtPosition(position).toString());
                break;
        }
    }

    /**
     * Puts the state spinner back to its placeholder alone, with a fresh table, and clears
     * stateId. It then does the same for city, because a city only makes sense under a state.
     */
    private void resetStateAndCity() {
        List<String> stateList = new ArrayList<>();
        stateList.add(getString(R.string.lbl_spn_state));
        stateMap = new HashMap<>();
        stateMap.put(getString(R.string.lbl_spn_state),"");
        ArrayAdapter<String> adapterState = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, stateList);
        spnState.setSelection(0);
        spnState.setAdapter(adapterState);
        stateId = "";
        resetCity();
    }

    /**
     * Puts the city spinner back to its placeholder-only adapter and table, and clears cityId.
     */
    private void resetCity() {
        List<String> cityList = new ArrayList<>();
        cityList.add(getString(R.string.lbl_spn_city));
        cityMap = new HashMap<>();
        cityMap.put(getString(R.string.lbl_spn_city),"");
        ArrayAdapter<String> adapterCity = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, cityList);
        spnCity.setAdapter(adapterCity);
        spnCity.setSelection(0);
        cityId = "";
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Country data is fetched once and then reused from ApplicationData's shared instance; the
     * first reply is stored there in onSuccess. This runs only after the profile reply, so
     * userBean is already set when setSpinnerUI preselects the saved country.
     */
    private void getDropDownList() {
        // request the list only when it is not cached yet
        if (ApplicationData.getSharedInstance().getSpinnerData() != null) {
            spinnerDataBean = ApplicationData.getSharedInstance().getSpinnerData();
            setSpinnerUI();
        } else {
            // No parameters are sent. The reply arrives as GET_DROP_DOWN_LIST.
            new ApiRequestResponse().postRequest(getActivity(), "https://directory.example/directory/common_request/get_common_list_ddr", null, this, GET_DROP_DOWN_LIST);
        }
    }

    /**
     * Posts the parent id under the key "currnet_val" together with the list type. listType
     * doubles as the request tag, so onSuccess routes the reply by the same string.
     */
    private void getDependentDropDownList(String parentId, String listType) {
        HashMap<String, String> parameterMap = new HashMap<>();
        parameterMap.put("get_list", listType);
        parameterMap.put("currnet_val", parentId);
        new ApiRequestResponse().postRequest(getActivity(), "https://directory.example/directory/common_request/get_list_json", parameterMap, this, listType);
    }

    /**
     * Shows the progress overlay and posts the session's "User_id". The GET_USER_PROFILE branch of
     * onSuccess hides the overlay, and so does onError.
     */
    private void getProfileRequest() {
        showProgressLayout();
        Map<String, String> param = new HashMap<>();
        param.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        new ApiRequestResponse().postRequest(getActivity(), "https://directory.example/directory/user/current_user_profile_api", param, this, GET_USER_PROFILE);
    }

    /**
     * Nothing is sent when validation fails; the errors appear on the fields instead. The
     * coordinates come from the loaded profile or from the last place picked, whichever was set
     * last, and go empty when neither gave any.
     */
    private void updateProfileRequest() {
        if (isValid()) {
            showProgressLayout();
            // Text fields are sent exactly as typed. Mobile and email are not part of the request,
            // matching their locked fields. The reply comes back as UPDATE_USER_PROFILE and
            // returns the form to read-only.
            Map<String, String> param = new HashMap<>();
            param.put("user_id", ApplicationData.getSession().getUserData("User_id"));
            param.put("username", txtName.getText().toString());
            param.put("profile_text", txtAboutUs.getText().toString());
            param.put("country", countryId);
            param.put("state", stateId);
            param.put("city", cityId);
            param.put("KeyLat", latLng != null ? String.valueOf(latLng.latitude) : "");
            param.put("KeyLong", latLng != null ? String.valueOf(latLng.longitude) : "");
            param.put("locality", txtLocality.getText().toString());
            param.put("pin_code", txtPincode.getText().toString());
            param.put("address", txtAddress.getText().toString());
            new ApiRequestResponse().postRequest(getActivity(), "https://directory.example/directory/user/update_user_profile_api", param, this, UPDATE_USER_PROFILE);
        }
    }

    /**
     * Sends the compressed file as multipart part "photo_file", with user_id as a text/plain part.
     * It reuses the UPDATE_USER_PROFILE tag, so its reply takes the same branch: the server
     * message is shown and the form is returned to read-only.
     */
    private void saveProfileImage(File file) {
        showProgressLayout();
        AppDebugLog.print("File path " + Utility.getPath(getActivity(), resultUri));
        MultipartBody.Part part = MultipartBody.Part.createFormData("photo_file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        RequestBody user_id = RequestBody.create(MediaType.parse("text/plain"), ApplicationData.getSession().getUserData("User_id"));
        Map<String, RequestBody> param = new HashMap<>();
        param.put("user_id", user_id);
        new ApiRequestResponse().postFileRequest(getActivity(), "https://directory.example/directory/user/upload_user_photo_api", param, part, this, UPDATE_USER_PROFILE);
    }

    /**
     * btnEdit is a toggle, and txtAboutUs being enabled marks edit mode. The first tap unlocks the
     * form, and the second validates and submits. The form locks again only in the update success
     * branch, so failed validation or a failed request leaves it editable.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEdit:
                if (!txtAboutUs.isEnabled()) {
                    txtAboutUs.setEnabled(true);
                    txtShortBio.setEnabled(true);
                    txtName.setEnabled(true);
                    txtPincode.setEnabled(true);
                    txtLocality.setEnabled(true);
                    // Enabled so it takes clicks, but not focusable, so a tap opens the place
                    // picker instead of the keyboard.
                    txtLocality.setFocusable(false);
                    txtAddress.setEnabled(true);
                    txtAboutUs.setEnabled(true);
                    spnCountry.setEnabled(true);
                    spnState.setEnabled(true);
                    spnCity.setEnabled(true);

                    // Mobile and email stay locked and unfocusable in edit mode, and setTextColor
                    // gives their labels no pencil icon.
                    txtMobile.setEnabled(false);
                    txtEmail.setEnabled(false);
                    txtMobile.setFocusable(false);
                    txtEmail.setFocusable(false);

                    setTextColor(R.color.themeBlack, true);
                    btnEdit.setImageResource(R.drawable.ic_my_profile_update);
                } else
                    updateProfileRequest();
                break;
            case R.id.btnEditImage:
                // The generated dispatcher calls selectFile once storage permission is granted, or
                // the rationale, denied or never-ask handlers below otherwise.
                MyProfileFragmentPermissionsDispatcher.selectFileWithPermissionCheck(this);
                break;
            case R.id.txtLocality:
                MyProfileFragmentPermissionsDispatcher.getLocationWithPermissionCheck(this);
                break;
        }
    }

    /**
     * Clears every old error first, so fixed fields lose their marks. It then checks every field
     * without stopping early, so all errors show at once. Country fails only on an empty id. State
     * and city fail only when the id is empty and the spinner is still on row 0 or nothing.
     * Example: stateId "" at position 0 fails, and stateId "" at position 3 passes.
     */
    private boolean isValid() {
        boolean isValid = true;

        Utility.spinnerSetNullError(spnCountry);
        Utility.spinnerSetNullError(spnState);
        Utility.spinnerSetNullError(spnCity);

        txtEmail.setError(null);
        txtName.setError(null);
        txtAboutUs.setError(null);
        txtPincode.setError(null);
        txtLocality.setError(null);

        if (Validations.isTextViewEmpty(txtName.getText())) {
            isValid = false;
            txtName.setError("Please enter name");
        }

        if (Validations.isTextViewEmpty(txtAboutUs.getText())) {
            isValid = false;
            txtAboutUs.setError("Please enter about yourself");
        }

        if (Validations.isTextViewEmpty(txtPincode.getText())) {
            isValid = false;
            txtPincode.setError("Please enter pincode");
        }

        if (Validations.isTextViewEmpty(txtLocality.getText())) {
            isValid = false;
            txtLocality.setError("Please select locality");
        }

        if (Validations.isStringEmpty(countryId)) {
            isValid = false;
            Utility.spinnerSetError(spnCountry,"Please select country");
        }

        if (Validations.isStringEmpty(stateId) && spnState.getSelectedItemPosition()<=0) {
            isValid = false;
            Utility.spinnerSetError(spnState,"Please select state");
        }

        if (Validations.isStringEmpty(cityId) && spnCity.getSelectedItemPosition()<=0) {
            isValid = false;
            Utility.spinnerSetError(spnCity,"Please select city");
        }

        return isValid;
    }

    /**
     * Applies one color to the editable text fields and switches the labels between edit and view
     * looks. In edit mode the editable fields' labels get a pencil icon on the right, mobile and
     * email get none in either mode, and lblEdit reads "Update" or "Edit".
     */
    private void setTextColor(int color, boolean isEditing) {
        txtAboutUs.setTextColor(ContextCompat.getColor(getActivity(), color));
        txtShortBio.setTextColor(ContextCompat.getColor(getActivity(), color));
        txtName.setTextColor(ContextCompat.getColor(getActivity(), color));
        txtLocality.setTextColor(ContextCompat.getColor(getActivity(), color));
        txtPincode.setTextColor(ContextCompat.getColor(getActivity(), color));
        txtAddress.setTextColor(ContextCompat.getColor(getActivity(), color));

        if (isEditing) {
            lblEdit.setText("Update");
            lblName1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
            lblMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblAboutUs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
            lblShortBio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
            lblEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            lblCountry.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
            lblState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
            lblCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
            lblPincode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
            lblLocality.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
            lblAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
        } else {
            lblName1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblAboutUs.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblShortBio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            lblCountry.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblPincode.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblLocality.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblEdit.setText("Edit");
        }
    }

    /**
     * Routes each reply by its tag. The profile is parsed and shown before the drop-downs load,
     * because the spinner preselection reads userBean.
     */
    @Override
    public void onSuccess(JsonObject jsonObject, String requestType) {
        switch (requestType) {
            case GET_USER_PROFILE:
                hideProgressLayout();
                Gson gson = new Gson();
                userBean = gson.fromJson(jsonObject.getAsJsonObject("data"), UserBean.class);
                // Fills the form first; getDropDownList then builds the spinners, which need
                // userBean for the saved country.
                setUIFromUserData(userBean);
                getDropDownList();
                break;
            case GET_DROP_DOWN_LIST:
                gson = new Gson();
                spinnerDataBean = gson.fromJson(jsonObject.getAsJsonObject("data"), SpinnerDataBean.class);
                // Only a non-null result is cached. setSpinnerUI runs in either case.
                if (spinnerDataBean != null)
                    ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
                setSpinnerUI();
                break;
            case UPDATE_USER_PROFILE:
                hideProgressLayout();
                // The message key is optional. Without it the form is locked again without a
                // toast.
                if (jsonObject.has("message"))
                    Utility.showToast(getActivity(), jsonObject.get("message").getAsString());
                txtAboutUs.setEnabled(false);
                txtShortBio.setEnabled(false);
                txtName.setEnabled(false);
                txtAddress.setEnabled(false);
                spnCountry.setEnabled(false);
                spnState.setEnabled(false);
                spnCity.setEnabled(false);
                txtPincode.setEnabled(false);
                txtLocality.setEnabled(false);
                txtLocality.setFocusable(false);

                txtMobile.setEnabled(false);
                txtEmail.setEnabled(false);
                txtMobile.setFocusable(false);
                txtEmail.setFocusable(false);

                setTextColor(R.color.themeLightGray, false);
                btnEdit.setImageResource(R.drawable.ic_my_profile_edit_photo);
                break;
            case "state_list":
            case "city_list":
                hideProgressLayout();
                 setDependentDropDown(jsonObject, requestType);
                break;
        }
    }

    /**
     * Only hides the progress overlay: displayMsg is not read here, and the form stays in whatever
     * mode it was in.
     */
    @Override
    public void onError(boolean displayMsg, String requestType) {
        hideProgressLayout();
    }

    /**
     * The photo loads only for a non-empty URL, at the too_large_image_hw size. Coordinates come
     * from parsing the two strings: Double.valueOf throws on null or non-numeric text, the catch
     * logs it, and latLng keeps its previous value, which is null on a first load. The header
     * shows the username and city name.
     */
    private void setUIFromUserData(UserBean userBean) {
        if (userBean.getProfilePhoto() != null && userBean.getProfilePhoto().length() > 0) {
            float widthHeight = getResources().getDimension(R.dimen.too_large_image_hw);
            Utility.setImageInImageViewUsingPicasso(userBean.getProfilePhoto(), widthHeight, widthHeight, imgProfile);
        }
        try {
            latLng = new LatLng(Double.valueOf(userBean.getKeyLat()), Double.valueOf(userBean.getKeyLong()));
        } catch (Exception e) {
            e.printStackTrace();
            AppDebugLog.print("exception  : " + e.getMessage());
        }
        lblName.setText(userBean.getUsername());
        lblLocation.setText(userBean.getCityName());
        txtName.setText(userBean.getUsername());
        txtAboutUs.setText(userBean.getProfileText());
        txtEmail.setText(userBean.getEmail());
        txtMobile.setText(userBean.getMobileDisp());
        txtLocality.setText(userBean.getLocality());
        txtPincode.setText(userBean.getPinCode());
        txtAddress.setText(userBean.getAddress());
    }

    /**
     * Parses "data" as an array of SpinnerBean and rebuilds the matching spinner's adapter, label
     * table and title. When the saved profile has a value for that level, it is preselected.
     */
    private void setDependentDropDown(JsonObject jsonObject, String requestType) {
        // The anonymous TypeToken subclass carries the full List<SpinnerBean> type to Gson, which
        // a class literal cannot express because of erasure.
        Type spinnerBeanListType = new TypeToken<List<SpinnerBean>>() {
        }.getType();
        List<SpinnerBean> spinnerBeanList = new Gson().fromJson(jsonObject.getAsJsonArray("data"), spinnerBeanListType);
        AppDebugLog.print("spinnerBeanList size in getDropDownData : " + spinnerBeanList.size());

        switch (requestType) {
            case "state_list":
                List<String> stateList = Utility.getSpinnerData(spinnerBeanList, getString(R.string.lbl_spn_state));
                stateMap = Utility.getMapFromKey(spinnerBeanList);
                ArrayAdapter<String> adapterState = new ArrayAdapter<>(getActivity(), R.layout.cell_search_spinner, stateList);
                spnState.setAdapter(adapterState);
                spnState.setTitle(getString(R.string.lbl_spn_state));
                if(userBean!= null && userBean.getState()!= null) {
                    if(userBean.getState().length()>0)
                        spnState.setSelection(getSelectedPosition(spinnerBeanList, userBean.getState()));
                }
                break;
            case "city_list":
                List<String> cityList = Utility.getSpinnerData(spinnerBeanList, getString(R.string.lbl_spn_city));
                cityMap = Utility.getMapFromKey(spinnerBeanList);
                ArrayAdapter<String> adapterCity = new ArrayAdapter<>(getActivity(), R.layout.cell_search_spinner, cityList);
                spnCity.setAdapter(adapterCity);
                spnCity.setTitle(getString(R.string.lbl_spn_city));
                if(userBean!= null && userBean.getCity()!= null) {
                    if(userBean.getCity().length()>0)
                    spnCity.setSelection(getSelectedPosition(spinnerBeanList, userBean.getCity()));
                }
                break;
        }
    }

    /**
     * Reached only after the dispatcher confirms storage permission; it then offers the gallery or
     * camera choice.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void selectFile() {
        displayImageFileSelectionOption();
    }

    /**
     * Each option dismisses the bottom sheet before starting its activity, so the sheet is gone
     * when the fragment gets the result.
     */
    private void displayImageFileSelectionOption() {
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_image_selection, null);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(dialogView);
        LinearLayout btnSelectImage = dialogView.findViewById(R.id.btnSelectImage), btnCaptureImage = dialogView.findViewById(R.id.btnCaptureImage);
        btnSelectImage.setOnClickListener(view -> {
            dialog.dismiss();
            fromGallary();
        });
        btnCaptureImage.setOnClickListener(view -> {
            dialog.dismiss();
            fromCamera();
        });
        dialog.show();
    }

    /**
     * The picked image's content Uri comes back as data.getData() under GALLARY_PIC.
     */
    private void fromGallary() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, GALLARY_PIC);
    }

    /**
     * Does nothing unless some app resolves the capture intent. The target file is created first
     * and shared through FileProvider under the authority packageName + ".fileprovider", which
     * must match a provider the app declares. If the file cannot be created, a toast is shown and
     * the camera is not started.
     */
    private void fromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Utility.showToast(getActivity(), "Unable to save a photo, please try again later");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_PIC);
            }
        }
    }

    /**
     * Names the file "JPEG_" plus a yyyyMMdd_HHmmss stamp and "_". createTempFile adds further
     * characters to keep names distinct, so two shots in the same second get different files. The
     * file sits in the app's external Pictures directory, and its path is stored for the
     * CAMERA_PIC result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Cancelled or failed results are ignored and change no state. The camera and gallery branches
     * both hand their image to cropImage, which reports back here under CROP_PIC. A picked place
     * replaces the locality text and the coordinates, so the next update sends the place's
     * position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            AppDebugLog.print("data in onActivityResult : " + data);
            switch (requestCode) {
                case CAMERA_PIC:
                    //get the Uri for the captured image
                    File f = new File(mCurrentPhotoPath);
                    originalImageUri = Uri.fromFile(f);
                    AppDebugLog.print("originalImageUri camera : " + originalImageUri);
                    cropImage(originalImageUri);
                    break;
                case GALLARY_PIC:
                    originalImageUri = data.getData();
                    AppDebugLog.print("originalImageUri gallery : " + originalImageUri);
                    cropImage(originalImageUri);
                    break;
                case CROP_PIC:
                    if (data != null) {
                        resultUri = UCrop.getOutput(data);
                        AppDebugLog.print("resultUri crop : " + resultUri);
                        if (resultUri != null && originalImageUri != null) {
                            // The file is resolved from the cropped resultUri, compressed, and uploaded
                            // only if Utility.isFileSizeValid accepts it. Otherwise a toast is
                            // shown and nothing is sent.
                            File file = new File(Utility.getPath(getActivity(), resultUri));
                            File compressImageFile = Utility.getCompressedImageFile(getActivity(), file);
                            if (Utility.isFileSizeValid(compressImageFile, true)) {
                                float widthHeight = getResources().getDimension(R.dimen.too_large_image_hw);
                                Utility.setImageFromUriUsingPicasso(resultUri, widthHeight, widthHeight, imgProfile);
                                saveProfileImage(compressImageFile);
                            } else {
                                Utility.showToast(getActivity(), "Your selected image size is greater than 3 mb");
                            }
                        }
                    }
                    break;
                case AUTOCOMPLETE_PLACES:
                    // Takes the Place from the autocomplete result; its address becomes the
                    // locality text and its coordinates replace latLng.
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    txtLocality.setText(place.getAddress());
                    latLng = place.getLatLng();
                    AppDebugLog.print("Place name : " + place.getName());
                    AppDebugLog.print("Place address : " + place.getAddress());
                    break;
            }
        }
    }

    /**
     * The crop output goes to the cache directory, named with a yyyyMMdd_HHmmss stamp plus the
     * source file's extension. The crop is locked to a 1:1 ratio and capped at 512 by 512 pixels.
     * Starting it with this fragment delivers the result to this fragment's onActivityResult under
     * CROP_PIC.
     */
    private void cropImage(Uri sourceUri) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        AppDebugLog.print("path from getRealPathFromURI : " + Utility.getPath(getActivity(), sourceUri));
        String imageExtension = Utility.getExtensionFromPath(Utility.getPath(getActivity(), sourceUri));
        AppDebugLog.print("imageExtension : " + imageExtension);
        UCrop.Options options = new UCrop.Options();
        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(getActivity().getCacheDir(), timeStamp + imageExtension)));
        uCrop.withAspectRatio(1, 1);
        uCrop.withMaxResultSize(512, 512);
        options.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(ContextCompat.getColor(getActivity(), R.color.white));
        options.setRootViewBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        uCrop.withOptions(options);
        uCrop.start(getActivity(), this, CROP_PIC);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyProfileFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Shown before the storage request when a rationale is due. "Allow" lets the request go ahead,
     * and "Deny" cancels it, which in PermissionsDispatcher leads to showDeniedForStorage.
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForStorage(final PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setMessage("Message")
                .setPositiveButton("Allow", (dialog, which) -> request.proceed())
                .setNegativeButton("Deny", (dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Runs when storage permission is refused; the photo flow does not start.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForStorage() {
        Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs when the user has blocked further prompts; the photo flow cannot start until the
     * permission is granted in system settings.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForStorage() {
        Toast.makeText(getActivity(), "Never ask again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same rationale flow as for storage, but guarding the Places picker opened from the locality
     * field.
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void showRationaleForLocation(final PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setMessage("Message")
                .setPositiveButton("Allow", (dialog, which) -> request.proceed())
                .setNegativeButton("Deny", (dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Runs when location permission is refused; the place picker is not opened.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void showDeniedForLocation() {
        Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs when location prompts are blocked; the locality field cannot open the picker until the
     * permission is granted in system settings.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void showNeverAskForLocation() {
        Toast.makeText(getActivity(), "Never ask again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks the overlay up on every call and stores it for hideProgressLayout.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Assumes showProgressLayout has already stored the overlay.
     */
    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
