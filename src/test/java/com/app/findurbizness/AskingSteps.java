package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.utility.SessionManager;
import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;
import server.Store;

/**
 * Steps shared by the tests of asking for a service, My Dashboard and My Services: a dashboard for
 * a guest or a seeded user, a tap on a drawer entry, the row views of a list and the dialog that
 * asks a business for a service.
 */
final class AskingSteps {

    private AskingSteps() {
    }

    /** Opens the dashboard, logged in as a seeded user (the login job is tested elsewhere) or, for null, as a guest. */
    static DashBoardActivity dashboardAs(String userId, String countryId) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        if (userId != null) {
            session.createLoginSession(userId, countryId);
        }
        session.setFirstTimeLaunch(false);
        return Robolectric.buildActivity(DashBoardActivity.class).setup().get();
    }

    /** Taps a child of a drawer group (group 0 My Dashboard, 1 My Services). */
    static void tapDrawer(DashBoardActivity activity, int group, int child) {
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.expandGroup(group);
        int position = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        drawer.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a drawer entry and answers the list of one tab of the screen it opens, once its first page is in. */
    static RecyclerView openTab(DashBoardActivity activity, int group, int child, String tag) {
        tapDrawer(activity, group, child);
        ViewPager pager = activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.container);
        View tab = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(child).getView();
        AppTest.waitFor(() -> tab.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        return tab.findViewById(R.id.recyclerView);
    }

    /**
     * Scrolls a list of a first page of 20 rows to its end, which asks for the next page (a
     * loading row shows until it comes) up to the server's total; scrolling to the end again asks
     * for no page past it. The server answers no request while the test holds its state's lock.
     */
    static void pagesTo(BackendServer server, RecyclerView list, int total) {
        assertEquals(Store.PAGE_SIZE, list.getAdapter().getItemCount());
        synchronized (server.store()) {
            scrollToEnd(list);
            assertEquals(Store.PAGE_SIZE + 1, list.getAdapter().getItemCount());
            assertEquals(1, list.getAdapter().getItemViewType(Store.PAGE_SIZE));
        }
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == total);
        synchronized (server.store()) {
            scrollToEnd(list);
            assertEquals(total, list.getAdapter().getItemCount());
        }
    }

    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        row(list, list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a path of the server directly (to set up the state a test starts from) and answers its envelope. */
    static JsonObject call(BackendServer server, String path, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        JsonObject out = server.store().call(path, params, List.of(), server.address());
        assertEquals(out.toString(), 200, out.get("statuscode").getAsInt());
        return out;
    }

    /** Registers a new user, who has sent, written and listed nothing, and answers the user's id. */
    static String newUser(BackendServer server) {
        call(server, "Register/registration_process", "username", "Noor Ali", "email", "noor@example.com",
                "password", "secret123", "mobile", "509998877", "mobile_country_code", "2");
        return serverRow(server, "users", "email", "noor@example.com").get("id").getAsString();
    }

    /** The server's row of a table with the given value of a key (null when none). */
    static JsonObject serverRow(BackendServer server, String table, String key, String value) {
        return server.store().rows(table).stream().filter(r -> r.has(key) && r.get(key).getAsString().equals(value))
                .findFirst().orElse(null);
    }

    /**
     * Drags a row of a list to the left with a finger (down, moves 16 ms apart, up, through the
     * list as on a device) and lets the swipe layout settle.
     */
    static void swipeOpen(RecyclerView list, View row) {
        int w = row.getWidth();
        touch(list, row.getTop() + row.getHeight() / 2f, w * 0.9f, w * 0.7f, w * 0.5f, w * 0.3f, w * 0.1f);
    }

    /** Drags an open row of a list back to the right with a finger, which closes it. */
    static void swipeClose(RecyclerView list, View row) {
        int w = row.getWidth();
        touch(list, row.getTop() + row.getHeight() / 2f, w * 0.1f, w * 0.3f, w * 0.5f, w * 0.7f, w * 0.9f);
    }

    /** A finger's tap (down and up) on the middle of a view in a row of a list. */
    static void tap(RecyclerView list, View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        for (View v = view; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        touch(list, y, x, x);
    }

    private static void touch(RecyclerView list, float y, float... xs) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 16L * i, action, xs[i], y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a view of a swipe row is shown and lies in the row, clear of the row's surface. */
    static boolean uncovered(View row, int id) {
        View view = row.findViewById(id);
        int left = 0;
        for (View v = view; v != row; v = (View) v.getParent()) {
            left += v.getLeft();
        }
        return view.isShown() && left >= ((SwipeLayout) row).getSurfaceView().getRight() && left + view.getWidth() <= row.getWidth();
    }

    /** The view of a list row, after a layout pass (null when the row is not laid out). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Home -> the first business's "Just ask" -> its page -> "Just ask": the view of the dialog that opens. */
    static View askFromHome(DashBoardActivity activity) {
        RecyclerView businesses = activity.findViewById(R.id.rv_service_list);
        AppTest.waitFor(() -> businesses.getAdapter() != null && businesses.getAdapter().getItemCount() > 0);
        View row = row(businesses, 0);
        assertEquals("Rapid Plumbing Co", text(row, R.id.tv_sp_name_cell));
        row.findViewById(R.id.btn_just_ask_cell).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("fragment_business_detail");
        AppTest.waitFor(() -> "Rapid Plumbing Co".equals(text(page.getView(), R.id.lblBusinessName)));
        page.getView().findViewById(R.id.btnJustAsk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_quick_service_request")).getView();
        AppTest.waitFor(() -> dialog.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        return dialog;
    }

    /** Opens the searchable pick list of sub-categories, filters it and taps the only match. */
    static void pickSubCategory(View dialog, String query, String name) {
        dialog.findViewById(R.id.spnSubCategory).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select service you are looking for*", shadowOf(list).getTitle().toString());
        LinearLayout layout = (LinearLayout) shadowOf(list).getView();
        ((EditText) layout.getChildAt(0)).setText(query);
        ListView items = (ListView) layout.getChildAt(1);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals(name, items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isShowing());
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The error a field shows (null when none). */
    static String error(TextView field) {
        return field.getError() == null ? null : field.getError().toString();
    }
}
