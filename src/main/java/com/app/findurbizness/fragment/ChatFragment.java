/*
 * Hosts three list pages, chat, inquiries sent and leads, in a ViewPager joined to a TabLayout.
 * initialize builds the toolbar, fills the pager through a child-fragment adapter, opens the page
 * given by the "selectedTab" argument and links the tabs to the pager. Three inflated TextViews
 * serve as tab labels; customizeTabs gives the selected-style one to the current tab and the other
 * two to the rest. The tab listener reruns it and calls tabChanged on the page just chosen. The
 * drawer toggle made in setToolbar is removed again in onDestroyView.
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
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.interfaces.DrawerLocker;
import com.app.findurbizness.utility.SessionManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends Fragment {

    private View view;
    private DashBoardActivity activity;
    private SessionManager session;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * One selected-style label and two unselected ones; customizeTabs moves them among the three
     * tabs instead of styling each tab's own view.
     */
    private TextView selectedTabView, notSelectedTabView, notSelectedTabView1;
    private ChatTabFragment chatTabFragment;
    private InquiryISentTabFragment inquiryISentTabFragment;
    private LeadsTabFragment leadsTabFragment;
    private ActionBarDrawerToggle actionBarDrawerToggle;

    /**
     * Index of the current page, 0 to 2; it stays 0 when no argument is given and is updated by
     * the tab listener before customizeTabs reads it.
     */
    private int selectedTab = 0;

    public static ChatFragment newInstance(int selectedTab) {
        ChatFragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("selectedTab", selectedTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        setToolbar();
        session = new SessionManager(getActivity());
        mViewPager = view.findViewById(R.id.container);
        // The adapter must be set before setupWithViewPager, which builds one tab per page from
        // the adapter's titles; customizeTabs needs those three tabs to exist.
        setupViewPager(mViewPager);

        // getInt yields 0 when the key is missing, so the first page is the default.
        if (getArguments() != null)
            selectedTab = getArguments().getInt("selectedTab");

        RelativeLayout searchView = view.findViewById(R.id.searchBox);
        searchView.setVisibility(View.GONE);
        // The page is chosen before the tabs are linked, so setupWithViewPager selects the
        // matching tab.
        mViewPager.setCurrentItem(selectedTab);
        // A limit of 3 keeps every one of the three pages alive once created, so switching tabs
        // does not rebuild their lists.
        mViewPager.setOffscreenPageLimit(3);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(mViewPager);
        // The listener is added after setupWithViewPager, so the selection made during setup does
        // not reach it; customizeTabs below styles the first layout instead.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener(mViewPager));
        // Inflated with no parent, since TabLayout becomes the parent when each view is set as a
        // tab's custom view.
        selectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_selected_tab, null);
        notSelectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_not_selected_tab, null);
        notSelectedTabView1 = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_not_selected_tab, null);
        customizeTabs();
    }

    /**
     * For example with selectedTab 2, tab 0 gets notSelectedTabView, tab 1 notSelectedTabView1 and
     * tab 2 selectedTabView. Any other value leaves the tabs as they are.
     */
    private void customizeTabs() {
        if (selectedTab == 0) {
            tabLayout.getTabAt(0).setCustomView(selectedTabView);
            tabLayout.getTabAt(1).setCustomView(notSelectedTabView);
            tabLayout.getTabAt(2).setCustomView(notSelectedTabView1);
        } else if (selectedTab == 1) {
            tabLayout.getTabAt(0).setCustomView(notSelectedTabView);
            tabLayout.getTabAt(1).setCustomView(selectedTabView);
            tabLayout.getTabAt(2).setCustomView(notSelectedTabView1);
        } else if (selectedTab == 2) {
            tabLayout.getTabAt(0).setCustomView(notSelectedTabView);
            tabLayout.getTabAt(1).setCustomView(notSelectedTabView1);
            tabLayout.getTabAt(2).setCustomView(selectedTabView);
        }
    }

    private void setToolbar() {
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            View customView = activity.getSupportActionBar().getCustomView();
            TextView toolBarTitle = customView.findViewById(R.id.title);
            ImageView btnUser = customView.findViewById(R.id.btnUser);
            btnUser.setOnClickListener(v -> {
                if (activity.session.isLoggedIn())
                    loadFragment(MyProfileFragment.newInstance());
                else
                    activity.showLoginDialog();
            });
            toolBarTitle.setText("Chat");
            actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(),
                    activity.drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            activity.drawer.addDrawerListener(actionBarDrawerToggle);
            actionBarDrawerToggle.syncState();
            // Unlike the CMS page, the up indicator is replaced with the drawer-menu icon after
            // the toggle is synced.
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer_menu);
            ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The toggle added to the activity's drawer in setToolbar goes with this view.
        if (actionBarDrawerToggle != null)
            activity.drawer.removeDrawerListener(actionBarDrawerToggle);
    }

    private void backPressed() {
        if (activity != null) {
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    /**
     * The profile page is added on top of this fragment with a back-stack entry, so Back returns
     * here.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_chat")
                    .addToBackStack("fragment_chat").commit();
            return true;
        }
        return false;
    }

    private void setupViewPager(ViewPager viewPager) {
        chatTabFragment = new ChatTabFragment();
        inquiryISentTabFragment = new InquiryISentTabFragment();
        leadsTabFragment = new LeadsTabFragment();

        // The child fragment manager is used because the pages live inside this fragment's view.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of addFragment calls fixes the page positions 0, 1 and 2 that customizeTabs
        // and the listener's switch assume.
        adapter.addFragment(chatTabFragment, "Chat");
        adapter.addFragment(inquiryISentTabFragment, "Inquiry I Sent");
        adapter.addFragment(leadsTabFragment, "Leads");
        viewPager.setAdapter(adapter);
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener(final ViewPager viewPager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Recorded before customizeTabs, which reads it to pick the selected label.
                selectedTab = tab.getPosition();
                customizeTabs();
                // The three page fields are those made in setupViewPager; each page learns of its
                // selection only through this call.
                switch (tab.getPosition()) {
                    case 0:
                        chatTabFragment.tabChanged();
                        break;
                    case 1:
                        inquiryISentTabFragment.tabChanged();
                        break;
                    case 2:
                        leadsTabFragment.tabChanged();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }

    /**
     * Keeps two parallel lists, filled together by addFragment, so index i gives both the page and
     * its tab title.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance given to addFragment rather than making a new one; a position
            // at or beyond getCount throws.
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
}
