/*
 * Fetches a list of category and tag entries from the server and filters it locally as the user
 * types or speaks. onCreateView sets up a toolbar with a drawer toggle, then initialize starts the
 * list request. onSuccess stores and shows the full list, and copies any pending searchText from
 * the host activity into the search field, which runs the filter. Each text change rebuilds the
 * list from the full data or from the matches on category or tag name, ignoring case. Tapping an
 * entry adds a BusinessListFragment on the back stack; voice input fills the field from the
 * recognizer's first result.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.adapter.SearchListAdapter;
import com.app.findurbizness.bean.SearchBean;
import com.app.findurbizness.interfaces.DrawerLocker;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppDebugLog;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchFragment extends Fragment implements SearchListAdapter.ItemListener, ApiRequestResponse.AppApiRequestCallbacks {

    private View view;
    private TextView lblNoRecords;
    private EditText txtSearch;
    private ImageButton btnVoiceSearch;
    private RecyclerView recyclerView;
    private RelativeLayout layoutProgressBar;

    /**
     * Request code that onActivityResult matches to recognise the speech result.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    /**
     * The full list, replaced as a whole by onSuccess; filterArrayList is reused and cleared on
     * each text change.
     */
    private List<SearchBean> arrayList = new ArrayList<>();
    private List<SearchBean> filterArrayList = new ArrayList<>();
    private SearchListAdapter adapter;

    /**
     * Host activity cached by setToolbar; the null checks in backPressed and onSuccess test this
     * field.
     */
    private DashBoardActivity activity;
    /**
     * Drawer toggle bound to this view's toolbar; it stays null when there was no activity at
     * setToolbar time.
     */
    private ActionBarDrawerToggle toggle;

    public SearchFragment() {

    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        setToolbar();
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

    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);

            View v = activity.getSupportActionBar().getCustomView();

            TextView lblTitle = v.findViewById(R.id.title);
            ImageView imgUser = v.findViewById(R.id.btnUser);
            imgUser.setOnClickListener(v1 -> {
                // A logged-in user gets the profile screen added on the back stack; anyone else
                // gets the activity's login dialog.
                if (activity.session.isLoggedIn()) {
                    loadFragment(MyProfileFragment.newInstance());
                } else {
                    activity.showLoginDialog();
                }
            });
            lblTitle.setText("Search");

            // Links the drawer to this toolbar's navigation button; syncState makes the icon match
            // the drawer's current open or closed state. onDestroyView removes the toggle again.
            toggle = new ActionBarDrawerToggle(getActivity(), activity.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            activity.drawer.addDrawerListener(toggle);
            toggle.syncState();
            ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        }
    }

    private void backPressed() {
        AppDebugLog.print("in SearchFragment backPressed");
        if (activity != null) {
            // Clears the pending search text so the next search screen starts empty, then selects
            // the first dashboard item in the activity and its bottom bar.
            activity.searchText = "";
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            // Adds the new fragment on top instead of replacing, so this one stays underneath; it
            // returns false only for a null fragment.
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_search")
                    .addToBackStack("fragment_search")
                    .commit();
            return true;
        }
        return false;
    }

    private void initialize() {
        btnVoiceSearch = view.findViewById(R.id.imgVoiceSearch);
        recyclerView = view.findViewById(R.id.recyclerView);
        txtSearch = view.findViewById(R.id.txtSearch);
        // Cleared before the watcher is attached, so this reset does not run the filter.
        txtSearch.setText("");

        // The request starts before lblNoRecords is looked up, which is why onError checks that
        // field for null.
        getSearchList();
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_records)), TextView.BufferType.SPANNABLE);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Non-empty text keeps entries whose category name or tag name contains it,
                // ignoring case; typing "res" keeps "Restaurant". Empty text shows the whole list
                // again.
                if (text.length() > 0) {
                    filterArrayList.clear();
                    for (SearchBean arrayBean : arrayList) {
                        if (arrayBean.getCategoryName().toLowerCase().contains(text.toLowerCase())
                                || arrayBean.getTagName().toLowerCase().contains(text.toLowerCase())) {
                            filterArrayList.add(arrayBean);
                        }
                    }
                    initializeRecyclerView(filterArrayList);
                } else {
                    filterArrayList.clear();
                    initializeRecyclerView(arrayList);
                }
            }
        });

        btnVoiceSearch.setOnClickListener(view -> {
            promptSpeechInput();
        });
    }

    /**
     * Showing speech input dialog
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));

        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    AppDebugLog.print("speech result : " + result);
                    // Writing the top result into the field fires the text watcher, so voice
                    // search filters exactly as typing does.
                    txtSearch.setText(result.get(0));
                }
                break;
            }

        }
    }

    private void getSearchList() {
        // Shows the progress overlay and posts with no body under the tag "search_list".
        showProgressLayout();
        String url = "https://backend.example/directory/common_request/get_tag_list_api";
        ApiRequestResponse request = new ApiRequestResponse();
        request.postRequest(getActivity(), url, null, this, "search_list");
    }

    @Override
    public void onSuccess(JsonObject responseObject, String tag) {
        hideProgressLayout();

        // Parses the "data" array into SearchBean objects and replaces arrayList; the watcher
        // always iterates the current reference.
        arrayList = new GsonBuilder()
                .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                .create()
                .fromJson(responseObject.getAsJsonArray("data"), new TypeToken<List<SearchBean>>() {
                }.getType());
        AppDebugLog.print("arrayList size : " + arrayList.size());

        initializeRecyclerView(arrayList);
        // A search text left by the activity is applied only after the list has loaded, so the
        // filter runs against the fetched data.
        if (activity != null && activity.searchText.length() > 0) {
            txtSearch.setText(activity.searchText);
        }
    }

    @Override
    public void onError(boolean displayMsg, String tag) {
        // The no-records label appears only if nothing has loaded so far; a list loaded earlier
        // keeps it hidden.
        hideProgressLayout();

        if (lblNoRecords == null)
            return;

        if (arrayList.size() > 0) {
            lblNoRecords.setVisibility(View.GONE);
        } else {
            lblNoRecords.setVisibility(View.VISIBLE);
        }
    }

    private void initializeRecyclerView(List<SearchBean> data) {
        // A new layout manager and adapter are created on every call rather than updating the old
        // ones; the empty label follows the size of the list passed in.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchListAdapter(getActivity(), data);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        if (data.size() > 0) {
            lblNoRecords.setVisibility(View.GONE);
        } else {
            lblNoRecords.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void searchItemClicked(SearchBean searchBean) {
        // Opens the business list for the entry's category id, its own id and its category name,
        // added on the back stack above this fragment.
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, BusinessListFragment.newInstance(searchBean.getCategoryId(), searchBean.getId(), searchBean.getCategoryName()), "fragment_search")
                .addToBackStack("fragment_search")
                .commit();
    }

    private void showProgressLayout() {
        // The overlay is looked up here, so hideProgressLayout depends on this having run first.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        layoutProgressBar.setVisibility(View.GONE);
    }
}
