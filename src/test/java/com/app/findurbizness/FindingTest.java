package com.app.findurbizness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.utility.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the tests of jobs 6-10: open home as a guest, read list rows as the user sees them.
 * A tall, wide screen shows whole lists.
 */
@Config(qualifiers = "w800dp-h2000dp")
public abstract class FindingTest extends AppTest {

    /**
     * Opens the dashboard (not the first launch), dismisses the location permission dialog if home
     * asks, and waits for the home data.
     */
    protected DashBoardActivity openHome() {
        new SessionManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        if (ask != null) {
            shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
            shadowOf(activity).clearNextStartedActivities();
        }
        RecyclerView topCategories = activity.findViewById(R.id.rv_top_category);
        waitFor(() -> topCategories.getAdapter() != null && topCategories.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** The fragment shown last (fragments are added over each other), once its transaction ran. */
    protected static Fragment top(DashBoardActivity activity) {
        layout();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** The title of the toolbar of the screen shown. */
    protected static String title(DashBoardActivity activity) {
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    /** Lets pending frames run, so lists lay out their rows. */
    protected static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts of the view with the given id in each laid-out row of a list. */
    protected static List<String> rowTexts(RecyclerView list, int id) {
        layout();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Clicks the laid-out row whose view with the given id shows the text. */
    protected static void clickRow(RecyclerView list, int id, String text) {
        layout();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(id)).getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
