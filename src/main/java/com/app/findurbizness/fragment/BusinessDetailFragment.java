/*
 * Shows one vendor's detail screen inside the dashboard activity. It reads the vendor id and an
 * owner flag from its arguments, sets up the toolbar and views, then sends two POST requests
 * through ApiRequestResponse: one for the vendor's details and one for the first page of reviews.
 * Both answers come back to onSuccess or onError, which tell them apart by request tag. The
 * details answer fills the labels, the per-star rating rows and the photo, video, working-hours
 * and question sections. The review answer adds pages to reviewList, a list the review adapter
 * shares; paging is driven by the adapter's load-more callback, and back navigation removes the
 * fragment.
 */
package com.app.findurbizness.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.adapter.GalleryAdapter;
import com.app.findurbizness.adapter.QuestionListAdapter;
import com.app.findurbizness.adapter.ReviewRateListAdapter;
import com.app.findurbizness.adapter.TimeSlotsListAdapter;
import com.app.findurbizness.adapter.VideoAdapter;
import com.app.findurbizness.bean.ReviewBean;
import com.app.findurbizness.bean.VendorDetailBean;
import com.app.findurbizness.bean.VendorPhotoBean;
import com.app.findurbizness.bean.VendorQuesBean;
import com.app.findurbizness.bean.VendorVideoBean;
import com.app.findurbizness.bean.VendorWorkingHoursBean;
import com.app.findurbizness.dialog.QuickServiceRequestDialogFragment;
import com.app.findurbizness.dialog.ServiceRequestDialogFragment;
import com.app.findurbizness.dialog.YoutubePlayerDialog;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.SessionManager;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.app.findurbizness.utility.YouTubeHelper;
import com.chaek.android.RatingBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mzelzoghbi.zgallery.ZGallery;
import com.mzelzoghbi.zgallery.entities.ZColor;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback for both network requests and as the listener for three adapters; photo
 * taps and video taps arrive through the two overloads of itemClicked.
 */
public class BusinessDetailFragment extends Fragment implements ApiRequestResponse.AppApiRequestCallbacks, ReviewRateListAdapter.ItemListener, VideoAdapter.ItemListener, GalleryAdapter.ItemListener {
    private RelativeLayout layoutProgressBar;
    private View view;
    private DashBoardActivity activity;
    private RatingBar ratingBar, avgRatingBar;
    private TextView lblBusinessName, lblCity, lblReviewCount, lblRating;
    private ImageView btnCall, btnDirections, btnRate, btnReview;
    private Button btnJustAsk;
    private ImageView imgBanner;
    /**
     * Review page sent with the next review request; loadMore raises it before each further
     * request, and nothing resets it.
     */
    private int pageNumber = 1;
    private TextView lblPhoneNumber, lblAddress, lblTags, lblBusinessInfo, lblSerOfferBy, lblSerOfferByDesc, lblOverAllRating, lblAvgCount;
    private List<VendorPhotoBean> galleryList = new ArrayList<>();
    /**
     * Photo URLs in the same order as galleryList, filled by setVendorDetails, so a tap position
     * in the photo strip picks the same image in the full-screen gallery.
     */
    private ArrayList<String> galleryImageList = new ArrayList<>();
    private List<VendorVideoBean> videoList = new ArrayList<>();
    private QuestionListAdapter questionListAdapter;
    private List<VendorWorkingHoursBean> workingHoursList = new ArrayList<>();
    private RecyclerView galleryRecyclerView, videoRecyclerView, timeSlotsRecyclerView;
    private ExpandableListView expandableListView;
    private TimeSlotsListAdapter timeSlotsListAdapter;
    private ReviewRateListAdapter adapter;
    private CardView layoutNoReview, cardGallery, cardVideoGallery, layoutQueAns;
    private GalleryAdapter galleryAdapter;
    private VideoAdapter videoAdapter;
    private View divider;
    /**
     * The request tags are passed with each request and switched on in onSuccess and onError, so
     * each string must match in both places.
     */
    private static final String GET_VENDOR_DETAILS = "get_vendor_details";
    private static final String GET_REVIEW_LIST = "get_review_list";
    /**
     * Shared by reference with the review adapter; while a page is loading, its last entry is a
     * placeholder row added by loadMore.
     */
    private List<ReviewBean> reviewList = new ArrayList<>();
    private LinearLayout layoutRatingCount, layoutRateReview;
    private int expandableListViewHeight = 0;
    private TextView btnFilterRateReview;
    private RecyclerView recyclerView;
    /**
     * When true, the ask button is hidden and the details request also sends the logged-in user's
     * id.
     */
    private boolean isUserBusiness = false;
    private String vendorId;
    /**
     * Review total reported by the latest review response; the load-more callback asks for another
     * page only while reviewList holds fewer entries than this.
     */
    private int totalCount = 0;

