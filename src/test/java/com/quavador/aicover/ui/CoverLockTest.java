package com.quavador.aicover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.quavador.aicover.R;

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
        pad = (LockPasswordInputPanelView) screen.cover().lockView
                .findViewById(R.id.lock_password_view_input_panel);
    }

    @After
    public void tearDown() {
        screen.stop();
    }

    @Test
    public void theStoredPinUnlocksTheCover() {
        assertEquals(1, screen.cover().pager.getCurrentItem());
        type(1, 2, 3, 4);
        assertNull(screen.cover());
    }

    @Test
    public void aWrongPinIsRefusedAndClearsThePad() {
        type(4, 3, 2, 1);
        assertNotNull(screen.cover());
        assertEquals(screen.app.getString(R.string.lock_password_input_error_tip), tip());
        assertEquals(0, pad.inputBuffer.length());
    }

    @Test
    public void theFifthWrongPinLocksThePadForFiveMinutes() {
        for (int i = 0; i < 5; i++) {
            type(0, 0, 0, 0);
        }
        assertEquals(screen.app.getString(R.string.lock_password_input_retry_error_tip), tip());
        assertFalse(pad.findViewById(R.id.DigitOneButton).isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(pad.findViewById(R.id.DigitOneButton).isEnabled());
        type(1, 2, 3, 4);
        assertNull(screen.cover());
    }

    @Test
    public void deleteRemovesTheLastDigit() {
        type(1, 2, 3);
        pad.onTouched(pad.findViewById(R.id.DeleteFlagButton));
        type(3, 4);
        assertNull(screen.cover());
    }

    private void type(int... digits) {
        int[] ids = {R.id.DigitZeroButton, R.id.DigitOneButton, R.id.DigitTwoButton, R.id.DigitThreeButton,
                R.id.DigitFourButton, R.id.DigitFiveButton, R.id.DigitSixButton, R.id.DigitSevenButton,
                R.id.DigitEightButton, R.id.DigitNineButton};
        for (int digit : digits) {
            pad.onTouched(pad.findViewById(ids[digit]));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private String tip() {
        return ((TextView) pad.findViewById(R.id.lock_password_input_tip)).getText().toString();
    }
}
