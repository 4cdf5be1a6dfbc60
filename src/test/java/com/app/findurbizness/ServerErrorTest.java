/*
 * Checks how ApiRequestResponse reports failures, using a login with a wrong password as the
 * probe. The login helper posts to the login endpoint and records either "success" or onError's
 * displayMsg and request code. A refusal from the test server and a 200 answer lacking statuscode
 * from a bare local HttpServer both end in onError(true, "login"). The last test stops the server
 * and checks that the splash screen still starts MainActivity, shows the generic message and
 * leaves the spinner data unset.
 */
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
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The envelope's error path: a refusal's message is toasted and onError is called, as for an answer
 * without a statuscode; with the server down the splash still routes on.
 */
public class ServerErrorTest extends AppTest {

    @Test
    public void refusalIsToastedAndCallsOnError() {
        // "true login" is onError with displayMsg true and request code "login"; the refusal's own
        // message is toasted.
        assertEquals("true login", login());
        assertEquals("Invalid e-mail or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerWithoutStatuscodeCallsOnError() throws Exception {
        // Port 0 has the system pick a free port, read back below through getAddress.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", exchange -> {
            // The body is valid JSON with a message but no statuscode field.
            byte[] body = "{\"message\":\"Done\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bare.start();
        // The property is switched to the bare server only for this call and reset in finally to
        // the shared server's address, so later tests are unaffected even when the assertion
        // fails.
        System.setProperty("findurbizness.server", "http://127.0.0.1:" + bare.getAddress().getPort());
        try {
            assertEquals("true login", login());
        } finally {
            System.setProperty("findurbizness.server", server.address());
            bare.stop(0);
        }
    }

    /** Logs in with a wrong password and answers the callback the app gets: "success" or onError's arguments. */
    private String login() {
        Map<String, String> params = new HashMap<>();
        params.put("email", "asha@example.com");
        params.put("password", "wrong-password");
        // A one-element array lets the anonymous callback write a result the enclosing method can
        // read.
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
        // The request completes asynchronously; this waits until either callback has stored
        // something.
        waitFor(() -> error[0] != null);
        return error[0];
    }

    @Test
    public void splashRoutesOnWithServerDown() throws Exception {
        // The server is stopped before the splash screen is built, so every request it makes at
        // start fails.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Something went wrong, Please try again later!!", ShadowToast.getTextOfLatestToast());
        // The failed fetch leaves the shared spinner data null instead of empty.
        assertNull(ApplicationData.getSharedInstance().getSpinnerData());
    }
}
