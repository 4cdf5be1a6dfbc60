package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.activity.MainActivity;
import com.app.findurbizness.application.SplashActivity;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Job 1: the launcher stores the server's drop-down data, routes a first launch to MainActivity,
 * and the dashboard opens on the home tab with the business dialog on the first launch only.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    /** Draws what the activity shows into a PNG, so that a run of the app can be looked at. */
    private static void screenshot(Activity activity, String path) throws Exception {
        View view = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Whether Picasso has put a loaded image, not its placeholder, into each shown row of the list. */
    private static boolean imagesLoaded(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Drawable image = ((ImageView) list.getChildAt(i).findViewById(R.id.imageView)).getDrawable();
            if (image == null || !image.getClass().getSimpleName().equals("PicassoDrawable")) {
                return false;
            }
        }
        return list.getChildCount() > 0;
    }

    @Test
    public void firstLaunchStoresDropDownDataAndOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ApplicationData.getSharedInstance().getSpinnerData().getCategoryList().isEmpty());
    }

    @Test
    public void skipOpensDashboardWithHomeAndBusinessDialogOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSkip).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());

        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
        RecyclerView topCategories = dashboard.findViewById(R.id.rv_top_category);
        waitFor(() -> topCategories.getAdapter() != null && topCategories.getAdapter().getItemCount() > 0);
        assertNotNull(dashboard.getSupportFragmentManager().findFragmentByTag("business_fragment"));
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
        RecyclerView topRated = dashboard.findViewById(R.id.rv_top_rate);
        waitFor(() -> {
            boolean loaded = imagesLoaded(topRated) && imagesLoaded(topCategories);
            // Picasso hands loaded images to the main thread in batches and fades each in over
            // 200 ms, both on the looper's clock, so the wait moves that clock on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return loaded;
        });
        screenshot(dashboard, "target/dashboard.png");

        DashBoardActivity again = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("business_fragment"));
    }
}
