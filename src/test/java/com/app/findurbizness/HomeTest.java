/*
 * Opens home as a guest and checks the lists built from the server's data. Without a location, the
 * top categories keep the server's order, the rated list has two entries, and unrated businesses
 * show an empty rating. The nested shadow classes replace LocationServices and Geocoder, so the
 * app receives a fixed fix whose address is always the United Arab Emirates. The location test
 * then checks that the toolbar and the session carry that country. It clears the cached dashboard
 * answer and shows that the next home, sent with the stored code, lists a smaller set of
 * businesses.
 */
package com.app.findurbizness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.activity.DashBoardActivity;
import com.app.findurbizness.utility.ApplicationData;
import com.app.findurbizness.utility.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Job 6: home shows the server's top categories, top rated businesses and listed businesses, with
 * or without a device location.
 */
public class HomeTest extends FindingTest {

    @Test
    public void homeWithoutLocationShowsServerData() {
        DashBoardActivity home = openHome();
        assertEquals(Arrays.asList("Home Services", "Automotive", "Beauty and Spa", "Education", "Restaurants"),
                rowTexts(home.findViewById(R.id.rv_top_category), R.id.lblCategoryName));
        // Rated businesses, best first (server reviews: 4.5 and 3.0); highlighted (paid) ones lead the list.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_top_rate)).getAdapter().getItemCount());
        RecyclerView providers = home.findViewById(R.id.rv_service_list);
        assertEquals(Arrays.asList("Rapid Plumbing Co", "Bright Minds Tutoring", "Glow Beauty Lounge", "Desert Auto Care", "Sparkle Cleaning"),
                rowTexts(providers, R.id.tv_sp_name_cell));
        // Ratings line up with the names above; only reviewed businesses show a value with a star.
        assertEquals(Arrays.asList("4.5★", "", "", "", "3.0★"), rowTexts(providers, R.id.lblRating));
    }

    /**
     * Play services has no location service under Robolectric (the settings check fails), so these
     * shadows stand in for LocationServices and the platform Geocoder: a fix in Dubai.
     */
    @Implements(LocationServices.class)
    public static class DeviceLocation {
        @Implementation
        public static SettingsClient getSettingsClient(Activity activity) {
            // With a null fix argument, every method of the settings client returns a successful
            // task, so the settings check passes.
            return (SettingsClient) answer(SettingsClient.class, null);
        }

        @Implementation
        public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            // The fix is 25.2048 N, 55.2708 E; DubaiGeocoder ignores the coordinates anyway.
            Location fix = new Location("gps");
            fix.setLatitude(25.2048);
            fix.setLongitude(55.2708);
            return (FusedLocationProviderClient) answer(FusedLocationProviderClient.class, fix);
        }

        /** A client whose every task succeeds, getLastLocation with the fix. */
        private static Object answer(Class<?> type, Location fix) {
            // Each call on the proxy returns a completed task. Its result is the fix for
            // getLastLocation and null for every other method.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, method, args) -> Tasks.forResult(method.getName().equals("getLastLocation") ? fix : null));
        }
    }

    @Implements(Geocoder.class)
    public static class DubaiGeocoder {
        /**
         * Always answers with a single Address for AE, whatever the coordinates and maxResults.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryName("United Arab Emirates");
            address.setCountryCode("AE");
            return Collections.singletonList(address);
        }
    }

    /**
     * instrumentedPackages lets Robolectric apply the LocationServices shadow to the Play services
     * location classes.
     */
    @Test
    @Config(shadows = {DeviceLocation.class, DubaiGeocoder.class}, instrumentedPackages = "com.google.android.gms.location")
    public void locationSetsCountryForTheNextHome() {
        // Granting both permissions up front lets the app fetch the location without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        DashBoardActivity home = openHome();
        TextView location = home.getSupportActionBar().getCustomView().findViewById(R.id.lblLocation);
        waitFor(() -> location.getText().length() > 0);
        assertEquals("United Arab Emirates", location.getText().toString());
        // The session keeps the country's dialling code, "971", under COUNTRY_CODE.
        assertEquals("971", new SessionManager(home).getUserData("COUNTRY_CODE"));

        // The next home (the answer is cached for the process) sends the stored country code.
        ApplicationData.getSharedInstance().setDashboardResponse(null);
        DashBoardActivity next = openHome();
        // Sent with code 971, the list drops Bright Minds Tutoring and keeps the other four in the
        // same order.
        assertEquals(Arrays.asList("Rapid Plumbing Co", "Glow Beauty Lounge", "Desert Auto Care", "Sparkle Cleaning"),
                rowTexts(next.findViewById(R.id.rv_service_list), R.id.tv_sp_name_cell));
    }
}
