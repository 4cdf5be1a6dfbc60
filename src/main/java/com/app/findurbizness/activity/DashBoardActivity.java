/*
 * Hosts the app's main screen: a bottom bar, a navigation drawer built as an expandable list, and
 * one fragment container that both of them fill. Bottom-bar taps come in through onItemSelect and
 * swap fragments with loadTabFragment, which adds no back-stack entry. Drawer entries mostly use
 * loadFragment, which does push a back-stack entry. Many entries check the shared SessionManager
 * first and show the login dialog for guests. onBackPressed inspects the current fragments to
 * decide among letting a fragment handle back, jumping to the dashboard tab, or default back
 * handling. A one-time business dialog is shown on the first launch.
 */
package com.app.findurbizness.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.DrawerChildBean;
import com.app.findurbizness.bean.DrawerItemBean;
import com.app.findurbizness.bottombar.NiceBottomBar;
import com.app.findurbizness.dialog.BusinessDialogFragment;
import com.app.findurbizness.dialog.LoginDialogFragment;
import com.app.findurbizness.fragment.AddBusinessFragment;
import com.app.findurbizness.fragment.BaseFragment;
import com.app.findurbizness.fragment.BusinessDetailFragment;
import com.app.findurbizness.fragment.BusinessListFragment;
import com.app.findurbizness.fragment.CMSDataFragment;
import com.app.findurbizness.fragment.ChatFragment;
import com.app.findurbizness.fragment.ContactUsFragment;
import com.app.findurbizness.fragment.DashboardFragment;
import com.app.findurbizness.fragment.MembershipFragment;
import com.app.findurbizness.fragment.MyDashboardFragment;
import com.app.findurbizness.fragment.MyServicesFragment;
import com.app.findurbizness.fragment.PaymentCheckoutFragment;
import com.app.findurbizness.fragment.SearchFragment;
import com.app.findurbizness.fragment.SettingFragment;
import com.app.findurbizness.interfaces.DialogButtonClickListner;
import com.app.findurbizness.interfaces.DrawerLocker;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.SessionManager;
import com.app.findurbizness.utility.Utility;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DashBoardActivity extends AppCompatActivity implements NiceBottomBar.BottomBarCallback, NavigationView.OnNavigationItemSelectedListener, DrawerLocker, DialogButtonClickListner {

    /**
     * Flag for the press-back-twice-to-exit flow; displayBackAlert sets it and clears it again
     * 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;
    public SessionManager session;
    public DrawerLayout drawer;
    private Button btnYourBusiness;
    /**
     * Shared search text, public so other classes can read or set it; nothing in this class reads
     * it.
     */
    public String searchText = "";
    private RelativeLayout layoutProgressBar;

    /**
     * Indexes of the drawer groups. They must match the order in which
     * initializeDrawerExpandableListView adds its groups: Dashboard 0, Services 1, Requests 2,
     * Membership 3, FAQ 4, About 5, Rate 6, Other 7. Reordering the groups without updating these
     * sends clicks to the wrong screens. GROUP_LOGOUT_POSITION (8) has no matching group.
     */
    public int GROUP_DASHBOARD_POSITION = 0;
    public int GROUP_MY_SERVICES_POSITION = 1;
    public int GROUP_SERVICE_REQUEST_POSITION = 2;
    public int GROUP_MEMBERSHIP_POSITION = 3;
    public int GROUP_FAQ_POSITION = 4;
    public int GROUP_ABOUT_US_POSITION = 5;
    public int GROUP_RATE_POSITION = 6;
    public int GROUP_OTHERS_POSITION = 7;
    public int GROUP_LOGOUT_POSITION = 8;

    //NiceBottomBar variable
    public NiceBottomBar bottomBar;
    public View divider;
    /**
     * Last bottom-bar tab that actually opened, used to restore the highlight when a guest taps
     * the chat tab. It starts at 0 (dashboard).
     */
    private int previousBottomBarSelectedItem = 0;

    /**
     * Holds the most recent DashboardFragment created in onItemSelect(0) so onActivityResult can
     * forward results to it.
     */
    private DashboardFragment dashboardFragment;
    private ChatFragment chatFragment;

    /**
     * Tag shared by showCustomDialog and the dialog button callbacks, so those callbacks dismiss
     * that exact dialog.
     */
    private static final String FRAGMENT_BUSINESS = "business_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        initialize();
        showCustomDialog();
    }

    // Initializing all variable and method
    private void initialize() {
        drawer = findViewById(R.id.drawer_layout);
        bottomBar = findViewById(R.id.bottomBar);
        divider = findViewById(R.id.divider);
        // Highlights and loads the dashboard tab straight away. onItemSelect(0) does not read
        // session, so it can run before session is assigned a few lines below.
        bottomBar.setActiveItem(0);
        onItemSelect(0);

        btnYourBusiness = findViewById(R.id.btnYourBusiness);

        btnYourBusiness.setOnClickListener(view -> {
            // session is read when the button is clicked, not here, so it has been assigned by
            // then.
            if (session.isLoggedIn()) {
                loadFragment(AddBusinessFragment.newInstance("", true), "fragment_add_business");
                drawer.closeDrawer(GravityCompat.START);
            } else {
                showLoginDialog();
            }
        });

        bottomBar.setBottomBarCallback(this);
        session = new SessionManager(this);
        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);// register event in class

        initializeDrawerExpandableListView();//Initializing DrawerExpandableListView

    }

    /**
     * Walks the attached fragments in FragmentManager order. The first BaseFragment it meets gets
     * the back press and ends the loop; its return value says whether it consumed the event. A
     * business list, business detail or checkout fragment ends the loop with both flags false, so
     * default back handling runs. Search, chat, settings, membership, my-services and my-dashboard
     * fragments set isHomeScreenCall instead. For example, with only a SearchFragment shown, back
     * selects tab 0 and loads the dashboard rather than leaving the activity. Flags set in earlier
     * passes carry over to later fragments.
     */
    @Override
    public void onBackPressed() {
        boolean isBackStackRemoved = false;
        boolean isHomeScreenCall = false;

        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        AppDebugLog.print("Total fragments : "+fragmentList.size());
        for (Object fragment : fragmentList) {
            AppDebugLog.print("fragment in for loop : "+fragment);
            SearchFragment searchFragment = null;
            ChatFragment chatFragment = null;
            SettingFragment settingFragment = null;

            if (fragment instanceof BaseFragment) {
                isBackStackRemoved = ((BaseFragment) fragment).onBackPressed();
                break;
            } else if (fragment instanceof BusinessListFragment || fragment instanceof BusinessDetailFragment || fragment instanceof PaymentCheckoutFragment) {
                isHomeScreenCall = false;
                isBackStackRemoved = false;
                break;
            }

            if (fragment instanceof SearchFragment) {
                searchFragment = (SearchFragment) fragment;
            }

            if (fragment instanceof ChatFragment) {
                chatFragment = (ChatFragment) fragment;
            }

            if (fragment instanceof SettingFragment) {
                settingFragment = (SettingFragment) fragment;
            }

            if (fragment instanceof DashboardFragment) {
                setDrawerEnabled(true);
            }

            if (fragment instanceof MembershipFragment || fragment instanceof MyServicesFragment || fragment instanceof MyDashboardFragment) {
                isHomeScreenCall = true;
            }

            if (searchFragment != null) {
                setDrawerEnabled(true);
                isHomeScreenCall = true;
            }

            if (chatFragment != null) {
                setDrawerEnabled(true);
                isHomeScreenCall = true;
            }

            if (settingFragment != null) {
                setDrawerEnabled(true);
                isHomeScreenCall = true;
            }
        }

        // Default back runs only when no BaseFragment consumed the press and no home-screen
        // fragment was found. Because tab fragments add no back-stack entry, this can close the
        // activity.
        if (!isBackStackRemoved) {
            if (isHomeScreenCall) {
                bottomBar.setActiveItem(0);
                onItemSelect(0);
                setDrawerEnabled(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    // Show Back Alert or exit app
    private void displayBackAlert() {
        // A second call within the 2000 ms window sends the home intent, finishes the activity and
        // exits the process. Otherwise it sets the flag, shows a toast and posts a reset on a
        // Handler.
        if (doubleBackToExitPressedOnce) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
            finish();
            System.exit(0);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(getApplicationContext(), "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    /**
     * Adapter for the drawer: each DrawerItemBean is a group and its item_child list holds the
     * child rows. Group and child ids are just their positions, which is why hasStableIds returns
     * false.
     */
    public class ExpandListAdapter extends BaseExpandableListAdapter {
        private Context _context;
        private List<DrawerItemBean> listData;

        private ExpandListAdapter(Context context, List<DrawerItemBean> listData) {
            this._context = context;
            this.listData = listData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            return this.listData.get(groupPosition).getItem_child().get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Inflates a child row only when there is no recycled view to reuse, then rebinds the
            // label on every call.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.cell_child_drawer, null);
            }

            TextView txtListChild = convertView
                    .findViewById(R.id.lblListchild);

            txtListChild.setText(listData.get(groupPosition).getItem_child().get(childPosition).getName());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.listData.get(groupPosition).getItem_child().size();
        }


        @Override
        public Object getGroup(int groupPosition) {
            return listData.get(groupPosition);
        }


        @Override
        public int getGroupCount() {
            return listData.size();
        }


        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows are recycled too, so every visual property below is set on every call;
            // otherwise a reused row would keep the previous group's icon or divider.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.cell_group_drawer, null);
            }

            DrawerItemBean headerTitle = listData.get(groupPosition);

            TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
            View divider = convertView.findViewById(R.id.divider);
            lblListHeader.setText(headerTitle.getName());

            ImageView img = convertView.findViewById(R.id.img_drawer_indicater);
            // Only groups that have children show the expand indicator. Groups with no children
            // act as plain links handled by the group click listener.
            if (headerTitle.getItem_child().size() == 0) {
                img.setVisibility(View.GONE);
            } else {
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.ic_drawer_add);
            }

            ImageView imgList = convertView.findViewById(R.id.img_drawer_list);
            imgList.setImageResource(headerTitle.getImage());

            // The divider is reset to hidden and then shown only under the Membership and FAQ
            // groups, splitting the menu into sections.
            divider.setVisibility(View.GONE);
            if (groupPosition == GROUP_MEMBERSHIP_POSITION || groupPosition == GROUP_FAQ_POSITION) {
                divider.setVisibility(View.VISIBLE);
            }

            // The indicator switches between minus and add to match the expanded state. When
            // Membership is expanded its divider is hidden, so the line does not appear between
            // the header and its children.
            if (isExpanded) {//If group is expanded then change the icon
                img.setImageResource(R.drawable.ic_drawer_minus);
                if (groupPosition == GROUP_MEMBERSHIP_POSITION) {
                    divider.setVisibility(View.GONE);
                }
            } else {
                img.setImageResource(R.drawable.ic_drawer_add);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    // Initializing our Expandable Drawer Menu
    private void initializeDrawerExpandableListView() {
        // Builds the eight groups in the fixed order that the GROUP_*_POSITION fields rely on.
        // Children come from string arrays, and Service Requests, FAQ, About Us and Rate & Review
        // get empty child lists.
        ExpandableListView expListView = findViewById(R.id.left_drawer); // Drawer List view
        List<DrawerItemBean> listGroup = new ArrayList<>();
        List<DrawerChildBean> listChild;

        listChild = new ArrayList<>();
        String[] arrayMyDashboard = getResources().getStringArray(R.array.my_dashboard_options);
        for (String s : arrayMyDashboard) {
            listChild.add(new DrawerChildBean(s));
        }
        DrawerItemBean groupItem = new DrawerItemBean("My Dashboard", R.drawable.ic_drawer_my_dashboard, listChild);
        listGroup.add(groupItem);

        listChild = new ArrayList<>();
        String[] arrayMyServices = getResources().getStringArray(R.array.my_service_options);
        for (String s : arrayMyServices) {
            listChild.add(new DrawerChildBean(s));
        }
        groupItem = new DrawerItemBean("My Services", R.drawable.ic_drawer_my_service, listChild);
        listGroup.add(groupItem);


        listChild = new ArrayList<>();
        groupItem = new DrawerItemBean("Service Requests", R.drawable.ic_drawer_service_requests, listChild);
        listGroup.add(groupItem);

        listChild = new ArrayList<>();
        String[] arrayMembership = getResources().getStringArray(R.array.membership_options);
        for (String s : arrayMembership) {
            listChild.add(new DrawerChildBean(s));
        }
        groupItem = new DrawerItemBean("Membership", R.drawable.ic_drawer_membership, listChild);
        listGroup.add(groupItem);

        listChild = new ArrayList<>();
        groupItem = new DrawerItemBean("FAQ", R.drawable.ic_drawer_faq, listChild);
        listGroup.add(groupItem);

        listChild = new ArrayList<>();
        groupItem = new DrawerItemBean("About Us", R.drawable.ic_drawer_about_us, listChild);
        listGroup.add(groupItem);

        listChild = new ArrayList<>();
        groupItem = new DrawerItemBean("Rate & Review", R.drawable.ic_drawer_rate_review, listChild);
        listGroup.add(groupItem);

        listChild = new ArrayList<>();

        // The Other group's children come from a different array depending on login state. The
        // list is built only once, from initialize, so it shows the login state at that moment,
        // and the child indexes handled below map to whatever that array holds at those positions.
        String[] optionsArray = null;
        if (session.isLoggedIn()) {
            optionsArray = getResources().getStringArray(R.array.other_options);
        } else {
            optionsArray = getResources().getStringArray(R.array.other_options_without_login);
        }

        for (String s : optionsArray) {
            listChild.add(new DrawerChildBean(s));
        }

        groupItem = new DrawerItemBean("Other", R.drawable.ic_drawer_others, listChild);
        listGroup.add(groupItem);

        ExpandListAdapter expListAdapter = new ExpandListAdapter(getApplicationContext(), listGroup);
        expListView.setAdapter(expListAdapter);

        // Handles groups that act as direct links. Service Requests highlights bottom-bar item 2
        // and loads the chat fragment as a tab with no back-stack entry; guests get the login
        // dialog instead.
        expListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            if (groupPosition == GROUP_SERVICE_REQUEST_POSITION) {
                drawer.closeDrawer(GravityCompat.START);
                if (session.isLoggedIn()) {
                    bottomBar.setActiveItem(2);
                    loadTabFragment(ChatFragment.newInstance(2), "fragment_chat");
                } else {
                    showLoginDialog();
                }
            } else if (groupPosition == GROUP_FAQ_POSITION) {
                drawer.closeDrawer(GravityCompat.START);
                loadFragment(CMSDataFragment.newInstance("FAQ page"), "fragment_cms");
            } else if (groupPosition == GROUP_ABOUT_US_POSITION) {
                drawer.closeDrawer(GravityCompat.START);
                loadFragment(CMSDataFragment.newInstance("About Us"), "fragment_contactus");
            } else if (groupPosition == GROUP_RATE_POSITION) {
                drawer.closeDrawer(GravityCompat.START);

                Utility.openAppOnPlayStore(DashBoardActivity.this);
            }
            // Returning false lets ExpandableListView do its normal expand and collapse on the
            // group.
            return false;
        });

        // Each branch matches a (group, child) pair. For example, group 1 child 0 loads
        // MyServicesFragment.newInstance(0) and group 1 child 1 loads newInstance(1). Account
        // screens check the login state first, while the Privacy, Terms and Contact entries open
        // for everyone.
        expListView.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, id) -> {
            if (groupPosition == GROUP_DASHBOARD_POSITION && childPosition == 0) {
                drawer.closeDrawer(GravityCompat.START);
                if (session.isLoggedIn()) {
                    loadFragment(MyDashboardFragment.newInstance(0), "fragment_my_dashboard");
                } else {
                    showLoginDialog();
                }
            } else if (groupPosition == GROUP_DASHBOARD_POSITION && childPosition == 1) {
                drawer.closeDrawer(GravityCompat.START);
                if (session.isLoggedIn()) {
                    loadFragment(MyDashboardFragment.newInstance(1), "fragment_my_dashboard");
                } else {
                    showLoginDialog();
                }
            } else if (groupPosition == GROUP_MY_SERVICES_POSITION && childPosition == 0) {
                drawer.closeDrawer(GravityCompat.START);
                if (session.isLoggedIn()) {
                    loadFragment(MyServicesFragment.newInstance(0), "fragment_my_services");
                } else {
                    showLoginDialog();
                }
            } else if (groupPosition == GROUP_MY_SERVICES_POSITION && childPosition == 1) {
                drawer.closeDrawer(GravityCompat.START);
                if (session.isLoggedIn()) {
                    loadFragment(MyServicesFragment.newInstance(1), "fragment_my_services");
                } else {
                    showLoginDialog();
                }
            } else if (groupPosition == GROUP_MEMBERSHIP_POSITION && childPosition == 0) {
                drawer.closeDrawer(GravityCompat.START);
                if (session.isLoggedIn()) {
                    loadFragment(MembershipFragment.newInstance(0), "fragment_membership");
                } else {
                    showLoginDialog();
                }
            } else if (groupPosition == GROUP_MEMBERSHIP_POSITION && childPosition == 1) {
                drawer.closeDrawer(GravityCompat.START);
                if (session.isLoggedIn()) {
                    loadFragment(MembershipFragment.newInstance(1), "fragment_membership");
                } else {
                    showLoginDialog();
                }
            } else if (groupPosition == GROUP_OTHERS_POSITION && childPosition == 0) {
                drawer.closeDrawer(GravityCompat.START);
                loadFragment(CMSDataFragment.newInstance("Privacy Policy"), "fragment_cms");
            } else if (groupPosition == GROUP_OTHERS_POSITION && childPosition == 1) {
                drawer.closeDrawer(GravityCompat.START);
                loadFragment(CMSDataFragment.newInstance("Terms and Conditions"), "fragment_cms");
            } else if (groupPosition == GROUP_OTHERS_POSITION && childPosition == 2) {
                drawer.closeDrawer(GravityCompat.START);
                loadFragment(new ContactUsFragment(), "fragment_contactus");
            } else if (groupPosition == GROUP_OTHERS_POSITION && childPosition == 3) {
                drawer.closeDrawer(GravityCompat.START);
                // Logout runs only from the confirm dialog's positive button. A null negative
                // listener means "No" just closes the dialog.
                Utility.showConfirmationAlert(this,
                        "Message",
                        "Are you sure you want to logout from application?",
                        "Yes",
                        "No", (dialogInterface, i) -> {
                            session.logoutUser();
                        }, null);
            }
            return false;
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Returning false leaves the NavigationView item unselected. Drawer navigation goes
        // through the expandable list listeners instead.
        return false;
    }

    // Show LoginDialog if user is not loggedIn.
    public void showLoginDialog() {
        // Creates a new dialog instance on each call and shows it under the "dialog_login" tag.
        LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
        loginDialogFragment.show(getSupportFragmentManager(), "dialog_login");
    }


    // Lock the drawer closed or unlock it
    public void setDrawerEnabled(boolean enabled) {
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks opening it by swipe. Unlocked
        // restores normal behaviour.
        int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED :
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        drawer.setDrawerLockMode(lockMode);
    }


    // Replace fragment dynamically
    private void loadFragment(Fragment fragment, String tag) {
        // Replaces the container's content and records the transaction on the back stack under the
        // same tag, so the default back press pops back to the previous screen. A null fragment is
        // ignored.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.fragment_container, fragment, tag).addToBackStack(tag).commit();
        }
    }

    // Load Tab fragment
    private void loadTabFragment(Fragment fragment, String tag) {
        // Same replace as loadFragment but with no back-stack entry, so switching tabs never
        // builds up history. onBackPressed handles returning to the dashboard tab instead.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();
        }
    }

    @Override
    public void positiveButtonWithParamsClicked(String productCode, Map<String, String> params) {

    }

    /**
     * The first-launch flag is cleared before the dialog is shown, so the business dialog appears
     * at most once per install as long as the session keeps that value.
     */
    private void showCustomDialog() {
        if (session.isFirstTimeLaunch()) {
            session.setFirstTimeLaunch(false);

            BusinessDialogFragment businessDialogFragment = BusinessDialogFragment.newInstance(R.layout.dialog_bussiness);
            businessDialogFragment.show(getSupportFragmentManager(), FRAGMENT_BUSINESS);
        }
    }

    @Override
    public void negativeButtonClicked() {
        Utility.dismisDialogFragment(getSupportFragmentManager(), FRAGMENT_BUSINESS);
    }

    @Override
    public void positiveButtonClicked() {
        Utility.dismisDialogFragment(getSupportFragmentManager(), FRAGMENT_BUSINESS);
    }

    /**
     * Each tap unlocks the drawer, then replaces the container with a new fragment for the tab.
     * Tabs 0, 1 and 3 record themselves in previousBottomBarSelectedItem.
     */
    @Override
    public void onItemSelect(int position) {
        setDrawerEnabled(true);
        switch (position) {
            case 0:
                dashboardFragment = new DashboardFragment();
                loadTabFragment(dashboardFragment, "fragment_dashboard");
                previousBottomBarSelectedItem = position;
                break;
            case 1:
                loadTabFragment(new SearchFragment(), "fragment_search");
                previousBottomBarSelectedItem = position;
                break;
            case 2:
                if (session.isLoggedIn()) {
                    loadTabFragment(new ChatFragment(), "fragment_chat");
                } else {
                    // A guest tapping chat gets the highlight moved back to the last opened tab
                    // and sees the login dialog. For example, from Search (1) the bar returns to
                    // 1. Chat never updates the stored tab.
                    bottomBar.setActiveItem(previousBottomBarSelectedItem);
                    showLoginDialog();
                }
                break;
            case 3:
                loadTabFragment(new SettingFragment(), "fragment_settings");
                previousBottomBarSelectedItem = position;
                break;
        }
    }

    @Override
    public void onItemReselect(int position) {

    }

    /**
     * Only a location-settings result with RESULT_OK is forwarded, and only to the
     * DashboardFragment last created by onItemSelect(0). Every other result, including that
     * request with a non-OK code, goes to the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DashboardFragment.REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            if (dashboardFragment != null) {
                dashboardFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
