/*
 * Drives a five-step form that creates or updates a business listing: category with sub categories
 * and tags, optional questions, weekly working hours, contact details, then YouTube links and
 * photos. The integer step picks which section setUIVisibility shows. Forward buttons post that
 * step's data, and only the matching onSuccess branch moves step on; back buttons step down and
 * skip the questions section when it has none. Every network call goes through ApiRequestResponse
 * with a string tag that routes its answer back into onSuccess or onError. Edit mode, set by a
 * non-empty vendor id argument, loads the stored record and replays it into the fields, and the
 * cascading spinner requests preselect sub categories, state and city as each answer arrives. The
 * last step saves videos, then images, then shows a success dialog whose result refreshes the
 * services list and closes the screen.
 */
package com.app.findurbizness.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.adapter.GalleryGridAdapter;
import com.app.findurbizness.adapter.SpinnerAdapter;
import com.app.findurbizness.adapter.TypeOfServiceListAdapter;
import com.app.findurbizness.adapter.TypeOfServiceSelectionListAdapter;
import com.app.findurbizness.bean.AddServiceBean;
import com.app.findurbizness.bean.CountryCodeBean;
import com.app.findurbizness.bean.GalleryBean;
import com.app.findurbizness.bean.QueAnsResBean;
import com.app.findurbizness.bean.QuestionAnswerBean;
import com.app.findurbizness.bean.SpinnerBean;
import com.app.findurbizness.bean.SpinnerDataBean;
import com.app.findurbizness.bean.VendorDetailBean;
import com.app.findurbizness.bean.VendorPhotoBean;
import com.app.findurbizness.bean.VendorQuesBean;
import com.app.findurbizness.bean.VendorVideoBean;
import com.app.findurbizness.bean.VendorWorkingHoursBean;
import com.app.findurbizness.bean.YoutubeBean;
import com.app.findurbizness.customview.CustomSearchableSpinner;
import com.app.findurbizness.dialog.SuccessDialogFragment;
import com.app.findurbizness.googleplaces.PlacesFieldSelector;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.ConnectionDetector;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
 * A simple {@link Fragment} subclass.
 */
