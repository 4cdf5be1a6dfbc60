package com.app.findurbizness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.BusinessListFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * Job 7: home "more" lists every category by name with its letter index; typing narrows it and a
 * pick opens that category's businesses.
 */
public class CategoriesTest extends FindingTest {

    @Test
    public void moreCategoriesListsAllAndOpensBusinesses() {
        DashBoardActivity home = openHome();
        home.findViewById(R.id.btnMoreCategories).performClick();
        View screen = top(home).getView();
        assertEquals("Categories", title(home));
        RecyclerView list = screen.findViewById(R.id.fastRecyclerView);
        assertEquals(Arrays.asList("Automotive", "Beauty and Spa", "Education", "Health", "Home Services", "Restaurants"),
                rowTexts(list, R.id.lblCategoryName));
        assertArrayEquals(new Object[]{"A", "B", "E", "H", "R"}, ((SectionIndexer) list.getAdapter()).getSections());

        ((EditText) screen.findViewById(R.id.txtSearch)).setText("spa");
        assertEquals(Collections.singletonList("Beauty and Spa"), rowTexts(list, R.id.lblCategoryName));
        clickRow(list, R.id.lblCategoryName, "Beauty and Spa");
        BusinessListFragment businesses = (BusinessListFragment) top(home);
        assertEquals("Beauty and Spa", title(home));
        RecyclerView rows = businesses.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList("Glow Beauty Lounge"), rowTexts(rows, R.id.tv_sp_name_cell));
    }
}
