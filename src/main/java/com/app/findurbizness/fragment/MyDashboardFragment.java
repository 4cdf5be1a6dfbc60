/*
 * Shows a two-tab dashboard whose pages (requests, then reviews) sit in a ViewPager linked to a
 * TabLayout, opening on the tab index given to newInstance. onCreateView inflates the layout and
 * then runs initialize. initialize sets up the toolbar, reads the starting tab, builds the pager,
 * links the tabs and sets their custom views. The toolbar locks the host drawer while this screen
 * is shown. Its back arrow unlocks the drawer and returns the host to its first bottom-bar item,
 * and the user icon opens the profile on top of this screen or shows the login dialog.
 */
package com.app.findurbizness.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.utility.SessionManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyDashboardFragment extends Fragment {
    private View view;
    private DashBoardActivity activity;
    private SessionManager session;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    /**
     * Starting tab index, 0 unless the "selectedTab" argument overrides it; customizeTabs treats
     * any non-zero value as the second tab.
     */
    private int selectedTab=0;
    private TextView selectedTabView;
    private TextView notSelectedTabView;

    public MyDashboardFragment() {
        // Required empty public constructor
    }

    /**
     * The starting tab goes into the arguments Bundle rather than a field, so it is still there
     * when the framework recreates the fragment with the empty constructor.
     */
    public static MyDashboardFragment newInstance(int selectedTab){
        MyDashboardFragment fragment = new MyDashboardFragment();
        Bundle args = new Bundle();
        args.putInt("selectedTab",selectedTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_dashboard, container, false);
        // Must run after the assignment above, since every view lookup in initialize and
        // setToolbar goes through the view field.
        initialize();
        return view;
    }

    private void initialize(){
        setToolbar();
        session=new SessionManager(getActivity());
        if(getArguments()!=null){
            // getInt returns 0 when the key is absent, which keeps the first tab.
            selectedTab = getArguments().getInt("selectedTab");
        }
        RelativeLayout searchBox=view.findViewById(R.id.searchBox);
        searchBox.setVisibility(View.GONE);

        mViewPager=view.findViewById(R.id.container);
        setupViewPager(mViewPager);
        // The current item is set before setupWithViewPager, so the TabLayout selects the matching
        // tab when it is linked.
        mViewPager.setCurrentItem(selectedTab);

        tabLayout=view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(mViewPager);

        tabLayout.addOnTabSelectedListener(onTabSelectedListener(mViewPager));
        // Must follow setupWithViewPager, because the tabs that getTabAt returns are only created
        // by that link; before it getTabAt(1) would be null.
        customizeTabs();
    }

    private void customizeTabs(){
        // Only one instance of each styled view exists, and the tab listener moves these same two
        // views between the tabs on every switch.
        selectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_selected_tab, null);
        notSelectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_not_selected_tab, null);
        // Example: selectedTab 1 gives tab 0 the not-selected view and tab 1 the selected one,
        // matching the page set by setCurrentItem.
        if (selectedTab == 0) {
            tabLayout.getTabAt(0).setCustomView(selectedTabView);
            tabLayout.getTabAt(1).setCustomView(notSelectedTabView);
        } else {
            tabLayout.getTabAt(0).setCustomView(notSelectedTabView);
            tabLayout.getTabAt(1).setCustomView(selectedTabView);
        }
    }

    /*Toolbar operations*/
    private void setToolbar(){
        // The cast needs the host to be a DashBoardActivity; the null check below covers a
        // fragment that is not attached.
        activity       = (DashBoardActivity) getActivity();
        Toolbar toolbar=  view.findViewById(R.id.toolbar);
        if (activity!=null)
        {
            activity.setSupportActionBar(toolbar);
            // Only the custom layout is shown, so the default action-bar title is replaced by the
            // title TextView set below.
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customView             = activity.getSupportActionBar().getCustomView();
            TextView title              = customView.findViewById(R.id.title);

            ImageView btnUser=customView.findViewById(R.id.btnUser);
            btnUser.setOnClickListener(v -> {
                // Login state is read at click time, so it reflects a login made after this screen
                // opened.
                if(activity.session.isLoggedIn()){
                    loadFragment(MyProfileFragment.newInstance());
                }
                else{
                    activity.showLoginDialog();
                }
            });

            toolbar.setNavigationOnClickListener(v -> {
                backPressed();
            });
            title.setText("My Dashboard");
            // The drawer stays locked while this screen is shown; backPressed is what unlocks it
            // again.
            activity.setDrawerEnabled(false);
        }
    }

    /**
     * Handles the toolbar back arrow: it unlocks the drawer, asks the activity for item 0 and
     * highlights the first bottom-bar entry so both stay in step.
     */
    private void backPressed(){
        if (activity!=null){
            activity.setDrawerEnabled(true);
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            // add keeps this fragment under the new one, and the back-stack entry lets Back pop
            // the profile and reveal this screen again. The method returns false only for a null
            // fragment.
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment,"fragment_my_dashboard")
                    .addToBackStack("fragment_my_dashboard")
                    .commit();
            return true;
        }
        return false;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages use the child fragment manager, so they belong to this fragment's lifecycle. Their
        // insertion order fixes the positions: 0 for requests, 1 for reviews, as customizeTabs
        // assumes.
        MyDashboardFragment.ViewPagerAdapter adapter = new MyDashboardFragment.ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new YourRequestsTabFragment(), "Your Requests");
        adapter.addFragment(new YourReviewsTabFragment(), "Your Reviews");
        viewPager.setAdapter(adapter);
    }


    /**
     * Keeps the pager on the chosen tab and swaps the styled views; tapping the tab that is
     * already selected does nothing.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener(final ViewPager viewPager){
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                tab.setCustomView(selectedTabView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(notSelectedTabView);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists: index i in both lists describes page i, and getItem hands back the
         * prebuilt instance stored there.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            // Both lists are appended together so that the titles stay aligned with their pages.
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
