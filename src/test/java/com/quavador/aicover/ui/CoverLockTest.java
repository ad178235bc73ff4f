/*
 * Opens the cover with PIN 1234 through CoverOnScreen and types on its lock pad with Jobs.type.
 * The tests read the pad's inputBuffer and tip text and check whether the cover window is gone.
 * The touch helper sends raw events to a single digit key, to show that only a press released on
 * that key types a digit.
 */
package com.quavador.aicover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.activity.Jobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The cover's lock PIN pad: the stored PIN unlocks the cover, wrong ones are refused, five lock the pad. */
@RunWith(RobolectricTestRunner.class)
public class CoverLockTest {

    private CoverOnScreen screen;
    private LockPasswordInputPanelView pad;

    @Before
    public void setUp() throws Exception {
        screen = new CoverOnScreen("1234");
        pad = (LockPasswordInputPanelView) CoverOnScreen.cover().lockView
                .findViewById(R.id.lock_password_view_input_panel);
    }

    @After
    public void tearDown() {
        screen.stop();
    }

    @Test
    public void theStoredPinUnlocksTheCover() {
        // While locked, the cover's pager is on item 1.
        assertEquals(1, CoverOnScreen.cover().pager.getCurrentItem());
        Jobs.type(pad, "1234");
        assertNull(CoverOnScreen.cover());
    }

    @Test
    public void aWrongPinIsRefusedAndClearsThePad() {
        Jobs.type(pad, "4321");
        assertNotNull(CoverOnScreen.cover());
        assertEquals(screen.app.getString(R.string.lock_password_input_error_tip), tip());
        assertEquals(0, pad.inputBuffer.length());
    }

    @Test
    public void theFifthWrongPinLocksThePadForFiveMinutes() {
        for (int i = 0; i < 5; i++) {
            Jobs.type(pad, "0000");
        }
        assertEquals(screen.app.getString(R.string.lock_password_input_retry_error_tip), tip());
        // After the fifth failure the keys are disabled, and the tip differs from the one shown
        // for a single wrong PIN.
        assertFalse(pad.findViewById(R.id.DigitOneButton).isEnabled());

        // The looper clock moves five minutes ahead, which runs the delayed re-enable; the correct
        // PIN then unlocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(pad.findViewById(R.id.DigitOneButton).isEnabled());
        Jobs.type(pad, "1234");
        assertNull(CoverOnScreen.cover());
    }

    @Test
    public void deleteRemovesTheLastDigit() {
        Jobs.type(pad, "123");
        // onTouched is called with the delete key as a tap would call it: 123 loses its last
        // digit, and 12 plus 34 gives 1234.
        pad.onTouched(pad.findViewById(R.id.DeleteFlagButton));
        Jobs.type(pad, "34");
        assertNull(CoverOnScreen.cover());
    }

    @Test
    public void aPressDraggedOffADigitTypesNothing() {
        View one = pad.findViewById(R.id.DigitOneButton);
        touch(one, MotionEvent.ACTION_DOWN, 1);
        // The finger moves 50 px past the key's right edge in the key's own coordinates, so the up
        // lands outside the key.
        touch(one, MotionEvent.ACTION_MOVE, one.getWidth() + 50);
        touch(one, MotionEvent.ACTION_UP, one.getWidth() + 50);
        assertEquals(0, pad.inputBuffer.length());
    }

    @Test
    public void aCancelledPressTypesNothing() {
        View one = pad.findViewById(R.id.DigitOneButton);
        touch(one, MotionEvent.ACTION_DOWN, 1);
        touch(one, MotionEvent.ACTION_CANCEL, 1);
        assertEquals(0, pad.inputBuffer.length());
    }

    /** A finger event at x, in the view's own coordinates, near its top. */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
    }

    private String tip() {
        return ((TextView) pad.findViewById(R.id.lock_password_input_tip)).getText().toString();
    }
}
