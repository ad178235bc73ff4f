/*
 * Drives the lock password screen through its three flows and checks what reaches the preferences
 * and which tip shows after each entry. A first password is entered twice; deleting needs the
 * current password; changing needs the current one, then the new one twice. Digits go in through
 * Jobs.type, which calls the pad directly, except in the last test, which opens the screen from
 * the settings row and dispatches real touch events through the window. The preferences are reset
 * before each test, so no password is kept from an earlier one.
 */
package com.quavador.aicover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Setting, removing and changing the four-digit lock password. */
@RunWith(RobolectricTestRunner.class)
public class LockPasswordActivityTest {

    private AicoverPreferences prefs;

    @Before
    public void setUp() {
        // Kept so that tests can store a password before opening the screen and read the saved one
        // afterwards.
        prefs = Jobs.freshPreferences();
    }

    private static LockPasswordActivity open() {
        // Opened with no intent, as when the screen is started from its settings row.
        return Jobs.open(LockPasswordActivity.class);
    }

    /** Taps the digits on the pad and lets its delayed submit run. */
    private static void enter(LockPasswordActivity activity, String digits) {
        // The pad view is found by id and handed to Jobs.type, which also runs the pad's delayed
        // submit.
        Jobs.type(activity.findViewById(R.id.lock_password_input_panel), digits);
    }

    private static String tip(LockPasswordActivity activity) {
        // The tip is read as a string so it can be compared with the string resources.
        return ((TextView) activity.findViewById(R.id.lock_password_input_tip)).getText().toString();
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
    }

    @Test
    public void newPasswordIsSavedOnceEnteredTwice() {
        LockPasswordActivity activity = open();
        // With no password stored, the screen opens straight on the input pad.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_password_input_panel).getVisibility());

        enter(activity, "1234");
        // After the first entry nothing is saved yet, and the tip asks for the digits again.
        assertEquals(activity.getString(R.string.lock_password_input_again_tip), tip(activity));
        enter(activity, "1234");

        assertEquals("1234", prefs.getLockPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mismatchedRepeatIsRefused() {
        LockPasswordActivity activity = open();
        enter(activity, "1234");
        enter(activity, "4321");

        assertFalse(activity.isFinishing());
        // A mismatch leaves the password unset, still null as on a fresh install, and the screen
        // stays open.
        assertTrue(prefs.getLockPassword() == null);
        assertEquals(activity.getString(R.string.lock_password_input_not_match_tip), tip(activity));
        // The repeat may be tried again against the first entry.
        enter(activity, "1234");
        assertEquals("1234", prefs.getLockPassword());
    }

    @Test
    public void deleteNeedsTheCurrentPassword() {
        prefs.setLockPassword("2580");
        LockPasswordActivity activity = open();
        // With a password stored, the screen opens on the panel that offers delete and update
        // instead of the pad.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_password_select_panel).getVisibility());

        activity.findViewById(R.id.lock_password_select_delete).performClick();
        enter(activity, "1111");
        // A wrong current password shows the error tip and leaves the stored password as it was.
        assertEquals(activity.getString(R.string.lock_password_input_error_tip), tip(activity));
        assertEquals("2580", prefs.getLockPassword());

        enter(activity, "2580");
        // Deleting stores an empty string, not null, so an unset password can be either null or ""
        // depending on how it got there.
        assertEquals("", prefs.getLockPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateChecksTheOldPasswordThenTakesTheNewOneTwice() {
        prefs.setLockPassword("2580");
        LockPasswordActivity activity = open();
        activity.findViewById(R.id.lock_password_select_update).performClick();

        // Traced through: "0000" is refused with the error tip, "2580" matches the stored
        // password, "7777" is the first new entry, "7778" fails to match it, and the second "7777"
        // matches and is saved.
        enter(activity, "0000");
        assertEquals(activity.getString(R.string.lock_password_input_error_tip), tip(activity));
        enter(activity, "2580");
        enter(activity, "7777");
        enter(activity, "7778");
        assertEquals(activity.getString(R.string.lock_password_input_not_match_tip), tip(activity));
        enter(activity, "7777");

        assertEquals("7777", prefs.getLockPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinIsTypedByTouchOnThePadOpenedFromSettings() {
        // With the first run over, the settings screen opens itself rather than handing over to
        // the guide.
        prefs.setFirstRunForDevice(false);
        Jobs.open(SettingActivity.class).findViewById(R.id.setting_lock_password_layout).performClick();
        // The screen is opened from the intent that the settings row started, as the system would
        // open it.
        LockPasswordActivity activity = Jobs.open(LockPasswordActivity.class, Jobs.nextStarted(LockPasswordActivity.class));
        // Two rounds of 1, 3, 9 and 7: the first enters the new password and the second repeats
        // it, with 200 ms after each round so the pad's delayed submit runs.
        for (int i = 0; i < 2; i++) {
            for (int key : new int[] {R.id.DigitOneButton, R.id.DigitThreeButton, R.id.DigitNineButton, R.id.DigitSevenButton}) {
                touch(activity.findViewById(key));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals("1397", prefs.getLockPassword());
    }

    /** A finger down and up on the middle of the view, given to its window as the screen would. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates, because the event goes to the root view, whose
        // coordinates are those of the window.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The root view routes each down and up pair to the key under the point, so this path
            // also covers the pad's layout and touch handling, unlike Jobs.type.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }
}
