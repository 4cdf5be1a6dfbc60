package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.app.findurbizness.activity.MainActivity;
import com.app.findurbizness.application.SplashActivity;
import com.app.findurbizness.retrofit.ApiRequestResponse;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.ApplicationData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The envelope's error path: a refusal's message is toasted and onError is called; with the server
 * down the splash still routes on.
 */
public class ServerErrorTest extends AppTest {

    @Test
    public void refusalIsToastedAndCallsOnError() {
        Map<String, String> params = new HashMap<>();
        params.put("email", "asha@example.com");
        params.put("password", "wrong-password");
        String[] error = new String[1];
        new ApiRequestResponse().postRequest(RuntimeEnvironment.getApplication(),
                AppConstants.BASE_URL + AppConstants.LOGIN, params, new ApiRequestResponse.AppApiRequestCallbacks() {
                    @Override
                    public void onSuccess(JsonObject response, String requestCode) {
                        error[0] = "success";
                    }

                    @Override
                    public void onError(boolean displayMsg, String requestCode) {
                        error[0] = displayMsg + " " + requestCode;
                    }
                }, "login");
        waitFor(() -> error[0] != null);
        assertEquals("true login", error[0]);
        assertEquals("Invalid e-mail or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashRoutesOnWithServerDown() throws Exception {
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Something went wrong, Please try again later!!", ShadowToast.getTextOfLatestToast());
        assertNull(ApplicationData.getSharedInstance().getSpinnerData());
    }
}
