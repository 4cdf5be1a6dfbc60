/*
 * Shows a two-tab services screen whose pages (listed, then used) sit in a ViewPager linked to a
 * TabLayout, with a floating button that opens AddBusinessFragment. onCreateView inflates the
 * layout and then runs initialize. initialize sets the toolbar, builds the pager, moves it to the
 * tab given to newInstance, links the tabs and styles them. The button is visible only while the
 * first tab is current, both at start in customizeTabs and on each switch in the tab listener. The
 * toolbar locks the host drawer, and its back arrow unlocks it and returns to the first bottom-bar
 * item.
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
import com.app.findurbizness.interfaces.DrawerLocker;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyServicesFragment extends Fragment {

    private View view;
    private DashBoardActivity activity;
    private SessionManager session;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    /**
     * Starting tab index; 0 shows the listed-services tab and the add button, and any other value
     * shows the second tab with the button hidden.
     */
    private int selectedTab=0;
    private FloatingActionButton fabAddService;
    private TextView selectedTabView;
    private TextView notSelectedTabView;

    public MyServicesFragment() {
        // Required empty public constructor
    }

    /**
     * The starting tab goes into the arguments Bundle so it is still there when the framework
     * recreates the fragment.
     */
    public static MyServicesFragment newInstance(int selectedTab){
        MyServicesFragment fragment = new MyServicesFragment();
        Bundle args = new Bundle();
        args.putInt("selectedTab",selectedTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_services, container, false);
        // Must run after the assignment above, because initialize and setToolbar find all views
        // through the view field.
        initialize();
        return view;
    }

    private void initialize(){
        setToolbar();
        session=new SessionManager(getActivity());
        mViewPager=view.findViewById(R.id.container);
        fabAddService=view.findViewById(R.id.fabAddService);
        setupViewPager(mViewPager);
        if(getArguments()!=null){
            selectedTab = getArguments().getInt("selectedTab");
        }
        RelativeLayout searchBox=view.findViewById(R.id.searchBox);
        searchBox.setVisibility(View.GONE);
        // Set before setupWithViewPager, so the TabLayout selects the matching tab when it is
        // linked.
        mViewPager.setCurrentItem(selectedTab);

        // Shown here unconditionally; customizeTabs hides it again when the screen opens on the
        // second tab.
        fabAddService.show();

        fabAddService.setOnClickListener(v -> {
            // add with a back-stack entry keeps this screen underneath, so Back from the add
            // screen returns here.
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new AddBusinessFragment(),"user/add_update_business")
                    .addToBackStack("user/add_update_business")
                    .commit();
        });

        tabLayout=view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.addOnTabSelectedListener(onTabSelectedListener(mViewPager));
        // Must follow setupWithViewPager; getTabAt only returns tabs once the pager is linked.
        customizeTabs();
    }

    private void customizeTabs(){
        // One shared instance of each styled view; the listener moves these same two views between
        // the tabs.
        selectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_selected_tab, null);
        notSelectedTabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_not_selected_tab, null);
        // Example: selectedTab 1 hides the button and gives tab 1 the selected view, matching the
        // page set earlier.
        if (selectedTab == 0) {
            fabAddService.show();
            tabLayout.getTabAt(0).setCustomView(selectedTabView);
            tabLayout.getTabAt(1).setCustomView(notSelectedTabView);
        } else {
            fabAddService.hide();
            tabLayout.getTabAt(0).setCustomView(notSelectedTabView);
            tabLayout.getTabAt(1).setCustomView(selectedTabView);
        }
    }
    /*Toolbar operations*/
    private void setToolbar(){
        // The cast needs a DashBoardActivity host; the null check covers a fragment that is not
        // attached.
        activity       = (DashBoardActivity) getActivity();
        Toolbar toolbar=  view.findViewById(R.id.toolbar);
        if (activity!=null)
        {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            View customView             = activity.getSupportActionBar().getCustomView();
            TextView title              = customView.findViewById(R.id.title);

            ImageView btnUser=customView.findViewById(R.id.btnUser);
            btnUser.setOnClickListener(v -> {
                // Login state is checked at click time, not when the toolbar is built.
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
            // The drawer is locked here through the DrawerLocker interface, and backPressed
            // unlocks it through the activity.
            title.setText("My Services");
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Back arrow handler: it unlocks the drawer and moves both the activity and its bottom bar to
     * item 0.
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
            // add keeps this fragment beneath the profile, and the back-stack entry lets Back
            // return here; the method returns false only for a null fragment.
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment,"fragment_my_services")
                    .addToBackStack("fragment_my_services")
                    .commit();
            return true;
        }
        return false;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Child fragment manager ties the pages to this fragment. Insertion order sets position 0
        // to listed services and 1 to used services, and the button logic depends on that order.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new ListedServicesTabFragment(), "Listed Services");
        adapter.addFragment(new UsedServicesTabFragment(), "Used Services");
        viewPager.setAdapter(adapter);
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists indexed by page position; addFragment appends to both so the titles stay
         * aligned.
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
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener(final ViewPager viewPager){
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                AppDebugLog.print("selected tab : "+tab.getPosition());
                // Position 1 is the used-services page, where adding a business is not offered, so
                // the button hides there and shows for position 0.
                if(tab.getPosition()==1){
                    fabAddService.hide();
                }else
                    fabAddService.show();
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
