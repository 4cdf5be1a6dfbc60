/*
 * Shows notifications in a vertical RecyclerView under the dashboard toolbar, whose navigation
 * icon toggles the side drawer. The list starts empty and nothing here adds items to it. Back and
 * the user icon both navigate away from this screen through the host activity.
 */
package com.app.findurbizness.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.adapter.NotificationListAdapter;
import com.app.findurbizness.bean.NotificationBean;
import com.app.findurbizness.interfaces.DrawerLocker;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment {
    private View view;
    private DashBoardActivity activity;
    private ActionBarDrawerToggle toggle;
    /**
     * The adapter gets this same list, so items must be added to it and the adapter notified
     * before anything appears.
     */
    private ArrayList<NotificationBean> arrayList=new ArrayList<>();
    private RecyclerView recyclerView;
    private NotificationListAdapter adapter;

    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        return fragment;
    }

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_notification, container, false);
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

    /*Toolbar operations*/
    private void setToolbar(){
        // Unlike the tab screens, there is no null check here; this runs from onCreateView and
        // needs an attached DashBoardActivity host.
        activity=(DashBoardActivity) getActivity();
        Toolbar toolbar=view.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activity.getSupportActionBar().setCustomView(R.layout.layout_dashboard_toolbar);
        // This local view shadows the field; the lookups below search the toolbar's custom layout,
        // not the fragment layout.
        View view=activity.getSupportActionBar().getCustomView();
        ImageView btnUser=view.findViewById(R.id.btnUser);
        btnUser.setOnClickListener(v -> {
            // Opens the profile without the login check that the tab screens make.
            loadFragment(MyProfileFragment.newInstance());
        });
        // Binds the drawer to this toolbar's navigation icon; syncState sets the icon to match
        // whether the drawer is open or closed.
        toggle = new ActionBarDrawerToggle(
                getActivity(), activity.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        activity.drawer.addDrawerListener(toggle);
        toggle.syncState();
        ((DrawerLocker) getActivity()).setDrawerEnabled(true);
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the back press as handled after switching the host to its first
        // bottom-bar item.
        backPressed();
        return true;
    }

    /**
     * Leaves the drawer as it is, since this screen keeps it enabled.
     */
    private void backPressed(){
        if (activity!=null){
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            // replace removes this fragment with no back-stack entry, so Back from the profile
            // does not return here.
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    private void initialize(){
        setToolbar();
        recyclerView=view.findViewById(R.id.recyclerView);
        initializeRecyclerView();
    }

    private void initializeRecyclerView(){
        // With no orientation given, LinearLayoutManager lays the items out as a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new NotificationListAdapter(getActivity(),arrayList);
        recyclerView.setAdapter(adapter);
    }
}
