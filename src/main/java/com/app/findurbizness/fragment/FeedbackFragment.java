/*
 * Shows a feedback screen on which five smiley buttons work as a single-choice toggle group, and
 * the feedback text box is visible only while one of them is selected. onCreateView inflates the
 * layout and then runs initialize, which sets up the toolbar from the inflated view and points
 * every smiley's click at onClick. The toolbar setup stores the hosting DashBoardActivity in a
 * field. Both back paths, the toolbar arrow and onBackPressed, use that field to switch the
 * dashboard back to its first item.
 */
package com.app.findurbizness.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.interfaces.DrawerLocker;
import com.app.findurbizness.utility.AppDebugLog;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only in setToolbar; if the fragment has no DashBoardActivity host it stays null and
     * backPressed does nothing.
     */
    private DashBoardActivity activity;
    /**
     * Root of the inflated layout that the lookups in initialize and setToolbar search, so it must
     * be assigned before either runs.
     */
    private View view;
    private EditText txtFeedback;

    private ImageButton btnSmiley1, btnSmiley2, btnSmiley3, btnSmiley4, btnSmiley5;

    public FeedbackFragment() {
    }

    public static FeedbackFragment newInstance() {
        FeedbackFragment fragment = new FeedbackFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_feedback, container, false);

        // Must follow the inflate, because initialize and setToolbar read the view field.
        initialize();

        return view;
    }

    private void setToolbar()
    {
        activity = ((DashBoardActivity) getActivity());

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            // for setting custom view in actionbar
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            // This local shadows the view field, so the lookups below search the action bar's
            // custom layout, not the fragment root.
            View view = activity.getSupportActionBar().getCustomView();
            ImageView btnBack = view.findViewById(R.id.btnBack);
            TextView title = view.findViewById(R.id.title);
            btnBack.setVisibility(View.GONE);
            ImageView btnUser = view.findViewById(R.id.btnUser);
            btnUser.setVisibility(View.INVISIBLE);
            // Opens the profile screen on top of this one through loadFragment.
            btnUser.setOnClickListener(v -> {
                loadFragment(MyProfileFragment.newInstance());
            });
            title.setText("Feedback");
            toolbar.setNavigationOnClickListener(v -> backPressed());
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    /**
     * Adds the fragment over fragment_container instead of replacing it and records the
     * transaction on the back stack, so a back press pops it; a null fragment does nothing and
     * returns false.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "fragment_feddback")
                    .addToBackStack("fragment_feddback")
                    .commit();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        backPressed();
        return true;
    }

    /**
     * onItemSelect(0) switches the dashboard content to its first item and setActiveItem(0) keeps
     * the bottom bar's highlight in step with it.
     */
    private void backPressed()
    {
        if (activity!=null)
        {
            activity.onItemSelect(0);
            activity.bottomBar.setActiveItem(0);
        }
    }

    private void initialize() {
        setToolbar();
        txtFeedback = view.findViewById(R.id.txtFeedback);
        btnSmiley1 = view.findViewById(R.id.btnSmiley1);
        btnSmiley2 = view.findViewById(R.id.btnSmiley2);
        btnSmiley3 = view.findViewById(R.id.btnSmiley3);
        btnSmiley4 = view.findViewById(R.id.btnSmiley4);
        btnSmiley5 = view.findViewById(R.id.btnSmiley5);
        // Starts hidden, matching the starting state in which no smiley is selected.
        txtFeedback.setVisibility(View.GONE);
        btnSmiley1.setOnClickListener(this);
        btnSmiley2.setOnClickListener(this);
        btnSmiley3.setOnClickListener(this);
        btnSmiley4.setOnClickListener(this);
        btnSmiley5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btnSmiley1:
                btnSmiley1.setSelected(!btnSmiley1.isSelected());
                btnSmiley2.setSelected(false);
                btnSmiley3.setSelected(false);
                btnSmiley4.setSelected(false);
                btnSmiley5.setSelected(false);
                break;
            case R.id.btnSmiley2:
                btnSmiley2.setSelected(!btnSmiley2.isSelected());
                btnSmiley1.setSelected(false);
                btnSmiley3.setSelected(false);
                btnSmiley4.setSelected(false);
                btnSmiley5.setSelected(false);
                break;
            case R.id.btnSmiley3:
                btnSmiley3.setSelected(!btnSmiley3.isSelected());
                btnSmiley1.setSelected(false);
                btnSmiley2.setSelected(false);
                btnSmiley4.setSelected(false);
                btnSmiley5.setSelected(false);
                break;
            case R.id.btnSmiley4:
                btnSmiley4.setSelected(!btnSmiley4.isSelected());
                btnSmiley1.setSelected(false);
                btnSmiley2.setSelected(false);
                btnSmiley3.setSelected(false);
                btnSmiley5.setSelected(false);
                break;
            case R.id.btnSmiley5:
                btnSmiley5.setSelected(!btnSmiley5.isSelected());
                btnSmiley1.setSelected(false);
                btnSmiley2.setSelected(false);
                btnSmiley3.setSelected(false);
                btnSmiley4.setSelected(false);
                break;
        }

        // The text box follows the tapped button's new state: it is shown if the tap selected the
        // button and hidden if the tap cleared it. Any exception, such as the view not being an
        // ImageButton, is logged and leaves the box as it was.
        try {
            if(((ImageButton)view).isSelected()) {
                txtFeedback.setVisibility(View.VISIBLE);
            }
            else
                txtFeedback.setVisibility(View.GONE);
        } catch (Exception e) {
            AppDebugLog.print("Exception in onClick : "+e.getMessage());
        }
    }
}
