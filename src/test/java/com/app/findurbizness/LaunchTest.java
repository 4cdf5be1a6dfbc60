package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.activity.MainActivity;
import com.app.findurbizness.application.SplashActivity;
import com.app.findurbizness.utility.ApplicationData;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 1: the launcher stores the server's drop-down data and routes a first launch to MainActivity.
 */
public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchStoresDropDownDataAndOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(ApplicationData.getSharedInstance().getSpinnerData());
    }
}
