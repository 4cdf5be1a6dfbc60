/*
 * Loads the feedback fragment and then the notification fragment straight into the dashboard's
 * container. commitNow attaches each one before the checks run. On the feedback screen, the text
 * field stays hidden until the third smiley is clicked, and that smiley's colour must then differ
 * from each of the other four. The notification list is measured and laid out by hand so that it
 * creates rows, and its first row must hold a TextView title.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.FeedbackFragment;
import com.app.findurbizness.fragment.NotificationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 26: the feedback and notification screens, which nothing in the app opens, each open with
 * their layout when loaded into the dashboard's container.
 */
public class FeedbackNotificationTest extends AppTest {

    @Test
    public void feedbackAndNotificationScreensOpenWithTheirLayouts() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, FeedbackFragment.newInstance()).commitNow();
        // The screen title is read from the action bar's custom view, which the fragment sets when
        // it opens.
        TextView title = dashboard.getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertEquals("Feedback", title.getText().toString());
        View feedback = dashboard.findViewById(R.id.txtFeedback);
        assertEquals(View.GONE, feedback.getVisibility());
        dashboard.findViewById(R.id.btnSmiley3).performClick();
        assertEquals(View.VISIBLE, feedback.getVisibility());
        // The chosen smiley looks different from the others.
        int chosen = shownColor(dashboard.findViewById(R.id.btnSmiley3));
        for (int other : new int[]{R.id.btnSmiley1, R.id.btnSmiley2, R.id.btnSmiley4, R.id.btnSmiley5}) {
            assertNotEquals(chosen, shownColor(dashboard.findViewById(other)));
        }

        dashboard.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, NotificationFragment.newInstance()).commitNow();
        RecyclerView list = dashboard.findViewById(R.id.recyclerView);
        // A measure spec of 0 means UNSPECIFIED. The fixed 480 by 800 layout then gives the
        // RecyclerView a size, and without a size it attaches no child rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(list.getChildCount() > 0);
        assertTrue(list.getChildAt(0).findViewById(R.id.lblTitle) instanceof TextView);
    }
}
