/*
 * Shows the Membership screen: a toolbar with back and profile buttons, and a two-tab pager
 * holding the upgrade-plan and current-plan tabs. The pager, the tab link and the tab styling are
 * set up 120 ms after the view is made, on a Handler that onDestroyView clears. The starting tab
 * comes from the selectedTab argument. customizeTabs and the tab listener then move two shared
 * custom views, one styled as selected and one not, between the tabs as the selection changes.
 */
package com.app.findurbizness.fragment;

import android.os.Bundle;
import android.os.Handler;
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

public class MembershipFragment extends Fragment {

    private View view;
    private SessionManager session;
    private DashBoardActivity activity;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private RelativeLayout searchBox;
    /**
     * Index of the first tab shown, read from the arguments. customizeTabs only tests for 0, so
     * any other value styles tab 1 as selected.
     */
    private int selectedTab = 0;
    /**
     * There is one view of each kind, shared by both tabs. The listener hands the selected view to
     * the newly chosen tab and the plain view to the one left.
     */
    private TextView selectedTabView;
    private TextView notSelectedTabView;
    /**
     * Bound to the looper of the thread that creates the fragment, which is where the delayed
     * setup runs.
     */
    private final Handler handler = new Handler();

    public static MembershipFragment newInstance(int tab) {
        MembershipFragment fragment = new MembershipFragment();
        Bundle bundle = new Bundle();
        // Read back in the delayed block of initialize. A fragment made without arguments opens on
        // tab 0.
        bundle.putInt("selectedTab", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_membership, container, false);
        initialize();
        return view;
    }

    /**
     * initialize objects and variables
     */
    private void initialize() {
        setToolbar();

        session = new SessionManager(getActivity());
        mViewPager = view.findViewById(R.id.container);
        tabLayout = view.findViewById(R.id.tabLayout);

        searchBox = view.findViewById(R.id.searchBox);
        searchBox.setVisibility(View.GONE);

        // Pager setup waits 120 ms after inflation instead of running inside onCreateView.
        handler.postDelayed(() -> {
            setupViewPager(mViewPager);

            if (getArguments() != null)
                selectedTab = getArguments().getInt("selectedTab");

            // The current item is set before setupWithViewPager, so the TabLayout selects that
            // page's tab when it links.
            mViewPager.setCurrentItem(selectedTab);
            tabLayout.setupWithViewPager(mViewPager);

            // The listener is added after the link, so the first selection made by
            // setupWithViewPager does not reach it. customizeTabs styles the starting tab instead.
            tabLayout.addOnTabSelectedListener(onTabSelectedListener(mViewPager));
            customizeTabs();
        }, 120);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view left within the 120 ms gets no pager setup; a view made again posts its own.
        handler.removeCallbacksAndMessages(null);
    }

    private void customizeTabs() {
        // Inflated without a parent, so the root layout params of these layouts are not applied.
        selectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_selected_tab, null);
        notSelectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_not_selected_tab, null);

        if (selectedTab == 0) {
            // Tabs 0 and 1 exist only once the two-page adapter is linked, which is why this runs
            // last in the delayed block.
            tabLayout.getTabAt(0).setCustomView(selectedTabView);
            tabLayout.getTabAt(1).setCustomView(notSelectedTabView);
        } else {
            tabLayout.getTabAt(0).setCustomView(notSelectedTabView);
            tabLayout.getTabAt(1).setCustomView(selectedTabView);
        }
    }

    private void setToolbar() {
        // The cast throws if the host is another activity type. A null activity skips all toolbar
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

            // Opens the profile when signed in; otherwise asks the host for its login dialog.
            btnUser.setOnClickListener(v -> {
                if (activity.session.isLoggedIn())
                    loadFragment(MyProfileFragment.newInstance());
                else
                    activity.showLoginDialog();
            });

            toolbar.setNavigationOnClickListener(v -> backPressed());

            title.setText("Membership");
            // The side drawer is turned off while this screen shows; backPressed turns it on
            // again.
            activity.setDrawerEnabled(false);
        }
    }

    private void backPressed() {
        if (activity != null) {
            activity.setDrawerEnabled(true);
            // Back does not pop a back stack. It switches the host to item 0 and selects that item
            // in the bottom bar.
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    private boolean loadFragment(Fragment fragment) {

        if (fragment != null) {
            // Adds the fragment over this one with a named back-stack entry, so back returns to
            // Membership. Returns false only for a null fragment.
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_membership")
                    .addToBackStack("fragment_membership")
                    .commit();

            return true;
        }

        return false;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the tab fragments to this fragment rather than to the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Insertion order fixes the positions: 0 is upgrade and 1 is current, matching the
        // selectedTab values.
        adapter.addFragment(new UpgradePlanTabFragment(), "Upgrade Plan");
        adapter.addFragment(new CurrentPlanTabFragment(), "Current Plan");
        viewPager.setAdapter(adapter);
    }

    /**
     * Pages are created once in setupViewPager and returned by position. The titles become the tab
     * labels when setupWithViewPager links the pager.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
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
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener(final ViewPager viewPager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Moves the shared selected view onto the new tab. onTabUnselected gives the old
                // tab the plain view.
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
}