    /**
     * Stores the arguments under the keys "vendor_id" and "IS_USER_BUSINESS", which initialize
     * reads back, so the keys must stay the same in both places.
     */
    public static BusinessDetailFragment newInstance(String vendorId, boolean isUserBusiness) {
        BusinessDetailFragment fragment = new BusinessDetailFragment();
        Bundle args = new Bundle();
        args.putString("vendor_id", vendorId);
        args.putBoolean("IS_USER_BUSINESS", isUserBusiness);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept in a field before initialize runs, because every lookup there and in
        // later callbacks goes through it.
        view = inflater.inflate(R.layout.fragment_search_details, container, false);
        initialize();
        return view;
    }

    /**
     * Casts the host to DashBoardActivity, so any other host activity throws here. It installs
     * this fragment's toolbar as the support action bar with a custom title layout and turns off
     * the drawer until backPressed turns it on again.
     */
    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);

            View mCustomView = activity.getSupportActionBar().getCustomView();
            TextView lblTitle = mCustomView.findViewById(R.id.title);
            ImageView btnUser = mCustomView.findViewById(R.id.btnUser);
            btnUser.setImageResource(R.drawable.ic_share);
            btnUser.setVisibility(View.INVISIBLE);
            // The share button is made invisible but still gets a listener. The lambda reads
            // vendorId when it is clicked, not when it is created, so it picks up the id that
            // initialize sets after this method returns.
            btnUser.setOnClickListener(v -> Utility.shareToOtherApp(getActivity(), "https://directory.example/directory/vendor-details/" + vendorId));
            lblTitle.setText("Business Details");
            toolbar.setNavigationOnClickListener(v -> backPressed());
            activity.setDrawerEnabled(false);
        }
    }

    /**
     * Replaces whatever fragment_container holds with the given fragment and returns whether a
     * fragment was given.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
            return true;
        }
        return false;
    }

    // handle back button's click listener
    private void backPressed() {
        AppDebugLog.print("in BusinessDetailFragment backPressed");
        if (activity != null) {
            activity.setDrawerEnabled(true);
        }
        // Removes only this fragment from the manager; the drawer is re-enabled first, so the
        // dashboard underneath becomes usable again.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initialize() {
        // The toolbar is set up before the arguments are read. This works because the share
        // listener reads vendorId only when clicked.
        setToolbar();
        //get data
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("vendor_id")) {
                vendorId = bundle.getString("vendor_id");
            }
            if (bundle.containsKey("IS_USER_BUSINESS")) {
                isUserBusiness = bundle.getBoolean("IS_USER_BUSINESS");
            }
        }
        galleryList = new ArrayList<>();
        ratingBar = view.findViewById(R.id.ratingBar);
        lblCity = view.findViewById(R.id.lblCity);
        lblBusinessName = view.findViewById(R.id.lblBusinessName);
        lblReviewCount = view.findViewById(R.id.lblReviewCount);
        lblRating = view.findViewById(R.id.lblRating);
        btnCall = view.findViewById(R.id.btnCall);
        btnDirections = view.findViewById(R.id.btnDirections);
        btnRate = view.findViewById(R.id.btnRate);
        btnReview = view.findViewById(R.id.btnReview);
        lblPhoneNumber = view.findViewById(R.id.lblPhoneNumber);
        lblAddress = view.findViewById(R.id.lblAddress);
        lblTags = view.findViewById(R.id.lblTags);
        btnJustAsk = view.findViewById(R.id.btnJustAsk);
        AppDebugLog.print("user id : " + ApplicationData.getSession().getUserData("User_id"));
        AppDebugLog.print("vendorId : " + vendorId);
        // The ask button is hidden when the logged-in user's id equals vendorId, ignoring case, or
        // when the owner flag is set. For example, user id "42" with vendorId "42" hides it, and
        // so does any id with isUserBusiness true.
        if ((ApplicationData.getSession().getUserData("User_id")).
                equalsIgnoreCase(vendorId)) {
            btnJustAsk.setVisibility(View.GONE);
        } else if (isUserBusiness){
            btnJustAsk.setVisibility(View.GONE);
        }
        else {
            btnJustAsk.setVisibility(View.VISIBLE);
        }

        lblBusinessInfo = view.findViewById(R.id.lblBusinessInfo);
        lblSerOfferBy = view.findViewById(R.id.lblSerOfferBy);
        lblSerOfferByDesc = view.findViewById(R.id.lblSerOfferByDesc);
        avgRatingBar = view.findViewById(R.id.avgRatingBar);
        lblAvgCount = view.findViewById(R.id.lblAvgCount);
        lblOverAllRating = view.findViewById(R.id.lblOverAllRating);
        layoutRatingCount = view.findViewById(R.id.layoutRatingCount);
        layoutNoReview = view.findViewById(R.id.layoutNoReview);
        layoutNoReview.setVisibility(View.GONE);
        cardVideoGallery = view.findViewById(R.id.cardVideoGallery);
        cardGallery = view.findViewById(R.id.cardGallery);
        layoutQueAns = view.findViewById(R.id.layoutQueAns);
        imgBanner = view.findViewById(R.id.imgBanner);
        recyclerView = view.findViewById(R.id.recyclerView);
        divider = view.findViewById(R.id.divider);
        divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The review adapter is created here, before either request is sent, so it exists when the
        // first review response calls notifyDataChanged on it.
        initializeRecyclerView();
        // The two requests are sent one after the other, and only the details request shows the
        // progress overlay. Their responses are handled separately by tag, so they may arrive in
        // either order.
        getVendorDetailData();
        getReviewList();
    }

    /**
     * Shows the progress overlay that the GET_VENDOR_DETAILS branches of onSuccess and onError
     * hide again.
     */
    private void getVendorDetailData() {
        showProgressLayout();
        Map<String, String> params = new HashMap<>();
        params.put("vendor_id", vendorId);
        if (isUserBusiness) {
            params.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        }
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(), "https://directory.example/directory/vendor_details/venodr_detail", params,
                BusinessDetailFragment.this, GET_VENDOR_DETAILS);
    }

    /**
     * Sends the current pageNumber, which is 1 on the first call and one higher after each
     * loadMore.
     */
    private void getReviewList() {
        Map<String, String> params = new HashMap<>();
        params.put("vendor_id", vendorId);
        params.put("page_number", String.valueOf(pageNumber));
        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(), "https://directory.example/directory/vendor_details/review_rat_list_api", params,
                BusinessDetailFragment.this, GET_REVIEW_LIST);
    }

    @Override
    public void onSuccess(JsonObject object, String requestTag) {
        AppDebugLog.print("request tag : " + requestTag);
        switch (requestTag) {
            case GET_VENDOR_DETAILS:
                hideProgressLayout();
                // A "data" field that is an array rather than an object is treated as no vendor:
                // the server message is shown and the screen closes.
                if (object.get("data") instanceof JsonArray) {
                    Utility.showToast(getActivity(), object.get("message").getAsString());
                    backPressed();
                } else {
                    // These lists are cleared, then replaced by the bean's lists in
                    // setVendorDetails.
                    galleryList.clear();
                    videoList.clear();
                    // The same date pattern is used for both responses, so date fields in the
                    // beans are parsed from text such as "Jan 05, 2021 03:04:05 PM".
                    GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a");
                    Gson gson = gsonBuilder.create();
                    VendorDetailBean vendorDetailBean = gson.fromJson(object.getAsJsonObject("data"), VendorDetailBean.class);
                    setVendorDetails(vendorDetailBean);
                }
                break;
            case GET_REVIEW_LIST:
                // A missing total_count gives 0, which stops paging, because reviewList.size() < 0
                // is never true.
                totalCount = object.has("total_count") ? object.get("total_count").getAsInt() : 0;
                GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a");
                Gson gson = gsonBuilder.create();
                Type type = new TypeToken<List<ReviewBean>>() {
                }.getType();
                List<ReviewBean> arrayList = gson.fromJson(object.getAsJsonArray("data"), type);
                AppDebugLog.print("arrayList size : " + arrayList.size());
                // Handles a later page that has rows. loadMore has already added a placeholder, so
                // it is removed before the rows are added. Example: 10 reviews plus the
                // placeholder make 11; a page of 10 removes it and adds 10, giving 20.
                if (arrayList.size() > 0 && reviewList.size() > 0) {
                    reviewList.remove(reviewList.size() - 1);
                    reviewList.addAll(arrayList);
                    adapter.notifyDataChanged();
                }
                // Handles the first page, when the list is still empty. If the page itself is
                // empty, the no-review card is shown.
                if (reviewList.size() == 0) {
                    reviewList.addAll(arrayList);
                    adapter.notifyDataChanged();
                    if (reviewList.size() == 0) {
                        layoutNoReview.setVisibility(View.VISIBLE);
                    }
                }
                // An empty later page ends paging: load-more is turned off and the placeholder at
                // the end is removed.
                if (arrayList.size() == 0 && reviewList.size() > 0) {
                    adapter.setMoreDataAvailable(false);
                    reviewList.remove(reviewList.size() - 1);
                    adapter.notifyDataChanged();
                    layoutNoReview.setVisibility(View.GONE);
                }
                AppDebugLog.print("topRateList size : " + reviewList.size());
                break;
        }
    }

    /**
     * Points the gallery, video and working-hours fields at the bean's lists and fills the label
     * views. It then builds the rating rows and the list sections from those fields, which is why
     * they are assigned before anything else.
     */
    private void setVendorDetails(VendorDetailBean vendorDetailBean) {
        galleryList = vendorDetailBean.getVendorPhotoList();
        videoList = vendorDetailBean.getVendorVideoList();
        workingHoursList = vendorDetailBean.getWorkingHoursList();
        for (VendorPhotoBean photoBean : galleryList) {
            galleryImageList.add(photoBean.getPhotoUrl());
        }
        AppDebugLog.print("topCategoriesList size : " + galleryList.size());
        AppDebugLog.print("sub category list size : " + vendorDetailBean.getSubCategoryList().size());
        if (!Validations.isStringEmpty(vendorDetailBean.getCoverPhoto())) {
            Picasso.get()
                    .load(vendorDetailBean.getCoverPhoto())
                    .placeholder(R.drawable.ic_place_holder_transparent)
                    .error(R.drawable.ic_place_holder_transparent)
                    .fit()
                    .into(imgBanner);
        }
        if (!Validations.isStringEmpty(vendorDetailBean.getAvgRatting())) {
            // The average is doubled before being passed to the bars, so an average of "4.5" gives
            // a score of 9.
            ratingBar.setScore(Float.valueOf(vendorDetailBean.getAvgRatting()) * 2);
            avgRatingBar.setScore(Float.valueOf(vendorDetailBean.getAvgRatting()) * 2);
        } else {
            ratingBar.setScore(0f);
            avgRatingBar.setScore(0f);
        }
        lblBusinessName.setText(vendorDetailBean.getBusinessName());
        lblCity.setText(vendorDetailBean.getCityName());
        if (!Validations.isStringEmpty(vendorDetailBean.getTotalRatting())) {
            lblReviewCount.setText(vendorDetailBean.getTotalRatting() + " Reviews");
        } else {
            lblReviewCount.setText("0 Reviews");
        }
        if (!Validations.isStringEmpty(vendorDetailBean.getAvgRatting())) {
            lblRating.setText(vendorDetailBean.getAvgRatting());
        } else {
            lblRating.setText("0");
        }
        if (!Validations.isStringEmpty(vendorDetailBean.getAvgRatting())) {
            lblAvgCount.setText(vendorDetailBean.getAvgRatting());
        } else {
            lblAvgCount.setText("0");
        }
        if (!Validations.isStringEmpty(vendorDetailBean.getMobileDisplay())) {
            lblPhoneNumber.setText(vendorDetailBean.getMobileDisplay());
        } else {
            lblPhoneNumber.setText("N/A");
        }
        if (!Validations.isStringEmpty(vendorDetailBean.getLocality())) {
            lblAddress.setText(vendorDetailBean.getLocality());
        } else {
            lblAddress.setText("N/A");
        }
        if (!Validations.isStringEmpty(vendorDetailBean.getTagName())) {
            lblTags.setText(vendorDetailBean.getTagName());
        } else {
            lblTags.setText("N/A");
        }
        if (!Validations.isStringEmpty(vendorDetailBean.getDescription())) {
            lblBusinessInfo.setText(vendorDetailBean.getDescription());
        } else {
            lblBusinessInfo.setText("N/A");
        }
        lblSerOfferBy.setText("Services offered by " + vendorDetailBean.getBusinessName());
        if (!Validations.isStringEmpty(vendorDetailBean.getServices())) {
            lblSerOfferByDesc.setText(vendorDetailBean.getServices());
        } else {
            lblSerOfferByDesc.setText("N/A");
        }
        // Unlike the review count label, this label has no empty-value fallback; the total is
        // joined in as it is.
        lblOverAllRating.setText("Overall ratings(" + vendorDetailBean.getTotalRatting() + ")");
        btnCall.setOnClickListener(v -> {
            if (!Validations.isStringEmpty(vendorDetailBean.getMobileDisplay())) {
                Utility.call(getActivity(), vendorDetailBean.getMobileDisplay());
            }
        });
        btnDirections.setOnClickListener(v -> {
            // Only the latitude is checked before opening the map; the longitude and address are
            // passed as they are.
            if (!Validations.isStringEmpty(vendorDetailBean.getKeyLat())) {
                Utility.openMap(getActivity(), vendorDetailBean.getKeyLat(), vendorDetailBean.getKeyLong(), vendorDetailBean.getAddress());
            } else {
                Utility.showToast(getActivity(), "Vendor not provided location");
            }
        });
        btnJustAsk.setOnClickListener(v -> showCustomDialog(vendorDetailBean));
        btnReview.setOnClickListener(v -> Utility.shareToOtherApp(getActivity(), "https://directory.example/directory/vendor-details/" + vendorId));

        // Counts down so that the rows are added top to bottom, from 5 stars to 1 star, each
        // coloured with colorList[i - 1]. Only values 1 to 5 have cases, so array entries beyond
        // the fifth add no rows, and a shorter array gives fewer rows.
        int[] colorList = getResources().getIntArray(R.array.progress_color_list);
        for (int i = colorList.length; i >= 1; i--) {
            switch (i) {
                case 1:
                    addAllRatingView(i, vendorDetailBean.getRattingChart().getRating1(), vendorDetailBean.getTotalRatting(), colorList[i - 1]);
                    break;
                case 2:
                    addAllRatingView(i, vendorDetailBean.getRattingChart().getRating2(), vendorDetailBean.getTotalRatting(), colorList[i - 1]);
                    break;
                case 3:
                    addAllRatingView(i, vendorDetailBean.getRattingChart().getRating3(), vendorDetailBean.getTotalRatting(), colorList[i - 1]);
                    break;
                case 4:
                    addAllRatingView(i, vendorDetailBean.getRattingChart().getRating4(), vendorDetailBean.getTotalRatting(), colorList[i - 1]);
                    break;
                case 5:
                    addAllRatingView(i, vendorDetailBean.getRattingChart().getRating5(), vendorDetailBean.getTotalRatting(), colorList[i - 1]);
                    break;
            }
        }

        // These use the list fields assigned at the top of this method, so they must run after
        // those assignments.
        initializeRecyclerViewGallery();
        initializeRecyclerViewVideo();
        initializeRecyclerViewTimeSlots();
        initializeQuestionExpandableListView(vendorDetailBean);

    }

    /**
     * Builds one row of the star breakdown and adds it to layoutRatingCount. The bar shows this
     * star's share of the total as a whole-number percentage; for example, 3 ratings out of a
     * total of "8" give 300 / 8 = 37.
     */
    private void addAllRatingView(int i, int ratingCount, String totalRating, int ratingColor) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.cell_rating_review, null);
        TextView lblStar = rowView.findViewById(R.id.lblStar);
        RoundedHorizontalProgressBar progressBar = rowView.findViewById(R.id.progressBar);
        TextView lblStarRatingCount = rowView.findViewById(R.id.lblStarRatingCount);
        lblStar.setText(String.valueOf(i));
        AppDebugLog.print("ratingCount : " + ratingCount);
        lblStarRatingCount.setText(String.valueOf(ratingCount));
        // The first colour is the empty track in light gray, and the second is the fill colour
        // chosen for this star level.
        progressBar.setProgressColors(ContextCompat.getColor(getActivity(), R.color.lighter_gray), ratingColor);
        // A zero, empty or missing total leaves the bar at its default progress, which avoids
        // dividing by zero.
        if (!Validations.isStringEmpty(totalRating) && Integer.valueOf(totalRating) > 0) {
            progressBar.setProgress((ratingCount * 100) / Integer.valueOf(totalRating));
        }
        layoutRatingCount.addView(rowView);
    }

    /**
     * A logged-in user gets the full request dialog with the vendor's subcategories and id.
     * Otherwise a quick request dialog with only the subcategories is shown and cannot be
     * dismissed by cancelling. Both dialogs use the same tag.
     */
    private void showCustomDialog(VendorDetailBean vendorDetailBean) {
        SessionManager sessionManager = new SessionManager(getActivity());
        if (sessionManager.isLoggedIn()) {
            ServiceRequestDialogFragment dialogFragment = ServiceRequestDialogFragment.newInstance(
                    vendorDetailBean.getSubCategoryList(), vendorDetailBean.getId());
            dialogFragment.show(getFragmentManager(), "dialog_quick_service_request");
        } else {
            QuickServiceRequestDialogFragment dialogFragment = QuickServiceRequestDialogFragment.newInstance(
                    vendorDetailBean.getSubCategoryList());
            dialogFragment.setCancelable(false);
            dialogFragment.show(getFragmentManager(), "dialog_quick_service_request");
        }
    }

    /**
     * The gallery card is shown only when there are photos. The adapter is given galleryList
     * itself and this fragment as listener, so photo taps reach itemClicked(VendorPhotoBean, int).
     */
    private void initializeRecyclerViewGallery() {
        if (galleryList.size() > 0) {
            cardGallery.setVisibility(View.VISIBLE);
            galleryRecyclerView = view.findViewById(R.id.galleryRecyclerView);
            galleryAdapter = new GalleryAdapter(getActivity(), galleryList);
            galleryAdapter.setListener(this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            galleryRecyclerView.setHasFixedSize(true);
            galleryRecyclerView.setLayoutManager(mLayoutManager);
            galleryRecyclerView.setItemAnimator(new DefaultItemAnimator());
            galleryRecyclerView.setAdapter(galleryAdapter);
        } else {
            cardGallery.setVisibility(View.GONE);
        }
    }

    private void initializeRecyclerViewVideo() {
        // Works the same way as the gallery: the card is hidden when there are no videos, and taps
        // go to itemClicked(VendorVideoBean).
        if (videoList.size() > 0) {
            cardVideoGallery.setVisibility(View.VISIBLE);
            videoRecyclerView = view.findViewById(R.id.videoRecyclerView);
            videoAdapter = new VideoAdapter(getActivity(), videoList);
            videoAdapter.setListener(this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            videoRecyclerView.setHasFixedSize(true);
            videoRecyclerView.setLayoutManager(mLayoutManager);
            videoRecyclerView.setItemAnimator(new DefaultItemAnimator());
            videoRecyclerView.setAdapter(videoAdapter);
        } else {
            cardVideoGallery.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other sections, this one changes no visibility. With no working hours, the
     * adapter is not set and the section keeps its layout default.
     */
    private void initializeRecyclerViewTimeSlots() {
        if (workingHoursList.size() > 0) {
            timeSlotsRecyclerView = view.findViewById(R.id.timeSlotsRecyclerView);
            timeSlotsListAdapter = new TimeSlotsListAdapter(getActivity(), workingHoursList);
            timeSlotsRecyclerView.setHasFixedSize(true);
            timeSlotsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            timeSlotsRecyclerView.setItemAnimator(new DefaultItemAnimator());
            timeSlotsRecyclerView.setAdapter(timeSlotsListAdapter);
        }
    }

    private void initializeQuestionExpandableListView(VendorDetailBean vendorDetailBean) {
        layoutQueAns = view.findViewById(R.id.layoutQueAns);
        // The question card is shown only for a non-null, non-empty list and is hidden in both
        // other cases.
        if (vendorDetailBean.getQuestionList() != null) {
            if (vendorDetailBean.getQuestionList().size() > 0) {
                layoutQueAns.setVisibility(View.VISIBLE);
                expandableListView = view.findViewById(R.id.expandableListView);
                List<VendorQuesBean> listDataHeader = vendorDetailBean.getQuestionList();
                questionListAdapter = new QuestionListAdapter(getActivity(), listDataHeader);
                expandableListView.setAdapter(questionListAdapter);
            } else {
                layoutQueAns.setVisibility(View.GONE);
            }
        } else {
            layoutQueAns.setVisibility(View.GONE);
        }
    }

    /**
     * Interface callback that does nothing on this screen.
     */
    @Override
    public void searchItemClicked() {

    }

    // initialize Recycler
    private void initializeRecyclerView() {
        // The layout manager and adapter are set twice in this method; the last calls, made after
        // the load-more listener is added, are the ones that remain.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ReviewRateListAdapter(getActivity(), reviewList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The load-more work is posted to the RecyclerView rather than run directly. RecyclerView
        // does not allow its data to change during a scroll or layout pass, and loadMore adds a
        // row.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            // Stops asking for pages once the list holds as many entries as the server's total;
            // for example, with 20 of 20 loaded, no request is sent.
            if (reviewList.size() < totalCount) {
                loadMore();
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void itemClicked(VendorPhotoBean photoBean, int position) {
        // Opens a full-screen gallery over galleryImageList, starting at the tapped position.
        ZGallery.with(getActivity(), galleryImageList)
                .setToolbarTitleColor(ZColor.BLACK)
                .setGalleryBackgroundColor(ZColor.WHITE)
                .setToolbarColorResId(R.color.white)
                .setSelectedImgPosition(position)
                .setTitle("Gallery")
                .show();
    }

    @Override
    public void itemClicked(VendorVideoBean vendorVideoBean) {
        // Extracts the video id from the stored URL and plays it in a dialog.
        YoutubePlayerDialog dialog = YoutubePlayerDialog.newInstance(new YouTubeHelper().extractVideoIdFromUrl(vendorVideoBean.getVideoUrl()));
        dialog.show(getFragmentManager().beginTransaction(), "youtube_player");
    }

    // load more data into list view
    private void loadMore() {
        // The page number is raised before the request so that getReviewList asks for the next
        // page. A failed request does not lower it again.
        pageNumber += 1;
        AppDebugLog.print("In loadMore");
        // A placeholder row whose id is the loading string is added so that the adapter can show a
        // loading item. The response and error handlers remove the last entry on the basis that it
        // is this placeholder.
        ReviewBean reviewBean = new ReviewBean();
        reviewBean.setId(getString(R.string.str_loading));
        reviewList.add(reviewBean);
        getReviewList();
        adapter.notifyItemInserted(reviewList.size() - 1);
    }

    @Override
    public void onError(boolean displayMsg, String requestTag) {
        // A details failure only hides the overlay and leaves the labels empty. A review failure
        // turns paging off and removes the placeholder. If the list is empty, as after a failed
        // first page, the no-review card is shown instead.
        switch (requestTag) {
            case GET_VENDOR_DETAILS:
                hideProgressLayout();
                break;
            case GET_REVIEW_LIST:
                adapter.setMoreDataAvailable(false);
                if (reviewList.size() > 0) {
                    reviewList.remove(reviewList.size() - 1);
                    adapter.notifyDataChanged();
                    layoutNoReview.setVisibility(View.GONE);
                } else {
                    layoutNoReview.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    // show progress layout
    private void showProgressLayout() {
        // Looks the overlay up each time it is shown. hideProgressLayout checks for null because
        // the field stays unset until this method has run once.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    // hide progress layout
    private void hideProgressLayout() {
        if (layoutProgressBar != null) {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }
}
