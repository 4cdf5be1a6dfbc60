package com.app.findurbizness;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;

/**
 * Steps shared by the chat-tab tests: a tap on the bottom bar and the list of a shown fragment
 * (the logged-in dashboard and the row views come from AskingSteps).
 */
final class ChatJobSteps {

    private ChatJobSteps() {
    }

    /** Taps an item (0 home, 1 search, 2 chat, 3 settings) of the dashboard's bottom bar. */
    static void tapBottomBar(DashBoardActivity activity, int item) {
        View bar = activity.bottomBar;
        float x = bar.getWidth() * (item + 0.5f) / 4;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The list of the first fragment (or nested page) of a type the activity shows, once that fragment exists. */
    static RecyclerView listOf(FragmentActivity activity, Class<? extends Fragment> type) {
        AppTest.waitFor(() -> AppTest.fragments(activity).anyMatch(type::isInstance));
        Fragment fragment = AppTest.fragments(activity).filter(type::isInstance).findFirst().get();
        return fragment.getView().findViewById(R.id.recyclerView);
    }
}
