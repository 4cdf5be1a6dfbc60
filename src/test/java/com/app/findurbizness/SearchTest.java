/*
 * Exercises the dashboard's search tab against the test server's tag rows. openSearch taps the
 * search field, takes the SearchFragment on top and waits until its list has rows. One test
 * filters by typed text and follows a tag to its list of businesses. The other hands recognised
 * speech back through the host activity, then makes the recogniser unresolvable to see the app's
 * toast.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.SearchFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Job 8: the search tab lists the server's tags; typed or spoken text narrows them and a pick opens
 * the businesses with that tag.
 */
public class SearchTest extends FindingTest {

    /**
     * The tags arrive asynchronously, so this waits for a non-empty adapter; it returns the
     * fragment's root so callers can find the search field and list.
     */
    private View openSearch(DashBoardActivity home) {
        home.findViewById(R.id.txtSearch).performClick();
        View screen = ((SearchFragment) top(home)).getView();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return screen;
    }

    @Test
    public void typedTextFindsTagAndItsBusinesses() {
        DashBoardActivity home = openHome();
        View screen = openSearch(home);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Unfiltered, the list has one row per stored tag.
        assertEquals(server.store().rows("tags").size(), rowTexts(list, R.id.lblTagName).size());

        ((EditText) screen.findViewById(R.id.txtSearch)).setText("clean");
        // The lowercase "clean" still narrows the list to the single tag "Deep Cleaning", shown
        // with its category.
        assertEquals(Collections.singletonList("Deep Cleaning"), rowTexts(list, R.id.lblTagName));
        assertEquals(Collections.singletonList("Home Services"), rowTexts(list, R.id.lblCategoryName));
        clickRow(list, R.id.lblTagName, "Deep Cleaning");
        // After the pick the top fragment is the business list; the dashboard title becomes the
        // tag's category.
        RecyclerView rows = top(home).getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals("Home Services", title(home));
        assertEquals(Collections.singletonList("Sparkle Cleaning"), rowTexts(rows, R.id.tv_sp_name_cell));
    }

    @Test
    public void voiceSearchHandsSpeechToHostAndFilters() {
        DashBoardActivity home = openHome();
        View screen = openSearch(home);
        screen.findViewById(R.id.imgVoiceSearch).performClick();
        // The voice button starts speech recognition for a result through the host activity.
        Intent speech = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());

        ArrayList<String> heard = new ArrayList<>(Collections.singletonList("coffee"));
        // The recognised "coffee" is applied as the filter and leaves only the "Coffee" tag.
        shadowOf(home).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals(Collections.singletonList("Coffee"), rowTexts(screen.findViewById(R.id.recyclerView), R.id.lblTagName));

        // With no speech recogniser on the device the app says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.imgVoiceSearch).performClick();
        assertEquals(home.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
    }
}
