/*
 * Drives LocationHelper through a new instance for each test, with both location permissions
 * granted, and records the order of its callbacks in heard. Geocoder is replaced by CityGeocoder,
 * so any fix resolves to the address list the test sets. One test gives the device a last-known
 * network location and lets WeatherLocationListener send its city to the local AppServer, then
 * reads the saved location and weather back from AicoverPreferences. The other test gives no fix
 * and checks the error sequence.
 */
package com.quavador.aicover.config2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.quavador.aicover.activity.Jobs;
import com.quavador.aicover.config.AicoverPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.server.AppServer;

/**
 * A location request through LocationHelper and the location client; a fix's city is sent for the weather.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationHelperTest.CityGeocoder.class)
public class LocationHelperTest {

    /** Every Geocoder gives this address, whoever made it. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Empty unless a test sets it, so a lookup finds no address by default.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return addresses;
        }
    }

    private Application app;
    private LocationHelper helper;
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void newHelper() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // the helper keeps the client of the first context it was given
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        helper = LocationHelper.getInstance(app);
        helper.setCallback(new LocationCallback() {
            public void onLocationStart() {
                heard.add("start");
            }

            public void onLocationStop() {
                heard.add("stop");
            }

            public void onLocationError(int error) {
                heard.add("error " + error);
            }

            public void onLocationReceived(BDLocation location) {
                heard.add("city " + location.getCity());
            }
        });
    }

    /**
     * The callbacks arrive through the main looper, so this runs its queued tasks and sleeps 20 ms
     * between tries, for up to 250 tries (about 5 s). On timeout it returns without error and
     * leaves the failure to the assertion.
     */
    private void awaitStop() throws InterruptedException {
        for (int i = 0; i < 250 && !heard.contains("stop"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void lastKnownLocationSendsItsCityForTheWeather() throws Exception {
        AppServer server = Jobs.startServer();
        AicoverPreferences prefs = Jobs.freshPreferences();
        // A network-provider fix stamped with the current time at 30.27, 120.15. CityGeocoder
        // turns it into the locality 杭州市.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality("杭州市");
        CityGeocoder.addresses = Collections.singletonList(address);

        // This replaces the recording callback, so heard stays empty in this test.
        helper.setCallback(new WeatherLocationListener(app));
        helper.start();
        // The server is stopped only after the weather has been fetched and stored in the
        // preferences.
        Jobs.waitUntil(() -> prefs.getWeather() != null);
        server.stop();

        assertEquals("杭州市", prefs.getLocation().getCity());
        assertEquals("7", prefs.getWeather().getTemperature()); // the server's weather of that city
        // The helper's public latitude and longitude hold the fix's coordinates, equal within
        // 1e-9.
        assertEquals(30.27, helper.latitude, 1e-9);
        assertEquals(120.15, helper.longitude, 1e-9);
    }

    @Test
    public void noLocationGivesErrorAndStops() throws Exception {
        // No last-known location is set, so the helper reports start, then an error carrying
        // BDLocation.TypeNone, then stop, in that order.
        helper.start();
        awaitStop();

        assertEquals(List.of("start", "error " + BDLocation.TypeNone, "stop"), heard);
    }
}