@RuntimePermissions
public class AddBusinessFragment extends BaseFragment implements View.OnClickListener,
        GalleryGridAdapter.ItemListener, TypeOfServiceListAdapter.ItemListener,
        AdapterView.OnItemSelectedListener, ApiRequestResponse.AppApiRequestCallbacks {


    /**
     * Root view inflated in onCreateView; setToolbar, initialize and showProgressLayout look up
     * their widgets through it, so it must be set before any of them runs.
     */
    private View view;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult. Together with
     * CROP_PIC, AUTOCOMPLETE_PLACES and DIALOG_FRAGMENT they must stay distinct, or a result would
     * land in the wrong branch.
     */
    private static final int GALLARY_PIC = 2;
    private static final int CAMERA_PIC = 1;
    /**
     * Step names sent as the "step" parameter to the add-or-update endpoint. Each one is also the
     * request tag, so onSuccess can tell which step the server accepted and advance only that one.
     */
    private static final String ADD_BUSINESS_CONTACT_INFO = "contact_info";

    private static final String ADD_BUSINESS_BASIC_INFO = "basic_info";

    private static final String ADD_BUSINESS_TIME_SLOTS_INFO = "working_hours";

    private static final String ADD_BUSINESS_MEDIA_IMAGES = "photo_upload";

    private static final String ADD_BUSINESS_MEDIA_VIDEO = "video_upload";

    private TextView toolbarTitle;
    /**
     * Absolute path of the file created by createImageFile for the camera to write into. The
     * CAMERA_PIC branch of onActivityResult builds its Uri from this path, so the path must be set
     * before the camera intent starts.
     */
    private String mCurrentPhotoPath;
    /**
     * Request tag for the server-side photo delete; its success branch removes the selected beans
     * from the gallery.
     */
    private static final String DELETE_BUSINESS_IMAGES = "delete_business_images";

    /**
     * Read from the "is_from_dashboard" argument. backToDashboard uses it to choose between
     * switching the activity back to its first item and simply removing this fragment.
     */
    private boolean isFromDashboard = false;

    /**
     * Step numbers in display order. setUIVisibility maps each value to one section. Forward and
     * back move by one, except that going back from time slots jumps straight to step 1 when
     * serviceList is empty, because the questions section was never shown.
     */
    private static final int STEP_CATEGORY_SUB_CATGORY = 1;

    private static final int STEP_QUESTIONS = 2;

    private static final int STEP_TIME_SLOTS = 3;

    private static final int STEP_CONTACT_INFO = 4;

    private static final int STEP_MEDIA = 5;

    private DashBoardActivity activity;

    /**
     * Current step, starting at the category step. It advances only in onSuccess branches, so a
     * failed or offline request leaves the user on the same section to try again.
     */
    private int step = STEP_CATEGORY_SUB_CATGORY;

    /**
     * Empty until known. In edit mode it comes from the arguments; in add mode the basic info
     * response supplies it. The basic info request sends it only when non-empty, while the time
     * slot, contact and media requests always send it.
     */
    private String vendorId = "";

    private CustomSearchableSpinner spnCategory, spnCountry, spnCity, spnState;

    private RecyclerView recyclerViewSubcategory, recyclerViewTags;

    private TypeOfServiceListAdapter typeOfServiceListAdapter, tagsListAdapter;

    /**
     * Sub categories and tags of the chosen category, replaced on every GET_SUB_CATEGORY_LIST
     * answer. The step 1 adapters are built over these exact list objects, so they are rebuilt
     * after each replacement.
     */
    private List<SpinnerBean> subCategoryList = new ArrayList<>();

    private List<SpinnerBean> tagList = new ArrayList<>();

    /**
     * Public lists of the picked sub categories and tags. Within this class only edit-mode
     * preselection adds to them, and a category change or a new sub category answer clears them.
     * checkBasicInfo requires both to be non-empty.
     */
    public List<SpinnerBean> selectedSubCategoryList = new ArrayList<>();

    public List<SpinnerBean> selectedTagList = new ArrayList<>();

    private CardView tagCardView, subCategoryCardView;

    private RelativeLayout subCategoryLayout, tagLayout, layoutNoSubCategory, layoutNoTags;

    private RecyclerView recyclerViewStep2;

    private TypeOfServiceSelectionListAdapter typeOfServiceSelectionListAdapter;

    private NestedScrollView layoutTypeOfServiceStep1, layoutTypeOfServiceStep2, layoutTypeOfServiceStep3;

    /**
     * Questions with their options for the chosen sub categories and tags. It is filled by
     * GET_QUESTION_ANSWER_LIST. An empty list means the questions step is skipped going forward
     * and going back.
     */
    private List<AddServiceBean> serviceList = new ArrayList<>();

    private ImageButton btnPrev1, btnForward1, btnPrev2, btnForward2, btnPrev3, btnForward3,
            btnPrev4, btnForward4, btnPrev5, btnForward5;

    private Button btnSkip;

    private LinearLayout childLayoutSunday, childLayoutMonday, childLayoutTuesday,
            childLayoutWednesday, childLayoutThursday, childLayoutFriday, childLayoutSaturday;

    private RelativeLayout groupLayoutSunday, groupLayoutMonday, groupLayoutTuesday,
            groupLayoutWednesday, groupLayoutThursday, groupLayoutFriday, groupLayoutSaturday;

    private ImageView imgArrowSunday, imgArrowMonday, imgArrowTuesday, imgArrowWednesday,
            imgArrowThursday, imgArrowFriday, imgArrowSaturday;

    private CheckBox checkBoxSunday, checkBoxMonday, checkBoxTuesday, checkBoxWednesday,
            checkBoxThursday, checkBoxFriday, checkBoxSaturday;

    private Spinner spnStartSunday, spnStartMonday, spnStartTuesday, spnStartWednesday,
            spnStartThursday, spnStartFriday, spnStartSaturday, spnEndSunday, spnEndMonday,
            spnEndTuesday, spnEndWednesday, spnEndThursday, spnEndFriday, spnEndSaturday;

    private SpinnerAdapter startTimeSpinnerAdapter, endTimeSpinnerAdapter;

    /**
     * Spinner positions index straight into these lists both ways: addTimeSlotInArray reads the
     * text at the chosen position, and edit mode finds the position by matching the stored text.
     * weekDayList supplies the day names in Sunday-to-Saturday order by index 0 to 6.
     */
    private ArrayList<String> startTimeSlotList = new ArrayList<>(),
            endTimeSlotList = new ArrayList<>(), weekDayList = new ArrayList<>();

    private EditText txtBusinessName, txtBusinessAddress, txtLocality, txtContactPersonName, txtEmail,
            txtPincode, txtDesc, txtOtherInfo, txtMobileNumber;

    private CountryCodePicker countryCodePicker;

    /**
     * Coordinates sent with the contact step. They stay at 0,0 unless a place is picked or edit
     * mode finds both stored values non-empty.
     */
    private LatLng latLng = new LatLng(0.0, 0.0);

    private NestedScrollView layoutContactInformation;

    private static final int AUTOCOMPLETE_PLACES = 4;

    private LinearLayout layoutYoutubeLinks;

    private RelativeLayout layoutProgressBar;

    private Button btnAddMoreVideo;

    private RecyclerView galleryRecyclerView;

    private ImageButton btnUploadImage, btnUploadDeleteImage;

    private ArrayList<GalleryBean> galleryList, selectedImageList;

    private GalleryGridAdapter galleryGridAdapter;

    private NestedScrollView layoutSelectMadia;

    /**
     * Entries from the country code request or the ApplicationData cache. They map a picker name
     * code to the server's code id on save, and a stored code id to a dialing code in edit mode.
     */
    private ArrayList<CountryCodeBean> countryCodeList = new ArrayList<>();

    /**
     * Comma-joined picker name codes, plus the ids of the picked category, country, state and
     * city. An id is empty while its spinner shows only the label, because each label maps to an
     * empty string.
     */
    private String countryCodes, categoryId = "", countryId = "", stateId = "", cityId = "",
            categoryName = "";

    /**
     * Label-to-id maps for the four spinners, built from the same bean lists as the spinner items.
     * Utility.getKey looks up the id for the chosen label.
     */
    private HashMap<String, String> categoryMap, countryMap, stateMap, cityMap;

    /**
     * Category and country lists from the drop-down request, cached in ApplicationData.
     * setupEditMode and the GET_DROP_DOWN_LIST branch need it for preselection, whichever runs
     * last.
     */
    private SpinnerDataBean spinnerDataBean;

    /**
     * originalImageUri is the picked or captured image and resultUri the UCrop output. Both are
     * stored on the GalleryBean added after cropping.
     */
    private Uri resultUri, originalImageUri;

    private int clickedPhotoPosition = 0;

    /**
     * Request code given to the success dialog as target fragment; its result arrives in
     * onActivityResult under this code.
     */
    private static final int DIALOG_FRAGMENT = 123;

    /**
     * Stored record of the listing in edit mode. It stays null until GET_VENDOR_DETAILS succeeds,
     * and every edit-mode fill checks for that.
     */
    private VendorDetailBean vendorDetailBean;

    /**
     * True only when a non-empty vendor id was passed in. It switches the title, loads the record,
     * and turns on preselection in the dependent spinner and sub category answers.
     */
    private boolean isEditMode = false;

    /**
     * Comma-joined ids built by checkBasicInfo, for example sub categories 3 and 8 give "3,8".
     * They are sent with both the question request and the basic info save.
     */
    private String subCategoryIds, tagIds;

    /**
     * Request tags for reads. STATE_LIST and CITY_LIST also travel as the "get_list" parameter, so
     * the same string names the list on the server and routes the answer in onSuccess.
     */
    private static final String GET_SUB_CATEGORY_LIST = "sub_category_list",
            GET_QUESTION_ANSWER_LIST = "get_qa_list",
            GET_DROP_DOWN_LIST = "get_drop_down_data",
            GET_DEPENDENT_DROP_DOWN_LIST = "get_dependent_drop_down_data",
            COUNTRY_CODE_REQUEST = "country_code_list", STATE_LIST = "state_list",
            CITY_LIST = "city_list", FRAGMENT_SUCCESS = "fragment_success",
            GET_VENDOR_DETAILS = "get_vendor_details";


    public AddBusinessFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param vendorId        id of the service to update, empty to add a new one.
     * @param isFromDashboard whether the fragment was opened from the dashboard.
     * @return A new instance of fragment AddBusinessFragment.
     */
    public static AddBusinessFragment newInstance(String vendorId,
                                                  boolean isFromDashboard) {
        // The bundle keys must match the ones initialize reads, "vendor_id" and
        // "is_from_dashboard".
        AddBusinessFragment fragment = new AddBusinessFragment();
        Bundle args = new Bundle();
        args.putString("vendor_id", vendorId);
        args.putBoolean("is_from_dashboard", isFromDashboard);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * load fragment
     *
     * @param fragment
     * @return is load or not
     */
    private boolean loadFragment(Fragment fragment) {

        // Returns false and does nothing for a null fragment.
        if (fragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Adds the new fragment on top instead of replacing, keeping this form alive
            // underneath. The back stack entry lets back remove it.
            transaction.add(R.id.fragment_container, fragment, "fragment_add_business").
                    addToBackStack("fragment_add_business").commit();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_add_business, container, false);
        initialize();
        return view;
    }

    /**
     * set and action and drawer open close icon in toolbar
     */
    private void setToolbar() {

        // The host must be DashBoardActivity, or this cast throws. Everything else in this method,
        // and the bottom bar handling later, goes through this field.
        this.activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            // Swaps the action bar title for layout_toolbar so the title TextView and the user
            // button can be found in its custom view.
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);

            View v = activity.getSupportActionBar().getCustomView();
            toolbarTitle = v.findViewById(R.id.title);

            ImageView btnUser = v.findViewById(R.id.btnUser);
            // The user button is hidden but still gets a listener, which opens the profile for a
            // logged-in session or the login dialog otherwise.
            btnUser.setVisibility(View.INVISIBLE);

            btnUser.setOnClickListener(v1 -> {

                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance());
                } else {
                    activity.showLoginDialog();
                }
            });

            // initialize replaces this text with the update title in edit mode, after setToolbar
            // has set toolbarTitle.
            toolbarTitle.setText("Add Service");
            toolbar.setNavigationOnClickListener(v1 -> backPressed());
            // The drawer stays disabled while the form is open; only the dashboard branch of
            // backToDashboard turns it back on.
            activity.setDrawerEnabled(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        AppDebugLog.print("back in add business ");
        backPressed();
        return true;
    }

    private void backPressed() {
        // Leaves the form from step 1; otherwise moves one section back.
        if (step == STEP_CATEGORY_SUB_CATGORY) {
            backToDashboard();
        } else {

            // if Quesitons and options are not available than skip the questions step
            if (step == STEP_TIME_SLOTS && serviceList.size() == 0) {
                // For example, on time slots (3) with no questions, step becomes 1, the category
                // section.
                step = step - 2;
            } else {
                step = step - 1;
            }
            setUIVisibility();
        }
    }

    private void backToDashboard() {
        // From the dashboard, selecting item 0 hands the screen back to the activity. Otherwise
        // this fragment removes itself, and only the bottom bar and divider are restored by hand.
        if (isFromDashboard) {
            if (activity != null) {
                activity.setDrawerEnabled(true);
                // Selects the first item in both the activity and the bottom bar so they agree.
                activity.onItemSelect(0);
                activity.bottomBar.setActiveItem(0);
                activity.bottomBar.setVisibility(View.VISIBLE);
                activity.divider.setVisibility(View.VISIBLE);
            }
        } else {
            activity.bottomBar.setVisibility(View.VISIBLE);
            activity.divider.setVisibility(View.VISIBLE);
            // Removal rather than popping the back stack, so it works whether or not a transaction
            // for this fragment is on the stack.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    /**
     * initialize views and class variable
     **/
    @SuppressLint("ClickableViewAccessibility")
    private void initialize() {

        //set toolbar
        setToolbar();

        // A non-empty "vendor_id" is the only thing that turns on edit mode; an empty or missing
        // one means a new listing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("vendor_id") &&
                    !Validations.isStringEmpty(bundle.getString("vendor_id"))) {
                vendorId = bundle.getString("vendor_id");
                isEditMode = true;
            }

            if (bundle.containsKey("is_from_dashboard")) {
                isFromDashboard = bundle.getBoolean("is_from_dashboard");
            }
        }

        if (activity != null) {
            // The bottom bar and divider are hidden for the whole form; backToDashboard shows them
            // again.
            activity.bottomBar.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);
        }

        layoutTypeOfServiceStep1 = view.findViewById(R.id.layoutTypeOfServiceStep1);
        subCategoryLayout = view.findViewById(R.id.subCategoryLayout);
        tagLayout = view.findViewById(R.id.tagLayout);
        subCategoryLayout.setVisibility(View.GONE);
        tagLayout.setVisibility(View.GONE);
        subCategoryCardView = view.findViewById(R.id.subCategoryCardView);
        tagCardView = view.findViewById(R.id.tagCardView);
        recyclerViewSubcategory = view.findViewById(R.id.recyclerViewSubcategory);
        recyclerViewTags = view.findViewById(R.id.recyclerViewTags);

        btnPrev1 = view.findViewById(R.id.btnPrev1);
        btnForward1 = view.findViewById(R.id.btnForward1);
        spnCategory = view.findViewById(R.id.spnCategory);
        layoutNoSubCategory = view.findViewById(R.id.layoutNoSubCategory);
        layoutNoTags = view.findViewById(R.id.layoutNoTags);

        TextView lblSubCategoryNoRecords = view.findViewById(R.id.lblSubCategoryNoRecords);
        TextView lblTagNoRecords = view.findViewById(R.id.lblTagNoRecords);
        // The no-records labels are HTML string resources, rendered as spannable text.
        lblSubCategoryNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_sub_category)),
                TextView.BufferType.SPANNABLE);
        lblTagNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_tag)), TextView.BufferType.SPANNABLE);
        btnPrev1.setOnClickListener(this);
        btnForward1.setOnClickListener(this);

        btnSkip = view.findViewById(R.id.btnSkip);
        layoutTypeOfServiceStep2 = view.findViewById(R.id.layoutTypeOfServiceStep2);
        recyclerViewStep2 = view.findViewById(R.id.recyclerViewStep2);
        btnPrev2 = view.findViewById(R.id.btnPrev2);
        btnForward2 = view.findViewById(R.id.btnForward2);
        btnPrev2.setOnClickListener(this);
        btnForward2.setOnClickListener(this);
        btnSkip.setOnClickListener(this);

        layoutTypeOfServiceStep3 = view.findViewById(R.id.layoutTypeOfServiceStep3);
        btnPrev3 = view.findViewById(R.id.btnPrev3);
        btnForward3 = view.findViewById(R.id.btnForward3);

        //time slots init
        childLayoutSunday = view.findViewById(R.id.childLayoutSunday);
        childLayoutMonday = view.findViewById(R.id.childLayoutMonday);
        childLayoutTuesday = view.findViewById(R.id.childLayoutTuesday);
        childLayoutWednesday = view.findViewById(R.id.childLayoutWednesday);
        childLayoutThursday = view.findViewById(R.id.childLayoutThursday);
        childLayoutFriday = view.findViewById(R.id.childLayoutFriday);
        childLayoutSaturday = view.findViewById(R.id.childLayoutSaturday);

        groupLayoutSunday = view.findViewById(R.id.groupLayoutSunday);
        groupLayoutMonday = view.findViewById(R.id.groupLayoutMonday);
        groupLayoutTuesday = view.findViewById(R.id.groupLayoutTuesday);
        groupLayoutWednesday = view.findViewById(R.id.groupLayoutWednesday);
        groupLayoutThursday = view.findViewById(R.id.groupLayoutThursday);
        groupLayoutFriday = view.findViewById(R.id.groupLayoutFriday);
        groupLayoutSaturday = view.findViewById(R.id.groupLayoutSaturday);

        imgArrowSunday = view.findViewById(R.id.imgArrowSunday);
        imgArrowMonday = view.findViewById(R.id.imgArrowMonday);
        imgArrowTuesday = view.findViewById(R.id.imgArrowTuesday);
        imgArrowWednesday = view.findViewById(R.id.imgArrowWednesday);
        imgArrowThursday = view.findViewById(R.id.imgArrowThursday);
        imgArrowFriday = view.findViewById(R.id.imgArrowFriday);
        imgArrowSaturday = view.findViewById(R.id.imgArrowSaturday);

        checkBoxSunday = view.findViewById(R.id.checkBoxSunday);
        checkBoxMonday = view.findViewById(R.id.checkBoxMonday);
        checkBoxTuesday = view.findViewById(R.id.checkBoxTuesday);
        checkBoxWednesday = view.findViewById(R.id.checkBoxWednesday);
        checkBoxThursday = view.findViewById(R.id.checkBoxThursday);
        checkBoxFriday = view.findViewById(R.id.checkBoxFriday);
        checkBoxSaturday = view.findViewById(R.id.checkBoxSaturday);

        spnStartSunday = view.findViewById(R.id.spnStartSunday);
        spnStartMonday = view.findViewById(R.id.spnStartMonday);
        spnStartTuesday = view.findViewById(R.id.spnStartTuesday);
        spnStartWednesday = view.findViewById(R.id.spnStartWednesday);
        spnStartThursday = view.findViewById(R.id.spnStartThursday);
        spnStartFriday = view.findViewById(R.id.spnStartFriday);
        spnStartSaturday = view.findViewById(R.id.spnStartSaturday);

        spnEndSunday = view.findViewById(R.id.spnEndSunday);
        spnEndMonday = view.findViewById(R.id.spnEndMonday);
        spnEndTuesday = view.findViewById(R.id.spnEndTuesday);
        spnEndWednesday = view.findViewById(R.id.spnEndWednesday);
        spnEndThursday = view.findViewById(R.id.spnEndThursday);
        spnEndFriday = view.findViewById(R.id.spnEndFriday);
        spnEndSaturday = view.findViewById(R.id.spnEndSaturday);

        // Slot texts come from resources, so the spinner items and the saved values are the same
        // strings, which lets edit mode match them back by text.
        startTimeSlotList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.start_time_slots)));
        endTimeSlotList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.end_time_slots)));
        weekDayList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.week_days)));

        // One start adapter and one end adapter are shared by all seven days, since every day
        // offers the same slots.
        startTimeSpinnerAdapter = new SpinnerAdapter(getActivity(), startTimeSlotList, true);
        endTimeSpinnerAdapter = new SpinnerAdapter(getActivity(), endTimeSlotList, true);

        spnStartSunday.setAdapter(startTimeSpinnerAdapter);
        spnStartMonday.setAdapter(startTimeSpinnerAdapter);
        spnStartTuesday.setAdapter(startTimeSpinnerAdapter);
        spnStartWednesday.setAdapter(startTimeSpinnerAdapter);
        spnStartThursday.setAdapter(startTimeSpinnerAdapter);
        spnStartFriday.setAdapter(startTimeSpinnerAdapter);
        spnStartSaturday.setAdapter(startTimeSpinnerAdapter);

        spnEndSunday.setAdapter(endTimeSpinnerAdapter);
        spnEndMonday.setAdapter(endTimeSpinnerAdapter);
        spnEndTuesday.setAdapter(endTimeSpinnerAdapter);
        spnEndWednesday.setAdapter(endTimeSpinnerAdapter);
        spnEndThursday.setAdapter(endTimeSpinnerAdapter);
        spnEndFriday.setAdapter(endTimeSpinnerAdapter);
        spnEndSaturday.setAdapter(endTimeSpinnerAdapter);

        btnPrev3.setOnClickListener(this);
        btnForward3.setOnClickListener(this);

        // Each day's checkbox shows or hides that day's time spinners in onClick; the checked
        // state decides "A" or "I" when saving.
        checkBoxSunday.setOnClickListener(this);
        checkBoxMonday.setOnClickListener(this);
        checkBoxTuesday.setOnClickListener(this);
        checkBoxWednesday.setOnClickListener(this);
        checkBoxThursday.setOnClickListener(this);
        checkBoxFriday.setOnClickListener(this);
        checkBoxSaturday.setOnClickListener(this);

        txtBusinessName = view.findViewById(R.id.txtBusinessName);
        txtBusinessAddress = view.findViewById(R.id.txtBusinessAddress);
        txtLocality = view.findViewById(R.id.txtLocality);
        txtContactPersonName = view.findViewById(R.id.txtContactPersonName);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtPincode = view.findViewById(R.id.txtPincode);
        txtDesc = view.findViewById(R.id.txtDesc);
        txtOtherInfo = view.findViewById(R.id.txtOtherInfo);
        spnCountry = view.findViewById(R.id.spnCountry);
        spnState = view.findViewById(R.id.spnState);
        spnCity = view.findViewById(R.id.spnCity);
        txtMobileNumber = view.findViewById(R.id.txtMobileNumber);

        countryCodePicker = view.findViewById(R.id.countryCodePicker);

        //contact info init
        layoutContactInformation = view.findViewById(R.id.layoutContactInformation);
        btnPrev4 = view.findViewById(R.id.btnPrev4);
        btnForward4 = view.findViewById(R.id.btnForward4);
        btnPrev4.setOnClickListener(this);
        btnForward4.setOnClickListener(this);
        txtLocality.setOnClickListener(this);
        // Needs countryCodePicker, found above. It may apply the codes at once from the cache or
        // later when the request answers.
        countryCodeListRequest();


        //media screen init
        layoutYoutubeLinks = view.findViewById(R.id.layoutYoutubeLinks);
        layoutSelectMadia = view.findViewById(R.id.layoutSelectMadia);
        btnPrev5 = view.findViewById(R.id.btnPrev5);
        btnForward5 = view.findViewById(R.id.btnForward5);
        btnAddMoreVideo = view.findViewById(R.id.btnAddMoreVideo);
        btnPrev5.setOnClickListener(this);
        btnForward5.setOnClickListener(this);
        btnAddMoreVideo.setOnClickListener(this);
        galleryRecyclerView = view.findViewById(R.id.galleryRecyclerView);
        btnUploadDeleteImage = view.findViewById(R.id.btnUploadDeleteImage);
        btnUploadImage = view.findViewById(R.id.btnUploadImage);
        btnUploadImage.setOnClickListener(this);
        btnUploadDeleteImage.setOnClickListener(this);
        // The gallery lists must exist before setSelectMediaUIVisibility reads galleryList below.
        galleryList = new ArrayList<>();
        selectedImageList = new ArrayList<>();
        // Shows step 1 and hides the other sections.
        setUIVisibility();

        setSelectMediaUIVisibility();
        // Started before the vendor detail request. The two answers can arrive in either order,
        // and setupEditMode and the GET_DROP_DOWN_LIST branch each select category and country
        // when the other part is already there.
        getDropDownList();
        // Edit mode waits for the record before adding YouTube rows, because setupEditMode adds
        // one per stored video or a single empty one.
        if (isEditMode) {
            toolbarTitle.setText("Update Service");
            getVendorDetailData();
        } else {
            // A new listing starts with one empty YouTube row, which addYoutubeEditText shows
            // without a delete button.
            addYoutubeEditText(null);
        }
    }

    private void getVendorDetailData() {

        // The answer is handled in the GET_VENDOR_DETAILS branch, which hides the progress layout
        // again.
        showProgressLayout();

        Map<String, String> postDataParams = new HashMap<>();
        postDataParams.put("vendor_id", vendorId);
        // The user id comes from the session, as in every save request.
        postDataParams.put("user_id", ApplicationData.getSession().getUserData("User_id"));

        ApiRequestResponse requestResponse = new ApiRequestResponse();
        requestResponse.postRequest(getActivity(), "https://directory-app.example/directory/vendor_details/venodr_detail", postDataParams, this,
                GET_VENDOR_DETAILS);
    }

    /**
     * Fills every step from vendorDetailBean, and needs spinnerDataBean for the category and
     * country lookups; if the drop-down answer is still to come, that answer selects them.
     * Selecting the category and the country fires onItemSelected, which requests sub categories
     * and states. Their responses then preselect the stored sub categories, tags, state and,
     * through the state, the city.
     */
    private void setupEditMode() {
        if (spinnerDataBean != null && vendorDetailBean != null && vendorDetailBean.getCategoryId() != null && vendorDetailBean.getCategoryId().length() > 0) {
            spnCategory.setSelection(getSelectedPosition(spinnerDataBean.getCategoryList(), vendorDetailBean.getCategoryId()));
        }

        if (vendorDetailBean != null) {
            txtBusinessName.setText(vendorDetailBean.getBusinessName());
            txtBusinessAddress.setText(vendorDetailBean.getAddress());
            txtLocality.setText(vendorDetailBean.getLocality());
            txtContactPersonName.setText(vendorDetailBean.getContactPersoneName());
            txtMobileNumber.setText(vendorDetailBean.getMobile());
            txtEmail.setText(vendorDetailBean.getEmail());
            txtPincode.setText(vendorDetailBean.getPinCode());
            txtDesc.setText(vendorDetailBean.getDescription());
            txtOtherInfo.setText(vendorDetailBean.getServices());
            // Both stored coordinates must be present to be parsed; otherwise latLng goes back to
            // 0,0. A value that is not a number makes Double.valueOf throw.
            if (!Validations.isStringEmpty(vendorDetailBean.getKeyLat())
                    && !Validations.isStringEmpty(vendorDetailBean.getKeyLong()))
                latLng = new LatLng(Double.valueOf(vendorDetailBean.getKeyLat()),
                        Double.valueOf(vendorDetailBean.getKeyLong()));
            else
                latLng = new LatLng(0.0, 0.0);
            if (spinnerDataBean != null && vendorDetailBean.getCountry() != null && vendorDetailBean.getCountry().length() > 0) {
                spnCountry.setSelection(getSelectedPosition(spinnerDataBean.getCountryList(), vendorDetailBean.getCountry()));
            }
            // Applies the stored mobile country code if the country code list is already loaded;
            // the country code answer calls it again otherwise.
            setCountryCode();
        }
        // setup working hour info

        setUpTimeSlotUIinUpdateMode();

        //setup images
        if (vendorDetailBean != null && vendorDetailBean.getVendorPhotoList() != null &&
                vendorDetailBean.getVendorPhotoList().size() > 0) {
            // Loaded photos get only an id and a URL, no file. saveImages counts beans with an id
            // as already uploaded, and deleteImages sends their ids to the server.
            for (VendorPhotoBean vendorPhotoBean : vendorDetailBean.getVendorPhotoList()) {
                GalleryBean bean = new GalleryBean();
                bean.setId(vendorPhotoBean.getId());
                bean.setPhotoUrl(vendorPhotoBean.getPhotoUrl());
                galleryList.add(bean);
            }
            setSelectMediaUIVisibility();
        }

        //setup videos
        if (vendorDetailBean != null && vendorDetailBean.getVendorVideoList() != null &&
                vendorDetailBean.getVendorVideoList().size() > 0) {
            // One row per stored video, tagged with the video id; addYoutubeEditText stops adding
            // at ten rows.
            for (VendorVideoBean vendorVideoBean : vendorDetailBean.getVendorVideoList()) {
                addYoutubeEditText(vendorVideoBean);
            }
        } else {
            addYoutubeEditText(null);
        }
    }

    /**
     * Does nothing without a record. Each stored day sets its checkbox, its open state and both
     * spinners.
     */
    private void setUpTimeSlotUIinUpdateMode() {
        if (vendorDetailBean == null)
            return;

        for (VendorWorkingHoursBean workingHoursBean : vendorDetailBean.getWorkingHoursList()) {

            // Positions stay 0, the first slot, when a time is empty or matches no list entry.
            int fromHourPosition = 0;
            int toHourPosition = 0;

            if (!Validations.isStringEmpty(workingHoursBean.getFromHours()) &&
                    !Validations.isStringEmpty(workingHoursBean.getToHours())) {
                // The loop does not stop at a match, so the last matching slot wins if a text
                // appears twice.
                for (int i = 0; i < startTimeSlotList.size(); i++) {
                    if (workingHoursBean.getFromHours().equalsIgnoreCase(startTimeSlotList.get(i)))
                        fromHourPosition = i;
                }

                for (int i = 0; i < endTimeSlotList.size(); i++) {
                    if (workingHoursBean.getToHours().equalsIgnoreCase(endTimeSlotList.get(i)))
                        toHourPosition = i;

                }
            }


            // Day names must match these literals exactly; a day with any other spelling is
            // skipped and its controls keep their defaults.
            switch (workingHoursBean.getDay()) {
                case "Sunday":

                    // Status "A" marks an open day; anything else leaves it unchecked but still
                    // sets its spinners.
                    if (workingHoursBean.getStatus().equalsIgnoreCase("A")) {
                        checkBoxSunday.setChecked(true);
                        childLayoutSunday.setVisibility(View.VISIBLE);
                        imgArrowSunday.setSelected(true);
                    } else {
                        checkBoxSunday.setChecked(false);
                    }
                    spnStartSunday.setSelection(fromHourPosition);
                    spnEndSunday.setSelection(toHourPosition);
                    break;
                case "Monday":
                    checkBoxMonday.setChecked(true);

                    if (workingHoursBean.getStatus().equalsIgnoreCase("A")) {
                        checkBoxMonday.setChecked(true);
                        childLayoutMonday.setVisibility(View.VISIBLE);
                        imgArrowMonday.setSelected(true);
                    } else {
                        checkBoxMonday.setChecked(false);
                    }
                    spnStartMonday.setSelection(fromHourPosition);
                    spnEndMonday.setSelection(toHourPosition);
                    break;

                case "Tuesday":
                    if (workingHoursBean.getStatus().equalsIgnoreCase("A")) {
                        checkBoxTuesday.setChecked(true);
                        childLayoutTuesday.setVisibility(View.VISIBLE);
                        imgArrowTuesday.setSelected(true);
                    } else {
                        checkBoxTuesday.setChecked(false);
                    }
                    spnStartTuesday.setSelection(fromHourPosition);
                    spnEndTuesday.setSelection(toHourPosition);
                    break;
                case "Wednesday":

                    if (workingHoursBean.getStatus().equalsIgnoreCase("A")) {
                        checkBoxWednesday.setChecked(true);
                        childLayoutWednesday.setVisibility(View.VISIBLE);
                        imgArrowWednesday.setSelected(true);
                    } else {
                        checkBoxWednesday.setChecked(false);
                    }
                    spnStartWednesday.setSelection(fromHourPosition);
                    spnEndWednesday.setSelection(toHourPosition);
                    break;
                case "Thursday":

                    if (workingHoursBean.getStatus().equalsIgnoreCase("A")) {
                        checkBoxThursday.setChecked(true);
                        childLayoutThursday.setVisibility(View.VISIBLE);
                        imgArrowThursday.setSelected(true);
                    } else {
                        checkBoxThursday.setChecked(false);
                    }
                    spnStartThursday.setSelection(fromHourPosition);
                    spnEndThursday.setSelection(toHourPosition);
                    break;
                case "Friday":

                    if (workingHoursBean.getStatus().equalsIgnoreCase("A")) {
                        checkBoxFriday.setChecked(true);
                        childLayoutFriday.setVisibility(View.VISIBLE);
                        imgArrowFriday.setSelected(true);
                    } else {
                        checkBoxFriday.setChecked(false);
                    }
                    spnStartFriday.setSelection(fromHourPosition);
                    spnEndFriday.setSelection(toHourPosition);
                    break;
                case "Saturday":

                    if (workingHoursBean.getStatus().equalsIgnoreCase("A")) {
                        checkBoxSaturday.setChecked(true);
                        childLayoutSaturday.setVisibility(View.VISIBLE);
                        imgArrowSaturday.setSelected(true);
                    } else {
                        checkBoxSaturday.setChecked(false);
                    }
                    spnStartSaturday.setSelection(fromHourPosition);
                    spnEndSaturday.setSelection(toHourPosition);
                    break;
            }
        }
    }

    /**
     * Marks the stored answers as selected in serviceList, then builds the questions adapter so
     * the marks show. It returns early without a record.
     */
    private void setUpQusAnsUIUpdateMode() {
        if (vendorDetailBean == null)
            return;
        for (VendorQuesBean vendorQuesBean : vendorDetailBean.getQuestionList()) {

            // Stored answer ids are comma-joined, for example "12,15" gives two ids. Each one is
            // matched against every option of every question, ignoring case.
            String[] selectedAnswerIdArray = vendorQuesBean.getAnswerId().split(",");

            for (String selectedAnswerId : selectedAnswerIdArray) {

                for (AddServiceBean addServiceBean : serviceList) {

                    for (QuestionAnswerBean questionAnswerBean : addServiceBean.getQuestionAnswer()) {
                        if (selectedAnswerId.equalsIgnoreCase(questionAnswerBean.getId())) {
                            questionAnswerBean.setSelected(true);
                        }
                    }
                }
            }
        }

        // Rebuilds the adapter over serviceList after the selected flags are set.
        initializeTypeOfServiceStep2RecyclerVeiw();
    }



    @Override
    public void onClick(View view) {
        // Forward buttons start the save or load for their step, and the step changes only when
        // the answer succeeds. Back buttons change step here and redraw.
        switch (view.getId()) {

            // step 1 : category sub category selection
            // step 2 : questions and options
            // step 3 : working hours selection
            // step 4 : contact information
            // step 5 : media selection step

            case R.id.btnForward1:
                // Validates step 1 and requests the questions; it does not save anything yet.
                checkBasicInfo();
                break;

            case R.id.btnPrev1:
                backToDashboard();
                break;

            case R.id.btnForward2:
                // Saves the category step together with the selected answers; it needs at least
                // one answered question.
                addBusinessBasicInfoRequest(false);
                break;

            case R.id.btnPrev2:
                // From questions back to the category section.
                step = step - 1;
                setUIVisibility();
                break;

            case R.id.btnSkip:
                // Saves the category step without answers, so the user can move on without
                // choosing any.
                addBusinessBasicInfoRequest(true);
                break;

            case R.id.btnForward3:
                // Always sends all seven days; there is no check on the times chosen.
                addBusinessTimeSlotRequest();
                break;

            case R.id.btnPrev3:
                // if Quesitons and options are not available than skip the questions step
                if (step == STEP_TIME_SLOTS && serviceList.size() == 0) {
                    step = step - 2;
                } else {
                    step = step - 1;
                }
                setUIVisibility();
                break;

            case R.id.checkBoxSunday:

                // Unchecked hides the day's spinners and clears the arrow; checked shows them. The
                // spinner values are still sent on save either way.
                if (!checkBoxSunday.isChecked()) {
                    childLayoutSunday.setVisibility(View.GONE);
                    imgArrowSunday.setSelected(false);
                } else {
                    childLayoutSunday.setVisibility(View.VISIBLE);
                    imgArrowSunday.setSelected(true);
                }
                break;
            case R.id.checkBoxMonday:
                if (!checkBoxMonday.isChecked()) {
                    childLayoutMonday.setVisibility(View.GONE);
                    imgArrowMonday.setSelected(false);
                } else {
                    childLayoutMonday.setVisibility(View.VISIBLE);
                    imgArrowMonday.setSelected(true);
                }
                break;
            case R.id.checkBoxTuesday:
                if (!checkBoxTuesday.isChecked()) {
                    childLayoutTuesday.setVisibility(View.GONE);
                    imgArrowTuesday.setSelected(false);
                } else {
                    childLayoutTuesday.setVisibility(View.VISIBLE);
                    imgArrowTuesday.setSelected(true);
                }
                break;
            case R.id.checkBoxWednesday:
                if (!checkBoxWednesday.isChecked()) {
                    childLayoutWednesday.setVisibility(View.GONE);
                    imgArrowWednesday.setSelected(false);
                } else {
                    childLayoutWednesday.setVisibility(View.VISIBLE);
                    imgArrowWednesday.setSelected(true);
                }
                break;
            case R.id.checkBoxThursday:
                if (!checkBoxThursday.isChecked()) {
                    childLayoutThursday.setVisibility(View.GONE);
                    imgArrowThursday.setSelected(false);
                } else {
                    childLayoutThursday.setVisibility(View.VISIBLE);
                    imgArrowThursday.setSelected(true);
                }
                break;
            case R.id.checkBoxFriday:
                if (!checkBoxFriday.isChecked()) {
                    childLayoutFriday.setVisibility(View.GONE);
                    imgArrowFriday.setSelected(false);
                } else {
                    childLayoutFriday.setVisibility(View.VISIBLE);
                    imgArrowFriday.setSelected(true);
                }
                break;

            case R.id.checkBoxSaturday:
                if (!checkBoxSaturday.isChecked()) {
                    childLayoutSaturday.setVisibility(View.GONE);
                    imgArrowSaturday.setSelected(false);
                } else {
                    childLayoutSaturday.setVisibility(View.VISIBLE);
                    imgArrowSaturday.setSelected(true);
                }
                break;

            case R.id.btnForward4:
                // Validates the contact fields first; nothing is sent while any field fails.
                addBusinessContactInfoRequest();
                break;

            case R.id.btnPrev4:
                step = step - 1;
                setUIVisibility();
                break;

            case R.id.btnForward5:
                // Starts the media chain: videos first, then images, then the success dialog.
                saveYoutubeLinks();
                break;

            case R.id.btnPrev5:
                step = step - 1;
                setUIVisibility();
                break;

            case R.id.txtLocality:
                // The generated dispatcher calls getLocation once fine location is granted.
                AddBusinessFragmentPermissionsDispatcher.getLocationWithPermissionCheck(this);
                break;

            case R.id.btnAddMoreVideo:
                // Adds a row only when every existing row holds a valid link and fewer than ten
                // rows exist.
                addYoutubeEditText(null);
                break;

            case R.id.btnUploadImage:
                // Asks for storage permission; selectFile then offers gallery or camera.
                AddBusinessFragmentPermissionsDispatcher.selectFileWithPermissionCheck(this);
                break;

            case R.id.btnUploadDeleteImage:
                // With images selected this asks to delete them; with none selected it opens the
                // image chooser instead.
                deleteImages();
                break;
        }
    }

    /**
     * Checks, in order: a category chosen (position 0 is the label), at least one sub category,
     * and at least one tag. Only the first failure is shown.
     */
    private void checkBasicInfo() {

        // validate category and sub category
        if (spnCategory.getSelectedItemPosition() == 0) {
            Utility.showToast(getActivity(), getString(R.string.err_msg_select_category));
        } else if (selectedSubCategoryList.size() == 0) {
            Utility.showToast(getActivity(), getString(R.string.err_msg_select_type_of_service));
        } else if (selectedTagList.size() == 0) {
            Utility.showToast(getActivity(), getString(R.string.err_msg_select_tag));
        } else {

            subCategoryIds = "";
            tagIds = "";

            // Builds the comma-joined id strings, for example tags 4 and 9 give "4,9". They are
            // kept in fields for the basic info save.
            for (SpinnerBean bean : selectedSubCategoryList) {
                if (subCategoryIds.length() == 0) {
                    subCategoryIds = bean.getId();
                } else {
                    subCategoryIds = subCategoryIds + "," + bean.getId();
                }
            }

            for (SpinnerBean bean : selectedTagList) {
                if (tagIds.length() == 0) {
                    tagIds = bean.getId();
                } else {
                    tagIds = tagIds + "," + bean.getId();
                }
            }

            // get questions and options request
            getQuestionAnswerData(subCategoryIds, tagIds);
            // Builds the questions adapter over the current serviceList right away; the answer
            // replaces the list and builds the adapter again.
            initializeTypeOfServiceStep2RecyclerVeiw();

        }
    }

    /**
     * delete selected images from gallery*
     */
    private void deleteImages() {

        // Removal needs the user's confirmation. Only beans with a server id produce a delete
        // request.
        if (selectedImageList.size() > 0) {
            Utility.showConfirmationAlert(getActivity(), "Are you sure you want to delete selected images?", (dialogInterface, i) -> {

                // Images added in this session have no id and are left out, for example selected
                // ids 5 and 7 plus one new image give "5,7".
                String photoId = "";
                for (GalleryBean bean : selectedImageList) {
                    if (bean.getId() != null && bean.getId().length() > 0) {
                        if (photoId.length() == 0) {
                            photoId = bean.getId();
                        } else {
                            photoId = photoId + "," + bean.getId();
                        }
                    }
                }

                // Any uploaded image in the selection waits for the server: the local lists change
                // only in the DELETE_BUSINESS_IMAGES success branch, which then drops all selected
                // beans, new ones included.
                if (photoId.length() > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("photo_id", photoId);

                    ApiRequestResponse requestResponse = new ApiRequestResponse();
                    requestResponse.postRequest(getActivity(), "https://directory-app.example/directory/user/delete_photo_api",
                            params, this, DELETE_BUSINESS_IMAGES);
                } else {
                    // Only new images were selected, so they are removed locally at once. The
                    // button icon and the grid visibility are reset as after a server delete.
                    galleryList.removeAll(selectedImageList);
                    selectedImageList.clear();
                    galleryGridAdapter.notifyDataSetChanged();
                    btnUploadDeleteImage.setImageResource(R.drawable.ic_add_image);
                    setSelectMediaUIVisibility();
                }
            });
        } else {
            // Matches the add icon this button shows when nothing is selected.
            AddBusinessFragmentPermissionsDispatcher.selectFileWithPermissionCheck(this);
        }

    }

    /**
     * Get address from google places*
     */
    @NeedsPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
    public void getLocation() {
        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        PlacesFieldSelector selector = new PlacesFieldSelector();

        // Opens the full-screen Places autocomplete; the picked place comes back under
        // AUTOCOMPLETE_PLACES and fills the locality and latLng.
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, selector.getAllFields())
                .build(getActivity());
        startActivityForResult(intent, AUTOCOMPLETE_PLACES);
    }

    /**
     * Set different ui visibility in different steps
     **/
    private void setUIVisibility() {
        // Everything is hidden first, so exactly one section is visible for steps 1 to 5, and none
        // for any other value.
        btnSkip.setVisibility(View.GONE);
        layoutTypeOfServiceStep1.setVisibility(View.GONE);
        layoutTypeOfServiceStep2.setVisibility(View.GONE);
        layoutTypeOfServiceStep3.setVisibility(View.GONE);
        layoutContactInformation.setVisibility(View.GONE);
        layoutSelectMadia.setVisibility(View.GONE);
        switch (step) {
            case STEP_CATEGORY_SUB_CATGORY:
                layoutTypeOfServiceStep1.setVisibility(View.VISIBLE);
                break;

            case STEP_QUESTIONS:
                // The skip button belongs to the questions section only.
                btnSkip.setVisibility(View.VISIBLE);
                layoutTypeOfServiceStep2.setVisibility(View.VISIBLE);
                break;

            case STEP_TIME_SLOTS:
                layoutTypeOfServiceStep3.setVisibility(View.VISIBLE);
                break;

            case STEP_CONTACT_INFO:
                layoutContactInformation.setVisibility(View.VISIBLE);
                break;

            case STEP_MEDIA:
                layoutSelectMadia.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * get business categories data and city, country, state drop down list from server
     **/
    private void getDropDownList() {
        // Uses the cached lists when present, so the spinners fill at once; otherwise the answer
        // arrives under GET_DROP_DOWN_LIST.
        if (ApplicationData.getSharedInstance().getSpinnerData() != null) {
            spinnerDataBean = ApplicationData.getSharedInstance().getSpinnerData();
            setSpinnerUI();
        } else {
            ApiRequestResponse requestResponse = new ApiRequestResponse();
            requestResponse.postRequest(getActivity(), "https://directory-app.example/directory/common_request/get_common_list_ddr", null,
                    this, GET_DROP_DOWN_LIST);
        }
    }

    /**
     * Category and country get their full lists, each headed by a label. State and city get only
     * their label until a parent is chosen.
     */
    private void setSpinnerUI() {
        AppDebugLog.print("in setSpinnerUI");
        List<String> categoryList = Utility.getSpinnerData(spinnerDataBean.getCategoryList(), getString(R.string.lbl_spn_category));
        categoryMap = Utility.getMapFromKey(spinnerDataBean.getCategoryList());
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, categoryList);
        spnCategory.setAdapter(categoryAdapter);
        spnCategory.setTitle(getString(R.string.lbl_spn_category));

        List<String> countryList = Utility.getSpinnerData(spinnerDataBean.getCountryList(), getString(R.string.lbl_spn_country));
        countryMap = Utility.getMapFromKey(spinnerDataBean.getCountryList());
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, countryList);
        spnCountry.setAdapter(countryAdapter);
        spnCountry.setTitle(getString(R.string.lbl_spn_country));

        // A label-only list whose label maps to an empty id, so picking it sends no dependent
        // request.
        List<String> stateList = new ArrayList<>();
        stateList.add(getString(R.string.lbl_spn_state));
        stateMap = new HashMap<>();
        stateMap.put(getString(R.string.lbl_spn_state), "");
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, stateList);
        spnState.setAdapter(stateAdapter);
        spnState.setTitle(getString(R.string.lbl_spn_state));

        List<String> cityList = new ArrayList<>();
        cityList.add(getString(R.string.lbl_spn_city));
        cityMap = new HashMap<>();
        cityMap.put(getString(R.string.lbl_spn_city), "");
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, cityList);
        spnCity.setAdapter(cityAdapter);
        spnCity.setTitle(getString(R.string.lbl_spn_city));

        // Listeners are attached after the adapters are set.
        spnCategory.setOnItemSelectedListener(this);
        spnCountry.setOnItemSelectedListener(this);
        spnState.setOnItemSelectedListener(this);
        spnCity.setOnItemSelectedListener(this);
    }

    /**
     * Parses the "data" array into beans and fills the state or city spinner named by the tag. In
     * edit mode it preselects the stored value.
     */
    private void setDependentDropDown(JsonObject response, String tag) {
        // setup city and state data
        Type listType = new TypeToken<List<SpinnerBean>>() {
        }.getType();
        Gson gson = new Gson();
        JsonArray jsonArray = response.getAsJsonArray("data");
        List<SpinnerBean> list = gson.fromJson(jsonArray, listType);

        switch (tag) {
            case STATE_LIST:
                List<String> stateList = Utility.getSpinnerData(list, getString(R.string.lbl_spn_state));
                stateMap = Utility.getMapFromKey(list);
                ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, stateList);
                spnState.setAdapter(stateAdapter);
                spnState.setTitle(getString(R.string.lbl_spn_state));

                // Selecting the stored state fires onItemSelected, which requests the cities;
                // their answer then preselects the stored city.
                if (isEditMode && vendorDetailBean.getState() != null && vendorDetailBean.getState().length() > 0) {
                    spnState.setSelection(getSelectedPosition(list, vendorDetailBean.getState()));
                }
                break;

            case CITY_LIST:
                List<String> cityList = Utility.getSpinnerData(list, getString(R.string.lbl_spn_city));
                cityMap = Utility.getMapFromKey(list);
                ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, cityList);
                spnCity.setAdapter(cityAdapter);
                spnCity.setTitle(getString(R.string.lbl_spn_city));
                // In edit mode the stored city is selected once its list arrives.
                if (isEditMode && vendorDetailBean.getCity() != null && vendorDetailBean.getCity().length() > 0) {
                    spnCity.setSelection(getSelectedPosition(list, vendorDetailBean.getCity()));
                }
                break;
        }
    }

    /**
     * Returns the spinner position for an id, which is its list index plus one because position 0
     * holds the label. For example, with ids 7, 9 and 12, id "9" gives 2. It returns -1 when
     * nothing matches, and the last match wins.
     */
    private int getSelectedPosition(List<SpinnerBean> list, String id) {
        int selectedPosition = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equalsIgnoreCase(id)) {
                selectedPosition = i + 1;
            }
        }
        AppDebugLog.print("country id & selected position : " + id + " " + selectedPosition);
        return selectedPosition;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Every spinner here uses this listener, so the spinner's view id decides which id to
        // update and which list to load next.
        Spinner spinner = (Spinner) adapterView;
        switch (spinner.getId()) {
            case R.id.spnCategory:
                Utility.hideKeyboard(getActivity());
                categoryName = spinner.getItemAtPosition(i).toString();
                AppDebugLog.print("category in onItemSelected :" + spinner.getItemAtPosition(i).toString());
                // Turns the chosen label back into its id through categoryMap; the label entry
                // gives an empty id.
                categoryId = Utility.getKey(categoryMap, spinner.getItemAtPosition(i).toString());
                AppDebugLog.print("categoryId : " + categoryId);
                // Sub-category and tag picks belong to the previous category, so they are dropped
                // before the new lists arrive.
                selectedSubCategoryList.clear();
                selectedTagList.clear();
                // A real category loads its sub categories and tags. The label empties both lists
                // and hides their sections.
                if (categoryId != null && categoryId.length() > 0) {
                    getSubCategoryWithTags(categoryId, GET_SUB_CATEGORY_LIST);
                } else {
                    subCategoryList.clear();
                    tagList.clear();
                    subCategoryLayout.setVisibility(View.GONE);
                    tagLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.spnCountry:
                Utility.hideKeyboard(getActivity());
                AppDebugLog.print("country in onItemSelected :" + spinner.getItemAtPosition(i).toString());

                countryId = Utility.getKey(countryMap, spinner.getItemAtPosition(i).toString());
                AppDebugLog.print("countryId : " + countryId);
                // Clears state and city before the new states arrive, so an id from the old
                // country is never sent.
                resetStateAndCity();

                if (countryId != null && countryId.length() > 0) {
                    getDependentDropDownList(countryId, STATE_LIST);
                }
                break;

            case R.id.spnState:
                Utility.hideKeyboard(getActivity());
                AppDebugLog.print("state in onItemSelected :" + spinner.getItemAtPosition(i).toString());
                // A new state clears the city first; a real state then loads its cities.
                stateId = Utility.getKey(stateMap, spinner.getItemAtPosition(i).toString());
                resetCity();
                if (stateId != null && stateId.length() > 0) {
                    getDependentDropDownList(stateId, CITY_LIST);
                }
                break;

            case R.id.spnCity:
                Utility.hideKeyboard(getActivity());
                AppDebugLog.print("city in onItemSelected :" + spinner.getItemAtPosition(i).toString());
                // Only stores the id; city has no dependent list.
                cityId = Utility.getKey(cityMap, spinner.getItemAtPosition(i).toString());
                break;
        }
    }

    /**
     * Puts state and city back to label-only lists and clears both ids.
     */
    private void resetStateAndCity() {
        List<String> stateList = new ArrayList<>();
        stateList.add(getString(R.string.lbl_spn_state));
        stateMap = new HashMap<>();
        stateMap.put(getString(R.string.lbl_spn_state), "");
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, stateList);
        spnState.setSelection(0);
        spnState.setAdapter(stateAdapter);
        spnState.setTitle(getString(R.string.lbl_spn_state));

        stateId = "";
        resetCity();
    }

    /**
     * Label-only city list and an empty cityId, used on every country or state change.
     */
    private void resetCity() {
        List<String> cityList = new ArrayList<>();
        cityList.add(getString(R.string.lbl_spn_city));
        cityMap = new HashMap<>();
        cityMap.put(getString(R.string.lbl_spn_city), "");
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getActivity(), R.layout.cell_search_value_spinner, cityList);
        spnCity.setAdapter(cityAdapter);
        spnCity.setTitle(getString(R.string.lbl_spn_city));
        spnCity.setSelection(0);
        cityId = "";
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The tag is sent as the list name and also names the response, so STATE_LIST and CITY_LIST
     * answers reach setDependentDropDown.
     */
    private void getDependentDropDownList(String parentId, String tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currnet_val", parentId);
        params.put("get_list", tag);

        ApiRequestResponse requestResponse = new ApiRequestResponse();
        requestResponse.postRequest(getActivity(), "https://directory-app.example/directory/common_request/get_list_json", params,
                this, tag);

    }

    /**
     * Loads sub categories and tags for one category. The answer arrives under the passed tag,
     * always GET_SUB_CATEGORY_LIST here.
     */
    private void getSubCategoryWithTags(String parentId, String tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currnet_val", parentId);

        ApiRequestResponse requestResponse = new ApiRequestResponse();
        requestResponse.postRequest(getActivity(), "https://directory-app.example/directory/common_request/get_subcate_tag_list", params,
                this, tag);
    }

    /**
     * Uses the cached codes when both the list and the joined string are non-empty; otherwise
     * requests them and applies them in the COUNTRY_CODE_REQUEST branch.
     */
    private void countryCodeListRequest() {

        ApplicationData applicationData = ApplicationData.getSharedInstance();
        if (applicationData.getCountryCodeList().size() > 0 && applicationData.getCountryCodes().length() > 0) {
            countryCodeList = applicationData.getCountryCodeList();
            countryCodes = applicationData.getCountryCodes();
            AppDebugLog.print("country codes : " + countryCodes);
            countryCodePicker.setCustomMasterCountries(countryCodes);
            // Limits the picker to the server's countries and sets its default by name code, then
            // applies the stored code in edit mode.
            countryCodePicker.setDefaultCountryUsingNameCode("AE");
            setCountryCode();
        } else {
            ApiRequestResponse requestResponse = new ApiRequestResponse();
            requestResponse.postRequest(getActivity(), "https://directory-app.example/directory/Common_request/mobile_code_api", null, this,
                    COUNTRY_CODE_REQUEST);
        }
    }

    /**
     * Skipping sends no answers. Otherwise each question with at least one selected option becomes
     * one entry holding its id and the comma-joined option ids, and questions with none are left
     * out.
     */
    private void addBusinessBasicInfoRequest(boolean isSkipStep) {

        List<QueAnsResBean> listQuestion = new ArrayList<>();

        // if questions are available
        if (!isSkipStep) {
            // get selected answers and question ids
            for (AddServiceBean serviceBean : serviceList) {
                String answerIds = "";
                for (QuestionAnswerBean answerBean : serviceBean.getQuestionAnswer()) {
                    if (answerBean.isSelected()) {
                        if (answerIds.length() == 0) {
                            answerIds = answerBean.getId();
                        } else {
                            answerIds = answerIds + "," + answerBean.getId();
                        }
                    }
                }

                if (answerIds.length() > 0) {
                    QueAnsResBean queAnsResBean = new QueAnsResBean();
                    queAnsResBean.setQuestion_id(serviceBean.getId());
                    queAnsResBean.setAnswer_id(answerIds);
                    listQuestion.add(queAnsResBean);
                }
            }
        }

        // Serialized with Gson from the bean list; it is sent only when it holds at least one
        // entry.
        String questionArr = new Gson().toJson(listQuestion);

        // Goes on when skipping or when at least one question was answered; otherwise the user
        // gets a toast and stays on the questions section.
        if (isSkipStep || listQuestion.size() != 0) {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
            params.put("step", ADD_BUSINESS_BASIC_INFO);
            // No vendor_id is sent for a new listing; the response supplies it in the
            // ADD_BUSINESS_BASIC_INFO branch.
            if (vendorId.length() > 0)
                params.put("vendor_id", vendorId);
            params.put("category_id", categoryId);
            params.put("sub_category_id", subCategoryIds);
            params.put("tag_id", tagIds);
            if (listQuestion.size() > 0) {
                params.put("question_arr", questionArr);
            }

            addServiceRequest(params, ADD_BUSINESS_BASIC_INFO);

        } else {
            Utility.showToast(getActivity(), "Please select atleast one answer for all question.");
        }
    }


    /**
     * sent request to get questions and answers
     **/
    private void getQuestionAnswerData(String categoryIds, String tagIds) {

        // Hidden again in the GET_QUESTION_ANSWER_LIST branch or in onError.
        showProgressLayout();

        Map<String, String> postDataParams = new HashMap<>();
        postDataParams.put("sub_category_id", categoryIds);
        postDataParams.put("tag_id", tagIds);

        ApiRequestResponse requestResponse = new ApiRequestResponse();
        requestResponse.postRequest(getActivity(), "https://directory-app.example/directory/user/question_answer_list_api", postDataParams, this,
                GET_QUESTION_ANSWER_LIST);
    }

    /**
     * Builds one entry per weekday in weekDayList order, status "A" for checked and "I" for
     * unchecked, each with its chosen start and end text.
     */
    private void addBusinessTimeSlotRequest() {

        // get time slot data from ui and make list
        ArrayList<VendorWorkingHoursBean> timeSlotList = new ArrayList<>();

        if (checkBoxSunday.isChecked()) {
            addTimeSlotInArray(weekDayList.get(0), timeSlotList, "A", spnStartSunday, spnEndSunday);
        } else {
            addTimeSlotInArray(weekDayList.get(0), timeSlotList, "I", spnStartSunday, spnEndSunday);
        }

        if (checkBoxMonday.isChecked()) {
            addTimeSlotInArray(weekDayList.get(1), timeSlotList, "A", spnStartMonday, spnEndMonday);
        } else {
            addTimeSlotInArray(weekDayList.get(1), timeSlotList, "I", spnStartMonday, spnEndMonday);
        }

        if (checkBoxTuesday.isChecked()) {
            addTimeSlotInArray(weekDayList.get(2), timeSlotList, "A", spnStartTuesday, spnEndTuesday);
        } else {
            addTimeSlotInArray(weekDayList.get(2), timeSlotList, "I", spnStartTuesday, spnEndTuesday);
        }

        if (checkBoxWednesday.isChecked()) {
            addTimeSlotInArray(weekDayList.get(3), timeSlotList, "A", spnStartWednesday, spnEndWednesday);
        } else {
            addTimeSlotInArray(weekDayList.get(3), timeSlotList, "I", spnStartWednesday, spnEndWednesday);
        }

        if (checkBoxThursday.isChecked()) {
            addTimeSlotInArray(weekDayList.get(4), timeSlotList, "A", spnStartThursday, spnEndThursday);
        } else {
            addTimeSlotInArray(weekDayList.get(4), timeSlotList, "I", spnStartThursday, spnEndThursday);
        }

        if (checkBoxFriday.isChecked()) {
            addTimeSlotInArray(weekDayList.get(5), timeSlotList, "A", spnStartFriday, spnEndFriday);
        } else {
            addTimeSlotInArray(weekDayList.get(5), timeSlotList, "I", spnStartFriday, spnEndFriday);
        }

        if (checkBoxSaturday.isChecked()) {
            addTimeSlotInArray(weekDayList.get(6), timeSlotList, "A", spnStartSaturday, spnEndSaturday);
        } else {
            addTimeSlotInArray(weekDayList.get(6), timeSlotList, "I", spnStartSaturday, spnEndSaturday);
        }

        // The list goes to the server as a Gson JSON string.
        String timeSlotListString = new Gson().toJson(timeSlotList);
        AppDebugLog.print("timeSlotList : " + timeSlotListString);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("step", ADD_BUSINESS_TIME_SLOTS_INFO);
        params.put("vendor_id", vendorId);
        params.put("working_hours_arr", timeSlotListString);

        addServiceRequest(params, ADD_BUSINESS_TIME_SLOTS_INFO);
    }

    /**
     * Appends one day entry. The spinner position indexes the slot list, so the adapters and the
     * lists must stay in step.
     */
    private void addTimeSlotInArray(String day,
                                    ArrayList<VendorWorkingHoursBean> timeSlotList, String status,
                                    Spinner spnStartDay, Spinner spnEndDay) {

        VendorWorkingHoursBean dayTimeSlotBean = new VendorWorkingHoursBean();
        dayTimeSlotBean.setDay(day);
        dayTimeSlotBean.setStatus(status);
        dayTimeSlotBean.setFromHours(startTimeSlotList.get(spnStartDay.getSelectedItemPosition()));
        dayTimeSlotBean.setToHours(endTimeSlotList.get(spnEndDay.getSelectedItemPosition()));
        timeSlotList.add(dayTimeSlotBean);

    }

    private void addBusinessContactInfoRequest() {

        if (isValid()) {

            AppDebugLog.print("country code name : " + countryCodePicker.getSelectedCountryNameCode());
            // Used when no list entry matches the picker's name code.
            String countryCodeId = "2";
            // Matches the picker's name code to a list entry, ignoring case; the last match wins.
            for (CountryCodeBean countryCodeBean : countryCodeList) {
                if (countryCodeBean.getCountryCode().equalsIgnoreCase(countryCodePicker.getSelectedCountryNameCode())) {
                    countryCodeId = countryCodeBean.getId();
                    AppDebugLog.print("countryCode Id : " + countryCodeId);
                }
            }


            Map<String, String> params = new HashMap<>();
            params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
            params.put("step", ADD_BUSINESS_CONTACT_INFO);
            params.put("vendor_id", vendorId);
            params.put("business_name", txtBusinessName.getText().toString());
            params.put("address", txtBusinessAddress.getText().toString());
            params.put("country", countryId);
            params.put("state", stateId);
            params.put("city", cityId);
            params.put("locality", txtLocality.getText().toString());
            params.put("contact_persone_name", txtContactPersonName.getText().toString());
            params.put("mobile_country_code", countryCodeId);
            params.put("mobile", txtMobileNumber.getText().toString());
            params.put("email", txtEmail.getText().toString());
            params.put("pin_code", txtPincode.getText().toString());
            params.put("KeyLat", String.valueOf(latLng.latitude));
            params.put("KeyLong", String.valueOf(latLng.longitude));
            params.put("description", txtDesc.getText().toString());
            params.put("services", txtOtherInfo.getText().toString());

            addServiceRequest(params, ADD_BUSINESS_CONTACT_INFO);
        }
    }

    /**
     * Checks every field without stopping at the first error, so all errors show together. State
     * and city pass when either their id or their spinner position is set.
     */
    private boolean isValid() {

        boolean isValid = true;

        if (Validations.isTextViewEmpty(txtBusinessName.getText())) {
            isValid = false;
            txtBusinessName.setError("Please enter business name");
        }

        if (Validations.isTextViewEmpty(txtBusinessAddress.getText())) {
            isValid = false;
            txtBusinessAddress.setError("Please enter business address");
        }

        if (Validations.isTextViewEmpty(txtContactPersonName.getText())) {
            isValid = false;
            txtContactPersonName.setError("Please enter person name");
        }

        if (Validations.isStringEmpty(countryId)) {
            isValid = false;
            Utility.spinnerSetError(spnCountry, "Please select country");
        }

        // A state passes with either a stored id or a position above the label.
        if (Validations.isStringEmpty(stateId) && spnState.getSelectedItemPosition() <= 0) {
            isValid = false;
            Utility.spinnerSetError(spnState, "Please select state");
        }

        if (Validations.isStringEmpty(cityId) && spnCity.getSelectedItemPosition() <= 0) {
            isValid = false;
            Utility.spinnerSetError(spnCity, "Please select city");
        }

        if (Validations.isStringEmpty(countryCodePicker.getSelectedCountryNameCode())) {
            isValid = false;
            Utility.showToast(getActivity(), "Please select country code");
        }

        if (Validations.isTextViewEmpty(txtMobileNumber.getText())) {
            isValid = false;
            txtMobileNumber.setError("Please enter mobile number");
        }

        if (Validations.isTextViewEmpty(txtEmail.getText())) {
            isValid = false;
            txtEmail.setError("Please enter email");
        }

        if (Validations.isTextViewEmpty(txtPincode.getText())) {
            isValid = false;
            txtPincode.setError("Please enter pincode");
        }

        if (Validations.isTextViewEmpty(txtLocality.getText())) {
            isValid = false;
            txtLocality.setError("Please select locality");
        }

        return isValid;
    }

    /**
     * save You tube link on server*
     */
    private void saveYoutubeLinks() {
        // With several rows, every row must hold a valid link. With one row, an empty field means
        // no videos. Valid links go to the video save; its answer then starts the image save.
        if (layoutYoutubeLinks != null && layoutYoutubeLinks.getChildCount() > 0) {
            ArrayList<YoutubeBean> youtubeBeanArrayList = new ArrayList<>();

            // with more than one field every field must hold a valid url
            if (layoutYoutubeLinks.getChildCount() > 1) {
                for (int i = 0; i < layoutYoutubeLinks.getChildCount(); i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) layoutYoutubeLinks.getChildAt(i);

                    View view = relativeLayout.getChildAt(0);
                    if (view instanceof EditText) {
                        EditText editText = (EditText) view;

                        // Stops at the first empty or invalid row and marks only that row.
                        if (editText.length() <= 0) {
                            editText.setError("Please enter valid url");
                            return;
                        }

                        String url = editText.getText().toString();

                        if (!Validations.isValidYoutubeUrl(editText.getText().toString())) {
                            editText.setError("Please enter valid url");
                            return;
                        }

                        YoutubeBean youtubeBean = new YoutubeBean();
                        youtubeBean.setVideoUrl(url);
                        youtubeBeanArrayList.add(youtubeBean);
                    }
                }
            } else {
                // A lone row may be left empty.
                RelativeLayout relativeLayout = (RelativeLayout) layoutYoutubeLinks.getChildAt(0);

                View view = relativeLayout.getChildAt(0);
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;

                    // if url is not provided than send an empty video list
                    if (editText.length() <= 0) {
                        youtubeBeanArrayList.clear();
                        sendYoutubeLinkRequests(youtubeBeanArrayList);
                        return;
                    }

                    String url = editText.getText().toString();

                    if (!Validations.isValidYoutubeUrl(editText.getText().toString())) {
                        editText.setError("Please enter valid url");
                        return;
                    }

                    YoutubeBean youtubeBean = new YoutubeBean();
                    youtubeBean.setVideoUrl(url);
                    youtubeBeanArrayList.add(youtubeBean);
                }
            }

            // The empty list here arises only when the rows hold no EditText, and then the video
            // save is skipped.
            if (youtubeBeanArrayList.size() > 0) {
                sendYoutubeLinkRequests(youtubeBeanArrayList);

            } else {
                // directly go for saving images
                saveImages();
            }
        } else {
            // directly go for saving images
            saveImages();
        }
    }

    /**
     * send youtube link to server for add/delete*
     */
    private void sendYoutubeLinkRequests(ArrayList<YoutubeBean> youtubeBeanArrayList) {

        // Links go to the server as a Gson JSON string; an empty list is still sent.
        String videoUrl = new Gson().toJson(youtubeBeanArrayList);
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        params.put("step", ADD_BUSINESS_MEDIA_VIDEO);
        params.put("vendor_id", vendorId);
        params.put("youtube_video", videoUrl);

        addServiceRequest(params, ADD_BUSINESS_MEDIA_VIDEO);
    }

    /**
     * save Images to server*
     */
    private void saveImages() {

        // At least one image is required before the dialog can be shown.
        if (galleryList.size() == 0) {
            hideProgressLayout();
            Utility.showToast(getActivity(), "PLease select at least one image");
            return;
        }


        // images without an id are not uploaded yet
        ArrayList<GalleryBean> tempGalleryList = new ArrayList<>();
        for (GalleryBean bean : galleryList) {
            if (bean.getId() == null || bean.getId().length() == 0) {
                tempGalleryList.add(bean);
            }
        }

        AppDebugLog.print("tempGalleryList in saveImages : " + tempGalleryList.size());

        if (tempGalleryList.size() > 0) {
            // The array is indexed like galleryList, and only beans with an image file fill their
            // slot.
            MultipartBody.Part[] uploadImages = new MultipartBody.Part[galleryList.size()];

            for (int i = 0; i < galleryList.size(); i++) {
                GalleryBean bean = galleryList.get(i);

                if (bean.getImageFile() != null) {
                    AppDebugLog.print("imageFiles path : " + bean.getImageFile().getAbsolutePath());
                    // Each file becomes an "upload_photo[]" part with its own file name.
                    RequestBody body = RequestBody.create(MediaType.parse("image/*"), bean.getImageFile());
                    uploadImages[i] = MultipartBody.Part.createFormData("upload_photo[]", bean.getImageFile().getName(), body);
                }
            }

            // Text fields of the multipart request are plain text bodies keyed like the form
            // fields in the other steps.
            RequestBody userId = RequestBody.create(MediaType.parse("text/plain"),
                    ApplicationData.getSession().getUserData("User_id"));
            RequestBody vendorIdRequest = RequestBody.create(MediaType.parse("text/plain"), vendorId);
            RequestBody stepRequest = RequestBody.create(MediaType.parse("text/plain"), ADD_BUSINESS_MEDIA_IMAGES);

            Map<String, RequestBody> params = new HashMap<>();
            params.put("user_id", userId);
            params.put("vendor_id", vendorIdRequest);
            params.put("step", stepRequest);

            ApiRequestResponse requestResponse = new ApiRequestResponse();
            // The answer arrives under ADD_BUSINESS_MEDIA_IMAGES and shows the success dialog.
            requestResponse.postMultipleFilesRequest(getActivity(), "https://directory-app.example/directory/user/add_update_business", params,
                    uploadImages, this, ADD_BUSINESS_MEDIA_IMAGES);
        } else {

            // Every image is already on the server, so the dialog shows without uploading.
            hideProgressLayout();
            showCustomDialog();
        }
    }

    /**
     * Common path for the form steps. The tag passed as step routes the answer in onSuccess.
     */
    private void addServiceRequest(Map<String, String> params, String step) {

        // Offline, the toast is all that happens: no progress layout and no step change.
        if (!ConnectionDetector.isConnectingToInternet(getActivity())) {
            Utility.showToast(getActivity(), getString(R.string.err_msg_no_intenet_connection));
            return;
        }

        for (String values : params.values()) {
            AppDebugLog.print("params : " + values + "\n");
        }

        // Each step's success branch or onError hides it again.
        showProgressLayout();
        ApiRequestResponse requestResponse = new ApiRequestResponse();
        requestResponse.postRequest(getActivity(), "https://directory-app.example/directory/user/add_update_business", params, this, step);
    }

    /**
     * add new edit text view for enter additional youtube url*
     */
    public void addYoutubeEditText(VendorVideoBean vendorVideoBean) {

        // Caps the rows at ten; the button to add more is hidden at the same count.
        if (layoutYoutubeLinks.getChildCount() >= 10) {
            return;
        }

        // Refuses a new row while any row is empty or holds an invalid link, so at most one
        // unchecked row exists.
        for (int i = 0; i < layoutYoutubeLinks.getChildCount(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) layoutYoutubeLinks.getChildAt(i);
            View view = relativeLayout.getChildAt(0);
            if (view instanceof EditText) {
                EditText editText = (EditText) view;

                if (editText.length() == 0) {
                    Utility.showToast(getActivity(), "Please add youtube link in all fields");
                    return;
                } else if (!Validations.isValidYoutubeUrl(editText.getText().toString())) {
                    editText.setError("Please enter valid url");
                    return;
                }
            }
        }

        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the new row is a RelativeLayout with the EditText at child 0
        // and the delete button at child 1, which this method and the removal code rely on.
        View youtubeTextBox = inflater.inflate(R.layout.cell_youtube_edittext, null);
        ImageView imgBtnDelete = youtubeTextBox.findViewById(R.id.btnDelete);

        // The click reads the tag set below, so only tagged buttons can remove a row.
        imgBtnDelete.setOnClickListener(view -> {
            if (view.getTag() != null) {
                removeYoutubeLinkField(view.getTag());
            }
        });

        // The new row is the last child, which the next lines read back to tag it.
        layoutYoutubeLinks.addView(youtubeTextBox);
        RelativeLayout relativeLayout = (RelativeLayout) layoutYoutubeLinks.getChildAt(layoutYoutubeLinks.getChildCount() - 1);
        View deleteButton = relativeLayout.getChildAt(1);
        View edittext = relativeLayout.getChildAt(0);
        // Loaded videos are tagged with their server id. New fields are tagged with a number no
        // other field has, even after deletions. The row and its delete button share this tag so
        // removeYoutubeLinkField can find the row.
        if (vendorVideoBean != null && edittext instanceof EditText) {
            EditText editText = (EditText) edittext;
            editText.setText(vendorVideoBean.getVideoUrl());
            edittext.setTag(vendorVideoBean.getId());
            deleteButton.setTag(vendorVideoBean.getId());
            relativeLayout.setTag(vendorVideoBean.getId());
        } else {
            int tag = View.generateViewId();
            edittext.setTag(tag);
            deleteButton.setTag(tag);
            relativeLayout.setTag(tag);
        }

        AppDebugLog.print("child count : " + layoutYoutubeLinks.getChildCount());

        // At ten rows the add button is hidden; it is not shown again in this code.
        if (layoutYoutubeLinks.getChildCount() >= 10)
            btnAddMoreVideo.setVisibility(View.GONE);

        // if view added at frst than hide delete button else visible
        if (deleteButton instanceof ImageView && layoutYoutubeLinks.getChildCount() == 1) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * remove edittext view from parent layout
     *
     * @param tag = id of parent relative layout*
     */
    private void removeYoutubeLinkField(Object tag) {

        // Runs only after confirmation, and the lambda reads the rows at that moment.
        Utility.showConfirmationAlert(getActivity(), "Are you sure you want to delete this item?", (dialogInterface, i) -> {
            // The last remaining row is never removed.
            if (layoutYoutubeLinks.getChildCount() == 1)
                return;

            for (int index = 0; index < layoutYoutubeLinks.getChildCount(); index++) {
                RelativeLayout relativeLayout = (RelativeLayout) layoutYoutubeLinks.getChildAt(index);

                // Compares tags with equals, so a server id string and a generated int tag never
                // match each other.
                if (relativeLayout.getTag().equals(tag)) {
                    layoutYoutubeLinks.removeView(relativeLayout);
                }
            }
        });
    }

    /**
     * Required by TypeOfServiceListAdapter.ItemListener; nothing happens here.
     */
    @Override
    public void serviceItemClicked() {

    }

    /**
     * Success Response come from server
     *
     * @param response received json object
     * @param tag      request name
     */
    @Override
    public void onSuccess(JsonObject response, String tag) {
        // Each tag belongs to one request; failures go to onError instead, which only hides the
        // progress layout.
        switch (tag) {

            case GET_SUB_CATEGORY_LIST:
                // The sub category answer shows and fills both the sub category and the tag
                // sections.
                hideProgressLayout();

                JsonObject jsonObject = response.getAsJsonObject("data");
                Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                // Both lists come from the "data" object. They replace the old lists, so the
                // adapters are rebuilt below.
                subCategoryList = gson.fromJson(jsonObject.getAsJsonArray("sub_category_list"),
                        new TypeToken<List<SpinnerBean>>() {
                        }.getType());

                tagList = gson.fromJson(jsonObject.getAsJsonArray("tag_list"),
                        new TypeToken<List<SpinnerBean>>() {
                        }.getType());

                // Both sections show once any answer arrives; their cards or no-records layouts
                // depend on the list sizes.
                subCategoryLayout.setVisibility(View.VISIBLE);
                tagLayout.setVisibility(View.VISIBLE);
                // Picks can only be beans of the lists just received, so an answer to an earlier
                // overlapping request does not leave the stored ones added twice.
                selectedSubCategoryList.clear();
                selectedTagList.clear();

                // set value in edit mode
                if (subCategoryList.size() > 0) {
                    // In edit mode the stored ids, comma-joined, are matched against the received
                    // beans. Matches are flagged selected and added to the picks, so the adapter
                    // shows them checked.
                    if (isEditMode && vendorDetailBean.getSubCategoryId() != null
                            && vendorDetailBean.getSubCategoryId().length() > 0) {
                        String[] idArray = vendorDetailBean.getSubCategoryId().split(",");
                        for (String id : idArray) {
                            for (SpinnerBean spinnerBean : subCategoryList) {
                                if (id.equalsIgnoreCase(spinnerBean.getId())) {
                                    selectedSubCategoryList.add(spinnerBean);
                                    spinnerBean.setSelected(true);
                                }
                            }
                        }
                    }
                    // The adapter is built over the new list after the flags are set.
                    initializeTypeOfServiceStep1RecyclerVeiw();
                    subCategoryCardView.setVisibility(View.VISIBLE);
                    layoutNoSubCategory.setVisibility(View.GONE);
                } else {
                    subCategoryCardView.setVisibility(View.GONE);
                    layoutNoSubCategory.setVisibility(View.VISIBLE);
                }

                if (tagList.size() > 0) {
                    if (isEditMode && vendorDetailBean.getTagId() != null && vendorDetailBean.getTagId().length() > 0) {
                        String[] idArray = vendorDetailBean.getTagId().split(",");
                        for (String id : idArray) {
                            for (SpinnerBean spinnerBean : tagList) {
                                if (id.equalsIgnoreCase(spinnerBean.getId())) {
                                    selectedTagList.add(spinnerBean);
                                    spinnerBean.setSelected(true);
                                }
                            }
                        }
                    }
                    initializeTagStep1RecyclerVeiw();
                    tagCardView.setVisibility(View.VISIBLE);
                    layoutNoTags.setVisibility(View.GONE);
                } else {
                    tagCardView.setVisibility(View.GONE);
                    layoutNoTags.setVisibility(View.VISIBLE);
                }
                break;

            case STATE_LIST:
            case CITY_LIST:
                // State and city answers share one handler, told apart by the tag.
                hideProgressLayout();
                setDependentDropDown(response, tag);
                break;

            case DELETE_BUSINESS_IMAGES:
                // The server has deleted the photos, so every selected bean is dropped, new ones
                // included, and the grid and button are reset.
                galleryList.removeAll(selectedImageList);
                selectedImageList.clear();
                galleryGridAdapter.notifyDataSetChanged();
                btnUploadDeleteImage.setImageResource(R.drawable.ic_add_image);
                setSelectMediaUIVisibility();
                break;
            case ADD_BUSINESS_TIME_SLOTS_INFO:
                hideProgressLayout();
                // Time slots saved, so the contact section (step 4) shows.
                step = step + 1;
                setUIVisibility();
                break;

            case GET_VENDOR_DETAILS:
                hideProgressLayout();
                // A "data" array instead of an object means no record: the server message shows
                // and back is handled as in backPressed.
                if (response.get("data") instanceof JsonArray) {
                    Utility.showToast(getActivity(), response.get("message").getAsString());
                    backPressed();
                } else {
                    Gson gsonVendorDetail = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                    // The record may arrive before or after the drop-down lists; setupEditMode
                    // uses what is already there.
                    vendorDetailBean = gsonVendorDetail.fromJson(response.getAsJsonObject("data"), VendorDetailBean.class);
                    setupEditMode();
                }
                break;


            case ADD_BUSINESS_MEDIA_VIDEO:
                // videos saved, upload the images next
                if (galleryList.size() > 0) {
                    // Videos are saved; images are next.
                    saveImages();
                } else {
                    hideProgressLayout();
                    Utility.showToast(getActivity(), "PLease select at least one image");
                }
                break;

            case GET_QUESTION_ANSWER_LIST:
                hideProgressLayout();
                Gson gsonService = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
                // Questions and options for the chosen sub categories and tags.
                serviceList = gsonService.fromJson(response.getAsJsonArray("data"),
                        new TypeToken<List<AddServiceBean>>() {
                        }.getType());

                // check the size of service list
                // if size is zero then call add business basic info request
                // else setUI Visible to show questions and options
                if (serviceList.size() == 0) {
                    // No questions: the category is saved as a skip and step goes from 1 to 2 now.
                    // The save's own success adds one more, landing on time slots (3) without
                    // showing the questions section.
                    addBusinessBasicInfoRequest(true);
                    step = step + 1;
                } else {
                    step = step + 1;
                    setUIVisibility();

                    // setup edit mode
                    if (isEditMode && vendorDetailBean != null) {
                        // Edit mode marks the stored answers before building the adapter;
                        // otherwise the adapter shows the list as received.
                        setUpQusAnsUIUpdateMode();
                    } else {
                        initializeTypeOfServiceStep2RecyclerVeiw();
                    }
                }
                break;

            case ADD_BUSINESS_BASIC_INFO:
                hideProgressLayout();
                // Keeps the new listing's id for the later steps; edit mode already has it.
                if (response.has("vendor_id")) {
                    vendorId = response.get("vendor_id").getAsString();
                }
                step = step + 1;
                setUIVisibility();
                break;


            case ADD_BUSINESS_MEDIA_IMAGES:
                hideProgressLayout();
                // The image upload is the last save; the success dialog closes the form through
                // onActivityResult.
                showCustomDialog();
                break;

            case ADD_BUSINESS_CONTACT_INFO:
                hideProgressLayout();
                // Contact saved, so the media section (step 5) shows.
                step = step + 1;
                setUIVisibility();
                break;

            case GET_DROP_DOWN_LIST:
                // Cached in ApplicationData so later openings skip this request.
                spinnerDataBean = new Gson().fromJson(response.getAsJsonObject("data"), SpinnerDataBean.class);
                if (spinnerDataBean != null) {
                    ApplicationData.getSharedInstance().setSpinnerData(spinnerDataBean);
                }
                setSpinnerUI();
                // In edit mode the vendor details may have come first, so their category and
                // country are selected now.
                if (vendorDetailBean != null && !Validations.isStringEmpty(vendorDetailBean.getCategoryId()))
                    spnCategory.setSelection(getSelectedPosition(spinnerDataBean.getCategoryList(), vendorDetailBean.getCategoryId()));
                if (vendorDetailBean != null && !Validations.isStringEmpty(vendorDetailBean.getCountry()))
                    spnCountry.setSelection(getSelectedPosition(spinnerDataBean.getCountryList(), vendorDetailBean.getCountry()));
                break;

            case COUNTRY_CODE_REQUEST:
                countryCodeList = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create().fromJson(
                        response.getAsJsonArray("data"),
                        new TypeToken<List<CountryCodeBean>>() {
                        }.getType());
                // Joins every name code with commas, for example two entries give "code1,code2",
                // in the form setCustomMasterCountries takes.
                countryCodes = "";
                for (CountryCodeBean bean : countryCodeList) {
                    if (countryCodes.length() == 0) {
                        countryCodes = bean.getCountryCode();
                    } else {
                        countryCodes = countryCodes + "," + bean.getCountryCode();
                    }
                }
                ApplicationData applicationData = ApplicationData.getSharedInstance();
                applicationData.setCountryCodeList(countryCodeList);
                applicationData.setCountryCodes(countryCodes);
                countryCodePicker.setCustomMasterCountries(countryCodes);
                // Same setup as the cached path in countryCodeListRequest, then the stored code in
                // edit mode.
                countryCodePicker.setDefaultCountryUsingNameCode("AE");
                setCountryCode();
                break;
        }
    }

    /**
     * Set country code in update mode
     **/
    private void setCountryCode() {

        // Only edit mode sets the picker from the record; new listings keep the default.
        if (vendorDetailBean != null) {
            try {

                // Kept when no list entry has the stored id, including when the list has not
                // loaded yet.
                int phoneCode = 971;
                for (CountryCodeBean countryCodeBean : countryCodeList) {
                    // The record stores the server's code id, not a dialing code, so the id finds
                    // the entry that holds the number.
                    if (countryCodeBean.getId().equalsIgnoreCase(vendorDetailBean.getMobileCountryCode())) {
                        String code = countryCodeBean.getCountryNumberCode().replace("+", "").trim();
                        // The "+" and spaces are removed before parsing, for example "+1" becomes
                        // 1 and goes to the shared-code branch below.
                        phoneCode = Integer.valueOf(code);
                        break;
                    }
                }

                // several countries share phone code 1, pick by country name
                if (phoneCode == 1) {
                    // Any name not listed below falls back to this code.
                    String country_name_code = "us";
                    switch (vendorDetailBean.getCountryName()) {
                        case "Canada":
                            country_name_code = "ca";
                            break;
                        case "US Virgin Islands":
                            country_name_code = "vi";
                            break;

                        case "Guam":
                            country_name_code = "gu";
                            break;

                        case "Turks and Caicos Islands":
                            country_name_code = "tc";
                            break;
                    }
                    // Sets the country by name code, because the dialing code alone cannot tell
                    // these countries apart.
                    countryCodePicker.setCountryForNameCode(country_name_code);
                } else {
                    // Sets the country by dialing code.
                    countryCodePicker.setCountryForPhoneCode(phoneCode);
                }
            } catch (Exception e) {
                // Any failure, such as a number that does not parse or a null country name in the
                // switch, is only logged, and the picker stays as it was.
                AppDebugLog.print("Error in set country code : " + e.getMessage());
            }
        }
    }

    /**
     * Request Error Response come from server
     *
     * @param displayMsg        false when the server reports status 1003, which shows no message
     * @param tag               request name
     */
    @Override
    public void onError(boolean displayMsg, String tag) {
        // Failures only hide the progress layout; step is not changed, so the user can press the
        // same button again.
        hideProgressLayout();
    }

    /**
     * initialize category recycler view
     **/

    private void initializeTypeOfServiceStep1RecyclerVeiw() {

        // Built anew on each sub category answer, with the subCategoryList just received.
        recyclerViewSubcategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fourth argument is true here and false for tags, which is the only difference
        // between the two adapters built here.
        typeOfServiceListAdapter = new TypeOfServiceListAdapter(getActivity(), subCategoryList, this, true);
        typeOfServiceListAdapter.setListener(this);
        recyclerViewSubcategory.setAdapter(typeOfServiceListAdapter);
    }

    /**
     * initialize tag recycler view*
     */
    private void initializeTagStep1RecyclerVeiw() {
        recyclerViewTags.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Same adapter class as for sub categories, over tagList.
        tagsListAdapter = new TypeOfServiceListAdapter(getActivity(), tagList, this, false);
        tagsListAdapter.setListener(this);
        recyclerViewTags.setAdapter(tagsListAdapter);
    }


    /**
     * initialize questions and options recycler view*
     */

    private void initializeTypeOfServiceStep2RecyclerVeiw() {

        // A new adapter over serviceList each time, since serviceList is replaced on every
        // question answer.
        recyclerViewStep2.setLayoutManager(new LinearLayoutManager(getActivity()));
        typeOfServiceSelectionListAdapter = new TypeOfServiceSelectionListAdapter(getActivity(), serviceList);
        recyclerViewStep2.setAdapter(typeOfServiceSelectionListAdapter);
    }

    /**
     * set media ui visibility*
     */
    private void setSelectMediaUIVisibility() {

        // With images, the grid and the add-or-delete button show; without, only the upload button
        // does.
        if (galleryList.size() > 0) {
            galleryRecyclerView.setVisibility(View.VISIBLE);
            btnUploadDeleteImage.setVisibility(View.VISIBLE);
            btnUploadImage.setVisibility(View.GONE);
            initializeGalleryRecyclerVeiw();
        } else {
            btnUploadDeleteImage.setVisibility(View.GONE);
            btnUploadImage.setVisibility(View.VISIBLE);
            galleryRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * initialize gallery recyclerview*
     */
    private void initializeGalleryRecyclerVeiw() {

        // The grid adapter is created once and holds galleryList itself, so later changes need
        // only a notify.
        if (galleryGridAdapter == null) {

            // Five columns.
            galleryRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            galleryGridAdapter = new GalleryGridAdapter(getActivity(), galleryList);
            galleryGridAdapter.setListener(this);
            galleryRecyclerView.setAdapter(galleryGridAdapter);
        } else {
            galleryGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * success dialog after the service is saved
     **/
    private void showCustomDialog() {
        // Create an instance of the dialog fragment and show it
        String message = Validations.isStringEmpty(categoryName) ? getString(R.string.msg_successfully_added_service) :
                isEditMode ? String.format(getString(R.string.msg_successfully_services_updated), categoryName) :
                String.format(getString(R.string.msg_successfully_services_added), categoryName);

        // The message comes from the empty check above: without a category name a generic text,
        // otherwise an update or add text with the name filled in.
        SuccessDialogFragment dialog = SuccessDialogFragment.newInstance(message);
        // The target fragment and DIALOG_FRAGMENT let the dialog's result reach onActivityResult.
        dialog.setTargetFragment(AddBusinessFragment.this, DIALOG_FRAGMENT);
        // Not cancelable, so the dialog cannot be dismissed by back or an outside tap.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), FRAGMENT_SUCCESS);

    }

    /**
     * implementation of imageGrid click listener for add into selected list &
     * update delete image ui*
     */
    @Override
    public void onImageClicked(int position, GalleryBean bean) {

        // A selected bean already in the list is removed; otherwise it is added, then its flag
        // flips.
        if (bean.isImageSelected() && selectedImageList.contains(bean)) {
            selectedImageList.remove(bean);
        } else {
            selectedImageList.add(bean);
        }
        // The flag and the list membership change together, and the grid redraws just this cell.
        bean.setImageSelected(!bean.isImageSelected());
        galleryGridAdapter.notifyItemChanged(position);

        // The shared button shows delete while anything is selected and add otherwise, matching
        // what deleteImages does in each case.
        if (selectedImageList.size() > 0) {
            btnUploadDeleteImage.setImageResource(R.drawable.ic_delete_photo);
        } else {
            btnUploadDeleteImage.setImageResource(R.drawable.ic_add_image);
        }
    }


    @SuppressLint("IntentReset")
    @NeedsPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void selectFile() {
        // Runs only after the storage permission is granted, through the generated dispatcher.
        displayImageFileSelectionOption();
    }

    private void displayImageFileSelectionOption() {

        // Bottom sheet with two choices; each closes the sheet before starting its intent.
        View view = this.getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_image_selection, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(view);
        LinearLayout btnSelectImage = view.findViewById(R.id.btnSelectImage);
        LinearLayout btnCaptureImage = view.findViewById(R.id.btnCaptureImage);

        btnSelectImage.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            fromGallary();
        });

        btnCaptureImage.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            fromCamera();
        });

        bottomSheetDialog.show();
    }

    /**
     * get images from gallary*
     */
    private void fromGallary() {

        // The picked image returns under GALLARY_PIC as a content Uri in the result data.
        startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLARY_PIC);
    }

    /**
     * get image from camera*
     */
    private void fromCamera() {

        // Nothing happens when no app can take a picture.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If the file cannot be created, the camera is not started and the user is told so.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Utility.showToast(getActivity(), "Unable to save a photo, please try again later");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The FileProvider authority is the package name plus ".fileprovider"; it has to
                // match the provider declared for this app.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_PIC);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        SimpleDateFormat timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The timestamp keeps file names apart, and createTempFile adds its own unique part
        // between prefix and suffix.
        String timeStampString = timeStamp.format(new Date());
        String fileName = "JPEG_" + timeStampString + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file goes to the app's external pictures directory and stays there after use.
        File image = File.createTempFile(
                fileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Request code UCrop reports back under, set in cropImage.
     */
    private static final int CROP_PIC = 3;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppDebugLog.print("result code : " + resultCode);
        // Only successful results are handled; a cancelled pick, capture, crop or place search
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            AppDebugLog.print("data in onActivityResult : " + data);
            switch (requestCode) {

                case GALLARY_PIC:

                    // The picked image goes to cropImage; the original Uri is kept for the bean.
                    originalImageUri = data.getData();
                    AppDebugLog.print("originalImageUri gallery : " + originalImageUri);
                    cropImage(originalImageUri);

                    break;

                case CAMERA_PIC:

                    // The camera wrote to mCurrentPhotoPath, so its Uri is built from that path.
                    originalImageUri = Uri.fromFile(new File(mCurrentPhotoPath));
                    AppDebugLog.print("originalImageUri camera : " + originalImageUri);
                    cropImage(originalImageUri);
                    break;
                case CROP_PIC:

                    if (data != null) {
                        // The cropped file's Uri; both it and the original must be present to add
                        // an image.
                        resultUri = UCrop.getOutput(data);
                        AppDebugLog.print("resultUri crop : " + resultUri);
                        if (resultUri != null && originalImageUri != null) {
                            // Compresses the cropped file before the size check, so the limit
                            // applies to the compressed file.
                            File imageFiles = Utility.getCompressedImageFile(getActivity(),
                                    new File(Utility.getPath(getActivity(), resultUri)));
                            // check whether file is larger than 3 mb or not
                            if (Utility.isFileSizeValid(imageFiles, true)) {
                                // New beans have no id, which marks them for upload in saveImages.
                                GalleryBean bean = new GalleryBean();
                                bean.setCropImageUri(resultUri);
                                bean.setOriginalImageUri(originalImageUri);
                                bean.setImageFile(imageFiles);
                                galleryList.add(bean);
                                setSelectMediaUIVisibility();
                            } else {
                                Utility.showToast(getActivity(), "Your selected image size is greater than 3 mb");
                            }
                        }
                    }
                    break;

                case AUTOCOMPLETE_PLACES:
                    // get Address from google places
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    // Fills the locality text and the coordinates sent with the contact step.
                    txtLocality.setText(place.getAddress());
                    latLng = place.getLatLng();
                    AppDebugLog.print("Place name : " + place.getName());
                    AppDebugLog.print("Place address : " + place.getAddress());
                    break;

                case DIALOG_FRAGMENT:
                    // Only the first ListedServicesTabFragment found among the pages of My
                    // Services is refreshed. The screen then closes either way.
                    for (Fragment parent : getFragmentManager().getFragments()) {
                        if (parent instanceof MyServicesFragment)
                            for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
                                if (fragment instanceof ListedServicesTabFragment) {
                                    ((ListedServicesTabFragment) fragment).refreshData();
                                    break;
                                }
                            }
                    }
                    AppDebugLog.print("after break");
                    // Runs whether or not a list was refreshed, so a successful dialog result
                    // always closes the form.
                    backToDashboard();
                    break;
            }
        }
    }

    /**
     * Crop image according to requirement*
     *
     * @param cropImageUri = selected image uri*
     */
    private void cropImage(Uri cropImageUri) {

        // The timestamp names the crop output in the cache directory, keeping the source file's
        // extension.
        SimpleDateFormat timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStampString = timeStamp.format(new Date());


        AppDebugLog.print("path from getRealPathFromURI : " + Utility.getPath(getActivity(), cropImageUri));

        String imageExtension = Utility.getExtensionFromPath(Utility.getPath(getActivity(), cropImageUri));
        AppDebugLog.print("imageExtension : " + imageExtension);

        // GIFs skip cropping and compression and are checked for size as picked.
        if (!imageExtension.equalsIgnoreCase(".gif")) {
            // The crop output goes to the app cache directory, not next to the source.
            UCrop ucrop = UCrop.of(cropImageUri, Uri.fromFile(new File(getActivity().getCacheDir(), timeStampString + imageExtension)));
            ucrop = ucrop.withAspectRatio(1, 1);
            // Square crop, scaled to at most 512 by 512 pixels.
            ucrop = ucrop.withMaxResultSize(512, 512);
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            options.setToolbarWidgetColor(ContextCompat.getColor(getActivity(), R.color.white));
            options.setRootViewBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            ucrop.withOptions(options);
            // Started from this fragment so the result comes back to its onActivityResult under
            // CROP_PIC.
            ucrop.start(getActivity(), this, CROP_PIC);
        } else {

            // A GIF is added with its own Uri as both crop and original and its real file path,
            // without compression.
            File imageFiles = new File(Utility.getRealPathFromURI(cropImageUri));

            // check whether file is larger than 3 mb or not
            if (Utility.isFileSizeValid(imageFiles, true)) {
                GalleryBean bean = new GalleryBean();
                bean.setCropImageUri(cropImageUri);
                bean.setOriginalImageUri(originalImageUri);
                bean.setImageFile(imageFiles);
                galleryList.add(bean);
                setSelectMediaUIVisibility();
            } else {
                Utility.showToast(getActivity(), "Your selected image size is greater than 3 mb");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to the generated dispatcher, which calls the permitted method or the
        // denied handlers below.
        AddBusinessFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @OnShowRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForStorage(final PermissionRequest request) {
        // Allow continues the permission request and Deny cancels it.
        new AlertDialog.Builder(getActivity())
                .setMessage("Message")
                .setPositiveButton("Allow", (dialog, button) -> request.proceed())
                .setNegativeButton("Deny", (dialog, button) -> request.cancel())
                .show();
    }

    @OnPermissionDenied(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDeniedForStorage() {
        // A denied storage request only shows a toast; the chooser does not open.
        Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskForStorage() {
        Toast.makeText(getActivity(), "Never ask again", Toast.LENGTH_SHORT).show();
    }


    /**
     * show progress bar layout*
     */
    private void showProgressLayout() {
        // Looked up on each show, so hideProgressLayout can hide it only after it has been shown
        // once.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * hide progress bar layout
     **/
    private void hideProgressLayout() {
        // The null check covers hides that come before any show, such as an answer to the
        // drop-down or country code requests.
        if (layoutProgressBar != null) {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }
}
