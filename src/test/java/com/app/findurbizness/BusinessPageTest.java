/*
 * Robolectric tests of the business detail page, run against the local test server that
 * FindingTest provides. openBusiness taps a named row of the home service list, waits until the
 * page's progress bar is gone and lays the views out, so that recycler children can be read. The
 * first test checks the shown details, the rating chart, and the intents or fragments started by
 * photos, videos, call, directions and share. It then feeds the fragment a changed answer
 * directly. The second test adds reviews on the server to check review paging, then deletes a
 * listing to check how a stale home row is handled.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.BusinessDetailFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Job 10: a business page shows the server's details, hours, questions, rating chart, photos,
 * videos and reviews (paged), and hands calls, maps and shares to the host.
 */
public class BusinessPageTest extends FindingTest {

    /** Opens a business from the home list and waits for its details. */
    private View openBusiness(DashBoardActivity home, String name) {
        clickRow(home.findViewById(R.id.rv_service_list), R.id.tv_sp_name_cell, name);
        View page = top(home).getView();
        // The progress bar going to GONE marks the arrival of the details answer; the layout()
        // after it makes the recycler views create their children before any row is read.
        waitFor(() -> page.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        layout();
        return page;
    }

    /**
     * The id must name a TextView; any other view type makes the cast throw ClassCastException.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsDetailsAndHandsActionsToHost() {
        DashBoardActivity home = openHome();
        View page = openBusiness(home, "Rapid Plumbing Co");
        // Kept as the concrete type so the test can later call onSuccess on it directly, without a
        // network round trip.
        BusinessDetailFragment detail = (BusinessDetailFragment) top(home);
        assertEquals("Rapid Plumbing Co", text(page, R.id.lblBusinessName));
        assertEquals("Dubai", text(page, R.id.lblCity));
        assertEquals("2 Reviews", text(page, R.id.lblReviewCount));
        assertEquals("4.5", text(page, R.id.lblRating));
        assertEquals("+971501234567", text(page, R.id.lblPhoneNumber));
        assertEquals("Emergency Plumber, AC Repair", text(page, R.id.lblTags));
        assertEquals("Emergency call-outs", text(page, R.id.lblSerOfferByDesc));
        RecyclerView hours = page.findViewById(R.id.timeSlotsRecyclerView);
        assertEquals("Closed", rowTexts(hours, R.id.lblTimeSlot).get(5));
        ExpandableListAdapter questions = ((ExpandableListView) page.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        assertEquals(2, questions.getGroupCount());
        // Group 1 is the second question and child (1, 1) is that question's second answer line;
        // the null convertView and parent make the adapter inflate fresh views.
        assertEquals("Which areas do you cover?", text(questions.getGroupView(1, true, null, null), R.id.lblGroup));
        assertEquals("- Sharjah", text(questions.getChildView(1, 1, true, null, null), R.id.lblChild));
        assertEquals(Arrays.asList("Priya Shah", "Omar Khan"), rowTexts(page.findViewById(R.id.recyclerView), R.id.txtName));

        // Rating chart, 5 stars down: one 5 and one 4 of two, in the chart's colours on a light grey track.
        ViewGroup chart = page.findViewById(R.id.layoutRatingCount);
        // Colours are read back to front. Row 0 is the 5-star bar and takes colours[4]; row 4 is
        // the 1-star bar and takes colours[0].
        int[] colours = home.getResources().getIntArray(R.array.progress_color_list);
        for (int row = 0; row < 5; row++) {
            ProgressBar bar = chart.getChildAt(row).findViewById(R.id.progressBar);
            assertEquals(row < 2 ? "1" : "0", text(chart.getChildAt(row), R.id.lblStarRatingCount));
            // Progress is a percentage of all ratings, so one rating out of two gives 50.
            assertEquals(row < 2 ? 50 : 0, bar.getProgress());
            assertEquals(colours[4 - row], bar.getProgressTintList().getDefaultColor());
            assertEquals(ContextCompat.getColor(home, R.color.lighter_gray), bar.getProgressBackgroundTintList().getDefaultColor());
        }

        RecyclerView photos = page.findViewById(R.id.galleryRecyclerView);
        layout();
        // Child 1 is the second photo; its full URL is built from server.address(), so it matches
        // whatever port the server runs on.
        photos.getChildAt(1).findViewById(R.id.imageView).performClick();
        assertEquals(server.address() + "/uploads/business-10-b.png", shadowOf(home).getNextStartedActivity().getDataString());
        RecyclerView videos = page.findViewById(R.id.videoRecyclerView);
        videos.getChildAt(0).performClick();
        layout();
        // Tapping the first video adds a fragment tagged youtube_player. Its WebView is expected
        // to load a URL ending in the video's id.
        View player = home.getSupportFragmentManager().findFragmentByTag("youtube_player").getView();
        assertTrue(shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("aBcDeFgHiJk"));

        // getNextStartedActivity removes each intent as it reads it, so every click below is
        // checked against its own intent, in click order.
        page.findViewById(R.id.btnCall).performClick();
        assertEquals("tel:+971501234567", shadowOf(home).getNextStartedActivity().getDataString());
        page.findViewById(R.id.btnDirections).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("geo:25.1130,55.2000"));
        page.findViewById(R.id.btnReview).performClick();
        // The share goes out wrapped in another intent. The actual text intent is in EXTRA_INTENT,
        // and its text ends with the business's page path.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/vendor-details/10"));

        // Details that come without a total rating count it as 0, the chart's bars as well.
        JsonObject details = AskingSteps.call(server, "vendor_details/venodr_detail", "vendor_id", "10", "user_id", "");
        // The details come straight from the server, lose total_ratting and are handed back under
        // the fragment's own request tag. This checks the missing-field path on the live page.
        details.getAsJsonObject("data").remove("total_ratting");
        detail.onSuccess(details, "get_vendor_details");
        assertEquals("0 Reviews", text(page, R.id.lblReviewCount));
        assertEquals(0, ((ProgressBar) chart.getChildAt(5).findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void reviewsPageUpToTotalCountAndUnknownBusinessCloses() {
        // Adds 23 reviews by user 3 for vendor 11. With the one review it already has, the page is
        // expected to report 24.
        for (int i = 1; i <= 23; i++) {
            Map<String, String> review = new HashMap<>(Map.of("user_id", "3", "vendor_id", "11", "ratting", "4", "review", "Visit " + i));
            server.store().call("user/add_ratting", review, Collections.emptyList(), server.address());
        }
        DashBoardActivity home = openHome();
        View page = openBusiness(home, "Sparkle Cleaning");
        assertEquals("24 Reviews", text(page, R.id.lblReviewCount));
        RecyclerView reviews = page.findViewById(R.id.recyclerView);
        // Reaching 24 rows needs a second page request, so the wait requires both the count and
        // the page_number=2 log line.
        waitFor(() -> reviews.getAdapter().getItemCount() == 24 && BusinessListTest.asked("page_number=2"));
        List<String> names = rowTexts(reviews, R.id.txtName);
        assertEquals(24, names.size());
        assertEquals("Asha Rao", names.get(23));
        // A third page is never asked for once all 24 reviews are loaded.
        assertFalse(BusinessListTest.asked("page_number=3"));

        // A business the server no longer knows (its owner deleted it after home loaded).
        server.store().call("user/delete_services", new HashMap<>(Map.of("user_id", "3", "service_id", "12")),
                Collections.emptyList(), server.address());
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // The toolbar's back arrow has no id, so every ImageButton child of the toolbar gets
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the back arrow
            }
        }
        assertFalse(top(home) instanceof BusinessDetailFragment);
        clickRow(home.findViewById(R.id.rv_service_list), R.id.tv_sp_name_cell, "Desert Auto Care");
        // For a business the server no longer knows, a toast is shown instead of a detail page.
        waitFor(() -> "This business is no longer listed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(top(home) instanceof BusinessDetailFragment);
    }
}
