package com.app.findurbizness;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.utility.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Steps shared by the chat-tab and profile tests: a logged-in dashboard, a tap on the bottom bar
 * and the row views of a list.
 */
final class ChatJobSteps {

    private ChatJobSteps() {
    }

    /** Logs a seeded user in (the login job is tested elsewhere) and opens the dashboard. */
    static DashBoardActivity dashboardAs(String userId, String countryId) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createLoginSession(userId, countryId);
        session.setFirstTimeLaunch(false);
        return Robolectric.buildActivity(DashBoardActivity.class).setup().get();
    }

    /** Taps an item (0 home, 1 search, 2 chat, 3 settings) of the dashboard's bottom bar. */
    static void tapBottomBar(DashBoardActivity activity, int item) {
        View bar = activity.bottomBar;
        float x = bar.getWidth() * (item + 0.5f) / 4;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The view of a list row, after a layout pass. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The list of the first fragment of a type the activity shows, once that fragment exists. */
    static RecyclerView listOf(FragmentActivity activity, Class<? extends Fragment> type) {
        AppTest.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        Fragment fragment = activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    /** The text of a TextView in a row. */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
