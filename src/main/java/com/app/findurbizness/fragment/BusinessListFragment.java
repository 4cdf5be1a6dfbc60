/*
 * Shows a paged vendor list for one category, with two sort buttons, a rating spinner, typed and
 * voice search, and a toolbar taken over from the hosting DashBoardActivity. Every filter change
 * goes through freshApiCall, which resets to page 1 and empties the list before getVendorList
 * posts the current filters; the answer comes back through onSuccess or onError. Scrolling to the
 * end adds a loading placeholder row and asks for the next page, and the response handlers remove
 * that placeholder again. Tapping a row or the user button stacks another fragment over this one.
 */
package com.app.findurbizness.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.adapter.BusinessListAdapter;
import com.app.findurbizness.adapter.SpinnerAdapter;
import com.app.findurbizness.bean.VendorBean;
import com.app.findurbizness.interfaces.DrawerLocker;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.SessionManager;
import com.app.findurbizness.utility.Validations;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BusinessListFragment extends Fragment implements BusinessListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks {

    private static final String GET_VENDOR_LIST = "get_vendor_list";
    private View view;
    private RecyclerView recyclerView;
    private TextView lblNoRecords;
    private TextView btnTopResults, btnPopularity;
    private Spinner spnDistance, spnBestRated;
    private EditText txtSearch;

    private ImageButton btnVoiceSearch;
    /**
     * Matches the request code checked in onActivityResult when the speech recognizer returns.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    private SessionManager session;
    private TextView toolbarTitle;
    private DashBoardActivity activity;

    private RelativeLayout layoutProgressBar;

    /**
     * Each constant's string is what getVendorList sends as order_by.
     */
    public enum SortingOptions {
        byTopResult("top_result"),
        byPopularity("popularity"),
        byRating("by_rating");

        // declaring private variable for getting values
        private final String value;

        SortingOptions(String value) {
            this.value = value;
        }
        public String getSearchType() {
            return this.value;
        }
    }

    /**
     * Page being requested: 1 means the response replaces the list, and higher values append to
     * it.
     */
    private int pageNumber = 1;
    private SpinnerAdapter distanceSpinnerAdapter;
    private SpinnerAdapter bestRateSpinnerAdapter;
    private int selectedTab = 0;
    /**
     * Backing list shared with the adapter; while a next page loads, its last element is the
     * loading placeholder.
     */
    private ArrayList<VendorBean> arrayList = new ArrayList<>();
    private BusinessListAdapter adapter;
    /**
     * An empty string means no order_by is sent; the sort buttons and the rating spinner change
     * it.
     */
    private String orderByStr = SortingOptions.byTopResult.getSearchType();
    private String categoryId = "", tagId = "", categoryName = "";
    /**
     * star holds the rating spinner position as text, so position 3 gives "3"; empty means no
     * rating filter.
     */
    private String star ="", searchKeyword = "";
    /**
     * True while the next position-0 spinner callback comes from the code (first layout or a
     * sort-button reset) and must not start another reload.
     */
    private boolean isFirstTimeOpen = true;
    /**
     * Total rows the server reports. Load more stops once the list holds that many, and a response
     * without total_count leaves it 0, so no further pages load.
     */
    private int totalCount = 0;

    public BusinessListFragment() {
    }

    /**
     * The arguments are read back under these same keys in initialize.
     */
    public static BusinessListFragment newInstance(String categoryId, String tagId, String categoryName) {
        BusinessListFragment fragment = new BusinessListFragment();
        Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        args.putString("tag_id", tagId);
        args.putString("category_name", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vendor_list, container, false);
        initialize();
        return view;
    }

    /**
     * Must run after view is inflated, since every lookup goes through it. The toolbar is set
     * first so that the category name from the arguments replaces its default title. The first
     * page is then requested with the starting top-results sort.
     */
    private void initialize() {
        setToolbar();
        session = new SessionManager(getActivity());

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("category_id")) {
                categoryId = bundle.getString("category_id");
            }
            if (bundle.containsKey("tag_id")) {
                tagId = bundle.getString("tag_id");
            }
            if (bundle.containsKey("category_name")) {
                categoryName = bundle.getString("category_name");
            }
            if (!Validations.isStringEmpty(categoryName) && toolbarTitle != null) {
                toolbarTitle.setText(categoryName);
            }
        }

        recyclerView = view.findViewById(R.id.recyclerView);
        btnTopResults = view.findViewById(R.id.btnTopResults);
        btnPopularity = view.findViewById(R.id.btnPopularity);
        spnDistance = view.findViewById(R.id.spnDistance);
        spnBestRated = view.findViewById(R.id.spnBestRated);
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_records)), TextView.BufferType.SPANNABLE);


        ArrayList<String> rateList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.rate_list)));
        bestRateSpinnerAdapter = new SpinnerAdapter(getActivity(), rateList);
        spnBestRated.setAdapter(bestRateSpinnerAdapter);
        spnBestRated.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (i > 0) {
                    // A sort button tapped at position 0 gets no callback to clear the flag, so a
                    // rating pick clears it; the next position 0 is then the user's own.
                    isFirstTimeOpen = false;
                    btnTopResults.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    btnPopularity.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    orderByStr = SortingOptions.byRating.getSearchType();
                    star = String.valueOf(i);
                    freshApiCall();
                } else {
                    // Position 0 after a user choice drops the rating filter, and the sort as well
                    // if rating was the sort, so the next request carries neither order_by nor
                    // star.
                    if (!isFirstTimeOpen) {
                        if (orderByStr.equalsIgnoreCase(SortingOptions.byRating.getSearchType())) {
                            orderByStr = "";
                        }
                        star = "";
                        freshApiCall();
                    } else
                        isFirstTimeOpen = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnTopResults.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // Choosing a sort resets the spinner to 0 with the flag set, so the spinner's own
        // callback, if it fires, is consumed instead of starting a second request. The popularity
        // button below follows the same steps.
        btnTopResults.setOnClickListener(view -> {
            orderByStr = SortingOptions.byTopResult.getSearchType();
            btnTopResults.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            btnPopularity.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            isFirstTimeOpen = true;
            spnBestRated.setSelection(0);
            freshApiCall();

        });

        btnPopularity.setOnClickListener(view -> {
            orderByStr = SortingOptions.byPopularity.getSearchType();
            btnTopResults.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            btnPopularity.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            isFirstTimeOpen = true;
            spnBestRated.setSelection(0);
            freshApiCall();
        });

        initializeRecyclerView();
        getVendorList();
        initSearchFunctionality();

    }

    private void initSearchFunctionality() {
        txtSearch = view.findViewById(R.id.txtSearch);
        btnVoiceSearch = view.findViewById(R.id.imgVoiceSearch);

        // The field stays disabled until onSuccess or onError enables it again, so another search
        // cannot start while one is pending.
        txtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword = txtSearch.getText().toString();
                txtSearch.setEnabled(false);
                freshApiCall();
                return true;
            }
            return false;
        });
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field reloads the list without a keyword; non-empty edits wait for
                // the search action.
                if (editable.length() == 0) {
                    searchKeyword = "";
                    freshApiCall();
                }
            }
        });

        btnVoiceSearch.setOnClickListener(view -> promptSpeechInput());
    }

    /**
     * Hides the no-records label and drops the loaded rows before the page-1 request, so onSuccess
     * treats the answer as a full replacement.
     */
    private void freshApiCall() {
        lblNoRecords.setVisibility(View.GONE);
        pageNumber = 1;
        arrayList.clear();
        getVendorList();
    }


    /**
     * Launches the system speech recognizer; devices without one get a toast instead of a crash.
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

    /**
     * Receiving speech input
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // The first entry of the results list becomes the keyword. Setting the text also
                // fires the text watcher, which reloads only for empty text, so just the explicit
                // freshApiCall here runs.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    AppDebugLog.print("speech result : " + result);
                    String voiceText = result.get(0);
                    txtSearch.setText(voiceText);
                    searchKeyword = voiceText;
                    txtSearch.setEnabled(false);
                    freshApiCall();
                }
                break;
            }

        }
    }

    /**
     * Requires the host to be a DashBoardActivity that also implements DrawerLocker, or the casts
     * fail. The navigation drawer stays locked while this list shows and is unlocked in
     * backPressed.
     */
    private void setToolbar() {
        activity = ((DashBoardActivity) getActivity());
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View view = activity.getSupportActionBar().getCustomView();
            toolbarTitle = view.findViewById(R.id.title);

            final ImageView btnUser = view.findViewById(R.id.btnUser);
            btnUser.setOnClickListener(view1 -> {
                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance());
                } else {
                    activity.showLoginDialog();
                }
            });

            toolbarTitle.setText("Service List");
            toolbar.setNavigationOnClickListener(view1 -> {
                backPressed();
            });
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    private void backPressed() {
        AppDebugLog.print("in BusinessListFragment backPressed");
        if (activity != null) {
            activity.setDrawerEnabled(true);
        }
        // Removes only this fragment with a new transaction; nothing is popped from the back
        // stack.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Adds the fragment on top of this one instead of replacing it, and records it on the back
     * stack so back returns here.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_business_list")
                    .addToBackStack("fragment_business_list")
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * Optional filters are sent only when non-empty, so the server gets no key at all for an unset
     * sort, tag, keyword or rating. The user id comes from the shared session in ApplicationData,
     * and the country values come from this fragment's own session.
     */
    private void getVendorList() {
        showProgressLayout();
        Map<String, String> parameters = new HashMap<>();

        parameters.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        parameters.put("country_code", session.getUserData("COUNTRY_CODE"));
        parameters.put("country_id", session.getUserData("country_id"));
        parameters.put("category_id", categoryId);
        parameters.put("page_number", String.valueOf(pageNumber));
        if (!Validations.isStringEmpty(orderByStr)) {
            parameters.put("order_by", orderByStr);
        }
        if (!Validations.isStringEmpty(tagId)) {
            parameters.put("tag_id", tagId);
        }
        if (!Validations.isStringEmpty(searchKeyword)) {
            parameters.put("search_keyword_name", searchKeyword);
        }
        if (!Validations.isStringEmpty(star)) {
            parameters.put("star", star);
        }

        ApiRequestResponse apiRequestResponse = new ApiRequestResponse();
        apiRequestResponse.postRequest(getActivity(), "https://vendors.example/directory/vendor/vendor_list_api", parameters, this, GET_VENDOR_LIST);
    }

    @Override
    public void onSuccess(JsonObject responseJson, String tag) {
        hideProgressLayout();
        // Reset on each response so that a total from an earlier query is not reused.
        totalCount = 0;
        if (responseJson.has("total_count")) {
            totalCount = responseJson.get("total_count").getAsInt();
        }
        txtSearch.setEnabled(true);
        // Date fields in VendorBean are parsed with this pattern.
        Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();
        List<VendorBean> vendorArrayList = gson.fromJson(responseJson.getAsJsonArray("data"), new TypeToken<List<VendorBean>>() {
        }.getType());
        AppDebugLog.print("arrayList size : " + vendorArrayList.size());
        // A later page with rows: the last element is the placeholder added by loadMore, so it is
        // removed before the rows are appended. For example, 10 rows plus the placeholder, with 10
        // new rows, gives 20.
        if (vendorArrayList.size() > 0 && arrayList.size() > 0 && pageNumber > 1) {
            // loading data
            arrayList.remove(arrayList.size() - 1);
            arrayList.addAll(vendorArrayList);
            adapter.notifyDataChanged();
        }
        // First page after freshApiCall: its rows replace the list, so an answer to an earlier
        // overlapping fresh request is not kept twice. The no-records label is shown here and
        // hidden again below if any rows came back.
        if (pageNumber == 1) {
            arrayList.clear();
            arrayList.addAll(vendorArrayList);
            adapter.notifyDataChanged();
            lblNoRecords.setVisibility(View.VISIBLE);
        }
        // An empty later page: the last element is again the placeholder, removed here, and paging
        // stops. An empty page 1 never reaches this, because the block above left the list empty
        // and the label visible.
        if (vendorArrayList.size() == 0 && arrayList.size() > 0) {
            adapter.setMoreDataAvailable(false);
            //telling adapter to stop calling load more as no more server data available
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyDataChanged();
        }
        if (arrayList.size() > 0) {
            lblNoRecords.setVisibility(View.GONE);
        }
    }

    private void initializeRecyclerView() {
        adapter = new BusinessListAdapter(getActivity(), arrayList);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The check is posted so it runs after the RecyclerView's current pass, not while it is
        // laying out or scrolling. For example, with totalCount 25 and 20 rows loaded, another
        // page is asked for; at 25 rows nothing more is requested.
        adapter.setLoadMoreListener(() -> recyclerView.post(() -> {
            if (arrayList.size() < totalCount) {
                loadMore();
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The page number is raised before the request so getVendorList sends the next page, and the
     * placeholder is added before it so onSuccess finds the placeholder at the end.
     */
    private void loadMore() {
        pageNumber = pageNumber + 1;
        AppDebugLog.print("In loadMore");
        //add a loading placeholder, so the adapter shows a progress bar at bottom
        final VendorBean vendorBean = new VendorBean();
        vendorBean.setId(getString(R.string.str_loading));
        arrayList.add(vendorBean);
        getVendorList();
        adapter.notifyItemInserted(arrayList.size() - 1);
    }

    @Override
    public void onError(boolean displayMsg, String tag) {
        // Paging is switched off after any failure. If rows exist, the last one is removed as the
        // placeholder of a load-more request; fresh requests start from an empty list, so they
        // have nothing to remove.
        hideProgressLayout();
        adapter.setMoreDataAvailable(false);
        txtSearch.setEnabled(true);
        if (arrayList.size() > 0) {
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyDataChanged();
            lblNoRecords.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemClicked(VendorBean data) {
        // The vendor id goes to the detail fragment, which is added over this list under the
        // list's back-stack name, so back returns here.
        final BusinessDetailFragment businessDetailFragment = BusinessDetailFragment.newInstance(data.getId(), false);
        getFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, businessDetailFragment, "vendor_details/venodr_detail")
                .addToBackStack("fragment_business_list")
                .commit();
    }

    /**
     * Looks the layout up on each call. hideProgressLayout relies on this having run first, which
     * holds because every request starts here.
     */
    private void showProgressLayout() {
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
