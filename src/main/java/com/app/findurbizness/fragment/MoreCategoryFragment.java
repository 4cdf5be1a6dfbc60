/*
 * Lists the categories held in ApplicationData, sorted, in a fast-scroll list with a letter index
 * bar, and filters them as the user types in the search box. Each text change builds a filtered
 * list, then rebuilds the adapter and letter index from it; clearing the search shows the full
 * list again. A global layout listener hides the index bar while the on-screen keyboard seems
 * open, and onDestroyView removes that listener. Tapping a category adds a business list for it
 * over this screen.
 */
package com.app.findurbizness.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.adapter.MoreCategoryAdapter;
import com.app.findurbizness.bean.AlphabetBean;
import com.app.findurbizness.bean.CategoryBean;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ApplicationData;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreCategoryFragment extends Fragment implements MoreCategoryAdapter.ItemListener {

    private DashBoardActivity activity;
    private View view;
    private IndexFastScrollRecyclerView recyclerView;
    private MoreCategoryAdapter adapter;
    private EditText txtSearch;
    private TextView lblNoRecords;
    /**
     * The full sorted list. filterArrayList holds the matches for the current search text.
     */
    private List<CategoryBean> arrayList = new ArrayList<>();
    private List<CategoryBean> filterArrayList = new ArrayList<>();
    /**
     * Rebuilt with each list shown: one entry per new first letter, with the row where that letter
     * first appears.
     */
    private List<AlphabetBean> alphabetList = new ArrayList<>();
    /**
     * Kept so onDestroyView can remove this same listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    public static MoreCategoryFragment newInstance() {
        MoreCategoryFragment fragment = new MoreCategoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_more_category, container, false);
        setToolbar();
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

    private void setToolbar() {
        // The cast throws if the host is another activity type. A null activity skips the toolbar
        // setup.
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);

            View customView = activity.getSupportActionBar().getCustomView();
            TextView title = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);

            btnUser.setOnClickListener(v -> {
                if (activity.session.isLoggedIn())
                    loadFragment(MyProfileFragment.newInstance());
                else
                    activity.showLoginDialog();
            });

            toolbar.setNavigationOnClickListener(v -> backPressed());

            title.setText("Categories");
            activity.setDrawerEnabled(false);
        }
    }

    /**
     * Back does not pop a back stack. It switches the host to item 0 and selects it in the bottom
     * bar.
     */
    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    private boolean loadFragment(Fragment fragment) {

        // Adds the fragment over this one with a named back-stack entry. Returns false only for a
        // null fragment.
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_more_category")
                    .addToBackStack("fragment_more_category")
                    .commit();

            return true;
        }

        return false;
    }

    /**
     * initialize objects and variables
     */
    private void initialize() {

        txtSearch = view.findViewById(R.id.txtSearch);
        recyclerView = view.findViewById(R.id.fastRecyclerView);
        lblNoRecords = view.findViewById(R.id.lblNoRecords);
        lblNoRecords.setText(Html.fromHtml(getString(R.string.lbl_no_records)), TextView.BufferType.SPANNABLE);

        CoordinatorLayout mainLayout = view.findViewById(R.id.mainLayout);
        // The lambda is stored in keyboardListener as it is registered, so the same instance can
        // be removed later.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = () -> {
            Rect r = new Rect();
            // The visible frame is the window area left uncovered. Its gap below, compared with
            // the root view's height, is taken as the keyboard's height.
            mainLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = mainLayout.getRootView().getHeight();
            int heightDiff = screenHeight - r.bottom;

            // For example, a 2000 px root with the frame ending at 1200 gives 800. That is above
            // 300, the 15 percent mark, so the index bar is hidden.
            if (heightDiff > screenHeight * 0.15) {
                AppDebugLog.print("keyboard isShowing : true");
                recyclerView.setIndexBarVisibility(false);
            } else {
                AppDebugLog.print("keyboard isShowing : false");
                recyclerView.setIndexBarVisibility(true);
            }
        });

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring test on the name, so "bak" matches both
                // "Bakery" and "Kebab Kitchen".
                String text = s.toString();

                if (text.length() > 0) {
                    filterArrayList.clear();
                    for (CategoryBean item : arrayList) {
                        if (item.getCategoryName().toLowerCase().contains(text.toLowerCase())) {
                            filterArrayList.add(item);
                        }
                    }
                    // A new adapter is built on each change rather than updating the old one. The
                    // no-records label keeps the state getCategoryData set.
                    initializeRecyclerView(filterArrayList);
                } else {
                    filterArrayList.clear();
                    initializeRecyclerView(arrayList);
                }
            }
        });

        getCategoryData();
    }

    private void getCategoryData() {

        // Sorted with CategoryBean's compareTo before the first display, so the letter index
        // follows that order.
        arrayList = ApplicationData.getSharedInstance().getCategoryList();

        Collections.sort(arrayList);

        if (arrayList.size() > 0) {
            lblNoRecords.setVisibility(View.GONE);
        } else {
            lblNoRecords.setVisibility(View.VISIBLE);
        }

        initializeRecyclerView(arrayList);
    }

    /**
     * initialize RecyclerView
     */
    private void initializeRecyclerView(List<CategoryBean> arrayList) {

        // Walks the list in order and records each letter the first time it appears, with that
        // row's index. Apple, Avocado, Bakery give A at 0 and B at 2. Null or blank names are
        // skipped, and "a" and "A" count as different letters.
        alphabetList = new ArrayList<>();
        List<String> indexLetters = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            String cName = arrayList.get(i).getCategoryName();
            if (cName != null && !cName.trim().isEmpty()) {
                String name = cName.substring(0, 1);

                if (!indexLetters.contains(name)) {
                    indexLetters.add(name);
                    alphabetList.add(new AlphabetBean(i, name, false));
                }
            }
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new MoreCategoryAdapter(getActivity(), arrayList);
        adapter.setListener(this);

        recyclerView.setAdapter(adapter);
        // The index bar styling is reapplied on each rebuild. The visibility set here can be
        // switched off again by the keyboard listener on the next layout pass.
        recyclerView.setIndexTextSize(15);
        recyclerView.setIndexBarTextColor("#353535");
        recyclerView.setIndexBarColor(R.color.white);
        recyclerView.setIndexBarStrokeColor("#FFFFFF");
        recyclerView.setIndexBarCornerRadius(0);
        recyclerView.setIndexBarTransparentValue((float) 1.0);
        recyclerView.setIndexbarWidth(60);
        recyclerView.setIndexbarMargin(0);
        recyclerView.setIndexbarHighLightTextColor(R.color.colorAccent);
        recyclerView.setIndexBarVisibility(true);
    }

    @Override
    public void itemClicked(CategoryBean bean) {
        // Passes this category's id and name with an empty second argument. The back-stack entry
        // lets back return here.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, BusinessListFragment.newInstance(bean.getId(), "", bean.getCategoryName()), "fragment_business_list")
                .addToBackStack("fragment_dashboard")
                .commit();
    }
}
