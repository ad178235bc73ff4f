/*
 * Helpers shared by the screen tests: they start the local HTTP server and point the app at it,
 * reset the preference singletons, pump the main looper while waiting for background work, type on
 * the PIN pad, and open activities through Robolectric. open and create record every controller in
 * the static OPENED list, and closeAll closes and clears it, so each test that opens a screen must
 * call closeAll in its teardown. nextStarted reads the application's record of started activities,
 * which the tests use to follow one screen into the next.
 */
package com.quavador.aicover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.quavador.DeviceRegistrar;
import com.quavador.aicover.R;
import com.quavador.aicover.api.BaseRequest;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config.WallpaperPreferences;
import com.quavador.aicover.ui.LockPasswordInputPanelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AppServer;

/** Shared set-up of the screen tests: the server stand-in, fresh preferences, waits, the PIN pad and providers. */
public final class Jobs {

    private Jobs() {
    }

    /** Starts the server stand-in with the given store folder and points the app at it. */
    public static AppServer startServer(Path store) throws Exception {
        // Port 0 lets the server take any free port; the real one is read back through port() to
        // build the base address.
        AppServer server = AppServer.start(0, Paths.get("stubs/server/data"), store);
        String url = "http://127.0.0.1:" + server.port();
        // The address is written under the request class's key in the app's "aicover" preference
        // file, and commit writes it synchronously, before any screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("aicover", Context.MODE_PRIVATE)
                .edit().putString(BaseRequest.PREF_SERVER_BASE_URL, url).commit();
        // Device registration posts to the same server under the "/device" path.
        DeviceRegistrar.setRegisterServer(url + "/device");
        return server;
    }

    public static AppServer startServer() throws Exception {
        // A new temporary store for each call, so nothing the server saved in one test is seen by
        // the next.
        return startServer(Files.createTempDirectory("srv"));
    }

    /**
     * The preference singletons keep the first test's context; they are dropped so that this
     * test's application starts them afresh, as on a new install.
     */
    public static AicoverPreferences freshPreferences() {
        // The field name "instance" must match the static field in both preference classes;
        // setting it to null makes the next getInstance build a new object.
        ReflectionHelpers.setStaticField(AicoverPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(WallpaperPreferences.class, "instance", null);
        // The new instance is built on this test's application, so it reads that application's
        // preference files.
        return AicoverPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    public static void waitUntil(BooleanSupplier condition) {
        // Measured in wall time, since the awaited work runs on real threads; after about 10
        // seconds the assertion fails the test instead of letting it hang.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs what background threads have posted to the main looper, then sleeps
            // 20 ms so those threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The HTTP status the address answers with. */
    public static int status(String address) throws Exception {
        // Only the response code is read, and the connection is released in finally even when the
        // request throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    /** Taps the digits on a lock PIN pad and lets its delayed submit run. */
    public static void type(LockPasswordInputPanelView pad, String digits) {
        // The array is indexed by digit value, so '7' - '0' = 7 picks DigitSevenButton; digits
        // must hold only the characters 0 to 9.
        int[] ids = {R.id.DigitZeroButton, R.id.DigitOneButton, R.id.DigitTwoButton, R.id.DigitThreeButton,
                R.id.DigitFourButton, R.id.DigitFiveButton, R.id.DigitSixButton, R.id.DigitSevenButton,
                R.id.DigitEightButton, R.id.DigitNineButton};
        for (char c : digits.toCharArray()) {
            // onTouched is called directly with each key view, skipping touch dispatch, which
            // LockPasswordActivityTest covers on its own.
            pad.onTouched(pad.findViewById(ids[c - '0']));
        }
        // The pad's submit is posted with a delay, so idling only the tasks already due would not
        // run it; 200 ms of looper time does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A provider that only answers queries, as the device's contacts and media stores do here. */
    public abstract static class QueryProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Static, so it outlives a single test until closeAll clears it.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Opens the screen as the system would, to be closed by {@link #closeAll}. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume and makes it visible; a null
        // intent gives the screen a default one.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** Only creates the screen, as a launcher that hands over at once is. */
    static <T extends Activity> T create(Class<T> type) {
        // Only onCreate runs, which is enough for a screen that finishes and starts another while
        // being created.
        ActivityController<T> controller = Robolectric.buildActivity(type).create();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * Ends the test's screens, so that their receivers and sessions don't outlive it, and drops
     * the preference singletons so that the next test starts afresh.
     */
    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            // Closing takes each screen through the rest of its lifecycle up to destroy.
            controller.close();
        }
        OPENED.clear();
        // Runs whatever the closing screens posted to the main looper before the preferences are
        // reset.
        shadowOf(Looper.getMainLooper()).idle();
        freshPreferences();
    }

    /** The next activity started, which must be of the given class. */
    static Intent nextStarted(Class<?> expected) {
        // Takes one entry off the application's record of started activities; a missing start
        // fails the test with the message given.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        // Compares the class name of the intent's explicit component, so the intent must name its
        // target class.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
