package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.BusinessListFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Job 7: home "more" lists every category by name with its letter index; typing narrows it and a
 * pick opens that category's businesses. On a landscape phone the index bar shows the letters,
 * a touch or drag on one scrolls to its categories, and the list still scrolls and taps elsewhere.
 */
public class CategoriesTest extends FindingTest {

    @Test
    public void moreCategoriesListsAllAndOpensBusinesses() {
        DashBoardActivity home = openHome();
        home.findViewById(R.id.btnMoreCategories).performClick();
        View screen = top(home).getView();
        assertEquals("Categories", title(home));
        RecyclerView list = screen.findViewById(R.id.fastRecyclerView);
        assertEquals(Arrays.asList("Automotive", "Beauty and Spa", "Education", "Health", "Home Services", "Restaurants",
                "Tailoring", "Taxi Services", "Travel Agents", "Tutoring"), rowTexts(list, R.id.lblCategoryName));

        ((EditText) screen.findViewById(R.id.txtSearch)).setText("spa");
        assertEquals(Collections.singletonList("Beauty and Spa"), rowTexts(list, R.id.lblCategoryName));
        clickRow(list, R.id.lblCategoryName, "Beauty and Spa");
        BusinessListFragment businesses = (BusinessListFragment) top(home);
        assertEquals("Beauty and Spa", title(home));
        RecyclerView rows = businesses.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList("Glow Beauty Lounge"), rowTexts(rows, R.id.tv_sp_name_cell));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void indexBarShowsLettersAndScrollsToTheTouchedOne() {
        DashBoardActivity home = openHome();
        home.findViewById(R.id.btnMoreCategories).performClick();
        RecyclerView list = top(home).getView().findViewById(R.id.fastRecyclerView);
        Map<String, float[]> letters = barLetters(list);
        assertEquals(Arrays.asList("A", "B", "E", "H", "R", "T"), Arrays.asList(letters.keySet().toArray()));
        assertEquals("Automotive", firstRow(list));

        // A touch on H, then a drag down to the last letter, T.
        touch(list, MotionEvent.ACTION_DOWN, letters.get("H"));
        assertEquals("Health", firstRow(list));
        touch(list, MotionEvent.ACTION_MOVE, letters.get("T"));
        touch(list, MotionEvent.ACTION_UP, letters.get("T"));
        assertEquals("Tailoring", firstRow(list));

        // Beside the bar a drag down scrolls the list back and a tap opens the row's businesses.
        float[] from = {list.getWidth() / 3f, 10};
        touch(list, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, new float[]{from[0], from[1] + 15 * i});
        }
        touch(list, MotionEvent.ACTION_UP, new float[]{from[0], from[1] + 150});
        String first = firstRow(list);
        assertNotEquals("Tailoring", first);
        float[] row = {from[0], list.getChildAt(0).getBottom() - 5};
        touch(list, MotionEvent.ACTION_DOWN, row);
        touch(list, MotionEvent.ACTION_UP, row);
        layout();
        assertEquals(first, title(home));
    }

    /** The letters the list draws over its right half, with where each is drawn. */
    private static Map<String, float[]> barLetters(RecyclerView list) {
        layout();
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        list.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        Map<String, float[]> letters = new LinkedHashMap<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
            if (text.x > list.getWidth() / 2f) {
                letters.put(text.text, new float[]{text.x, text.y});
            }
        }
        return letters;
    }

    private static String firstRow(RecyclerView list) {
        return rowTexts(list, R.id.lblCategoryName).get(0);
    }

    private static void touch(View view, int action, float[] at) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
        layout();
    }
}
