/*
 * Drives CoverService with broadcasts and start commands, then checks whether a cover window is
 * attached by looking for it through CoverOnScreen.cover. Setup starts the app server, allows
 * overlays, enables the cover with no PIN, starts the service and idles the main looper. Teardown
 * closes any keyguard activity, destroys the service, ends the usage session and stops the server.
 * When overlays are refused, the service starts KeyguardActivity instead; the later tests build
 * that activity from its start intent and check the same behaviour on its content view.
 */
package com.quavador.aicover.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.quavador.aicover.ui.CoverOnScreen.cover;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavador.aicover.activity.Jobs;
import com.quavador.aicover.activity.KeyguardActivity;
import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.ui.HomeContainerView;
import com.quavador.aicover.ui.ViewType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;


import stubs.server.AppServer;

/** The cover service as the app runs it: screen, phone and dismiss events show and hide the cover window. */
@RunWith(RobolectricTestRunner.class)
public class CoverServiceTest {

    private AppServer server;
    private ServiceController<CoverService> service;
    private Context app;
    /**
     * Set only by openKeyguard, so stop closes the activity only when a test opened one.
     */
    private ActivityController<KeyguardActivity> keyguard;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Jobs.startServer();
        // Overlays are allowed by default so that screen-on attaches the cover as a window;
        // keyguardStarted turns this off to reach the activity path.
        ShadowSettings.setCanDrawOverlays(true);
        AicoverPreferences.getInstance(app).setAicoverEnabled(true);
        AicoverPreferences.getInstance(app).setLockPassword(null);
        // create and then startCommand run the service's creation and first start. Idling next
        // runs whatever the service posted to the main thread before any test sends a broadcast.
        service = Robolectric.buildService(CoverService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        if (keyguard != null) {
            keyguard.close();
        }
        service.destroy();
        // the cover opened a usage session on screen-on; end it so no later test inherits it
        EventLog.stopSession();
        server.stop();
    }

    @Test
    public void dismissActionHidesTheShownCover() {
        screen(Intent.ACTION_SCREEN_ON);
        assertNotNull(cover());

        // The dismiss action reaches the already running service as a second start command; the
        // idle runs what it posted.
        service.withIntent(new Intent(CoverService.ACTION_DISMISS)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cover());
    }

    @Test
    public void stopCoverUnregistersTheScreenReceivers() {
        screen(Intent.ACTION_SCREEN_ON);
        CoverService.stopCover();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cover());

        // A second screen-on still shows nothing, so the receivers were removed, not just the
        // cover hidden.
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(cover());
    }

    @Test
    public void screenOffReturnsTheCoverToHome() {
        screen(Intent.ACTION_SCREEN_ON);
        voiceThenScreenOffGoesHome(cover());
    }

    /**
     * Used for both the window cover and the activity cover: the mic click switches the cover to
     * voice search, and screen-off must bring it back to Home.
     */
    private void voiceThenScreenOffGoesHome(HomeContainerView cover) {
        cover.findViewById(R.id.home_micphone_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewType.ASRSearch, cover.getCurrentViewStatus());
        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(ViewType.Home, cover.getCurrentViewStatus());
    }

    @Test
    public void screenOffReleasesTheWakeLockATouchTook() {
        screen(Intent.ACTION_SCREEN_ON);
        touch(cover());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        screen(Intent.ACTION_SCREEN_OFF);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void ringingHidesTheCoverAndIdleWithAPinShowsItAgain() {
        screen(Intent.ACTION_SCREEN_ON);
        // Ringing removes the cover. The PIN is set before the idle state, and the next test shows
        // that neither a PIN without a call nor a call without a PIN brings the cover back.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(cover());

        AicoverPreferences.getInstance(app).setLockPassword("1234");
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertNotNull(cover());
    }

    @Test
    public void idleWithoutAPinOrWithoutACallLeavesTheCoverHidden() {
        // idle with no call before it: nothing pending
        AicoverPreferences.getInstance(app).setLockPassword("1234");
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(cover());

        // a call, but no PIN
        AicoverPreferences.getInstance(app).setLockPassword(null);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(cover());
    }

    @Test
    public void noCoverOnScreenOnDuringACall() {
        // The call state is set only on the telephony shadow, with no broadcast, so the service
        // must read the current state itself on screen-on.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(cover());
    }

    @Test
    public void withoutOverlayPermissionTheCoverIsTheKeyguardActivity() {
        assertNotNull(keyguardStarted());
    }

    @Test
    public void screenOffReturnsTheKeyguardActivityCoverToHome() {
        voiceThenScreenOffGoesHome(keyguardCover());
    }

    @Test
    public void pausingTheKeyguardActivityCoverReleasesTheWakeLockATouchTook() {
        touch(keyguardCover());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // pause and then stop run the activity's lifecycle callbacks, which are expected to
        // release the wake lock.
        keyguard.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void ringingClosesTheKeyguardActivityCover() {
        KeyguardActivity activity = openKeyguard();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        // Ringing finishes the activity, so the check is isFinishing.
        assertTrue(activity.isFinishing());
    }

    /** The KeyguardActivity that a screen-on without overlay permission starts, or null. */
    private Intent keyguardStarted() {
        ShadowSettings.setCanDrawOverlays(false);
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(cover());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other started activities are drained from the queue until one whose class name ends in
        // KeyguardActivity, or until the queue is empty and the result is null.
        while (next != null && !next.getComponent().getClassName().endsWith("KeyguardActivity")) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    private KeyguardActivity openKeyguard() {
        keyguard = Robolectric.buildActivity(KeyguardActivity.class, keyguardStarted()).setup();
        return keyguard.get();
    }

    private HomeContainerView keyguardCover() {
        // The cover is expected as the first child of the activity's content frame.
        return (HomeContainerView) ((ViewGroup) openKeyguard().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A finger down and up at the cover's corner, as any touch on it keeps the screen awake. */
    private static void touch(View cover) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling after each broadcast runs the receivers before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void phone(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
