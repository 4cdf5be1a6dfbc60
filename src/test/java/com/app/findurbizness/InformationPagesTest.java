/*
 * Clicks each drawer information entry in turn and checks the page against the server's cms row of
 * the same name. The content must match page_content, and the toolbar title must match page_title.
 * Contact Us is then opened from the others group, and Back must restore a CMSDataFragment whose
 * cms_tag argument is About Us.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.fragment.CMSDataFragment;
import com.app.findurbizness.fragment.ContactUsFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 23: the drawer's FAQ, Privacy Policy, Terms and Conditions and About Us show the server's
 * page; Contact Us still opens after About Us, and Back returns to About Us.
 */
public class InformationPagesTest extends AppTest {

    private static Fragment shown(DashBoardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void drawerPagesShowTheServersTitleAndContent() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        int other = dashboard.GROUP_OTHERS_POSITION;
        // Each pair is a drawer group and a child index. A child of -1 marks a group that is
        // clicked by itself, such as FAQ and About Us.
        int[][] entries = {{dashboard.GROUP_FAQ_POSITION, -1}, {other, 0}, {other, 1}, {dashboard.GROUP_ABOUT_US_POSITION, -1}};
        String[] names = {"FAQ page", "Privacy Policy", "Terms and Conditions", "About Us"};
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            // get() throws NoSuchElementException if the server has no page with that cms_name.
            JsonObject page = server.store().rows("cms").stream()
                    .filter(c -> c.get("cms_name").getAsString().equals(name)).findFirst().get();
            UserSteps.clickDrawer(dashboard, entries[i][0], entries[i][1]);
            TextView content = shown(dashboard).requireView().findViewById(R.id.txtContent);
            waitFor(() -> content.getText().toString().equals(page.get("page_content").getAsString()));
            TextView title = dashboard.getSupportActionBar().getCustomView().findViewById(R.id.title);
            assertEquals(page.get("page_title").getAsString(), title.getText().toString());
        }

        UserSteps.clickDrawer(dashboard, other, 2);
        assertTrue(shown(dashboard) instanceof ContactUsFragment);
        dashboard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back pops Contact Us and restores the About Us page with its original arguments.
        assertEquals("About Us", shown(dashboard).requireArguments().getString("cms_tag"));
        assertTrue(shown(dashboard) instanceof CMSDataFragment);
    }
}
