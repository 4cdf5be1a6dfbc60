package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.BusinessDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Job 9: a category's businesses from the server, highlighted first, narrowed by rating, 20 a page
 * with the next page on scroll; a pick opens the business page.
 */
public class BusinessListTest extends FindingTest {

    /** Opens a home top category and waits for its first answer. */
    private View openCategory(DashBoardActivity home, String name) {
        clickRow(home.findViewById(R.id.rv_top_category), R.id.lblCategoryName, name);
        View screen = top(home).getView();
        waitFor(() -> screen.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void categoryListNarrowsByRatingAndOpensBusiness() {
        DashBoardActivity home = openHome();
        View screen = openCategory(home, "Home Services");
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        assertEquals("Home Services", title(home));
        assertEquals(Arrays.asList("Rapid Plumbing Co", "Sparkle Cleaning"), rowTexts(rows, R.id.tv_sp_name_cell));

        ((Spinner) screen.findViewById(R.id.spnBestRated)).setSelection(4);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Rapid Plumbing Co"), rowTexts(rows, R.id.tv_sp_name_cell));
        // Popularity puts the spinner back to no rating: every business again, most reviewed first.
        screen.findViewById(R.id.btnPopularity).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Rapid Plumbing Co", "Sparkle Cleaning"), rowTexts(rows, R.id.tv_sp_name_cell));
        // Popularity again, the spinner already at no rating: a rating picked and then cleared lists every business.
        screen.findViewById(R.id.btnPopularity).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        ((Spinner) screen.findViewById(R.id.spnBestRated)).setSelection(4);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        ((Spinner) screen.findViewById(R.id.spnBestRated)).setSelection(0);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Top results tapped twice before the server answers: each business once.
        long answers = answers();
        synchronized (server.store()) {
            screen.findViewById(R.id.btnTopResults).performClick();
            screen.findViewById(R.id.btnTopResults).performClick();
        }
        waitFor(() -> answers() == answers + 2);
        assertEquals(Arrays.asList("Rapid Plumbing Co", "Sparkle Cleaning"), rowTexts(rows, R.id.tv_sp_name_cell));
        // A spoken keyword is searched for, and the field takes typing again.
        screen.findViewById(R.id.imgVoiceSearch).performClick();
        Intent speech = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("sparkle"))));
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Sparkle Cleaning"), rowTexts(rows, R.id.tv_sp_name_cell));
        assertTrue(screen.findViewById(R.id.txtSearch).isEnabled());
        ((EditText) screen.findViewById(R.id.txtSearch)).setText("");
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        clickRow(rows, R.id.tv_sp_name_cell, "Rapid Plumbing Co");
        assertTrue(top(home) instanceof BusinessDetailFragment);
    }

    @Test
    public void pagingStopsAtTotalCountAndEmptyListSaysNoRecords() {
        for (int i = 1; i <= 23; i++) {
            addCafe("Cafe " + i, i <= 2 ? "Al Wasl Road" : "");
        }
        review("1", "Cafe 1", "5");
        review("3", "Cafe 1", "4");
        review("1", "Cafe 2", "2");
        DashBoardActivity home = openHome();
        RecyclerView rows = openCategory(home, "Restaurants").findViewById(R.id.recyclerView);
        assertEquals(20, rows.getAdapter().getItemCount());
        rows.scrollToPosition(19);
        layout();
        waitFor(() -> rows.getAdapter().getItemCount() == 23);
        layout();
        assertEquals(23, rows.getAdapter().getItemCount());
        assertTrue(asked("page_number=2"));
        assertFalse(asked("page_number=3"));
        // Rows reused after scrolling show the rating and address of their own business, or none.
        ratingsMatchServer(rows);
        rows.scrollToPosition(0);
        ratingsMatchServer(rows);

        home.findViewById(R.id.btnMoreCategories).performClick();
        clickRow(top(home).getView().findViewById(R.id.fastRecyclerView), R.id.lblCategoryName, "Health");
        View health = top(home).getView();
        waitFor(() -> health.findViewById(R.id.lblNoRecords).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) health.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** How many business list answers the app has had (it logs each answer). */
    private static long answers() {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains("get_vendor_list response in postRequest")).count();
    }

    /** Whether the app sent a request with that parameter (it logs each request's parameters). */
    static boolean asked(String param) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith(" Debug :params : ") && log.msg.contains(param));
    }

    /** Checks each laid-out row's rating text and address: the server's of Cafe 1 and Cafe 2, empty for the rest. */
    private static void ratingsMatchServer(RecyclerView rows) {
        Map<String, String> rated = Map.of("Cafe 1", "4.5★", "Cafe 2", "2.0★");
        List<String> names = rowTexts(rows, R.id.tv_sp_name_cell);
        List<String> ratings = rowTexts(rows, R.id.lblRating);
        List<String> addresses = rowTexts(rows, R.id.tv_sp_address_cell);
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), rated.getOrDefault(names.get(i), ""), ratings.get(i));
            assertEquals(names.get(i), rated.containsKey(names.get(i)) ? "Al Wasl Road" : "", addresses.get(i));
        }
    }

    /** A review by a user of the cafe with that name, through the server's own add-review step. */
    private void review(String userId, String cafe, String rating) {
        String id = AskingSteps.serverRow(server, "businesses", "business_name", cafe).get("id").getAsString();
        AskingSteps.call(server, "user/add_ratting", "user_id", userId, "vendor_id", id, "ratting", rating);
    }

    /** A cafe listed by Omar (user 2) in Dubai, added through the server's own add-business steps. */
    private void addCafe(String name, String address) {
        Map<String, String> basic = new HashMap<>(Map.of("step", "basic_info", "user_id", "2", "category_id", "6",
                "sub_category_id", "10", "tag_id", "10"));
        String id = server.store().call("user/add_update_business", basic, Collections.emptyList(), server.address())
                .get("vendor_id").getAsString();
        Map<String, String> contact = new HashMap<>(Map.of("step", "contact_info", "user_id", "2", "vendor_id", id,
                "business_name", name, "address", address, "country", "2", "city", "1", "mobile_country_code", "2", "mobile", "500000000", "email", "cafe@example.com"));
        server.store().call("user/add_update_business", contact, Collections.emptyList(), server.address());
    }
}
