/*
 * Checks that each quick-tool switch on the overflow screen toggles only its own bit in a single
 * stored int, and that a newly opened screen colours each switch's open label from that int.
 */
package com.quavador.aicover.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quick-tool switches, kept as bits of one flag. */
@RunWith(RobolectricTestRunner.class)
public class OverflowActivityTest {

    @After
    public void tearDown() {
        Jobs.closeAll();
    }

    @Test
    public void switchesFlipTheirOwnBitsAndShowThemOnReopen() {
        AicoverPreferences prefs = Jobs.freshPreferences();
        // Starting from 0x06, the bits 0x02 and 0x04 are set.
        prefs.setOverflowFlag(0x06); // data and ringer on
        OverflowActivity activity = Jobs.open(OverflowActivity.class);

        // Wi-Fi sets bit 0x08: 0x06 | 0x08 = 0x0E.
        activity.findViewById(R.id.overflow_wifi_switch_view).performClick();
        assertEquals(0x0E, prefs.getOverflowFlag());
        // Data clears bit 0x02: 0x0E becomes 0x0C, which leaves ringer and Wi-Fi on.
        activity.findViewById(R.id.overflow_data_switch_view).performClick();
        assertEquals(0x0C, prefs.getOverflowFlag());
        // Torch sets bit 0x10: 0x0C | 0x10 = 0x1C.
        activity.findViewById(R.id.overflow_torch_switch_view).performClick();
        assertEquals(0x1C, prefs.getOverflowFlag());

        // A second screen reads the stored flag when it opens, so its label colours show the saved
        // state.
        OverflowActivity again = Jobs.open(OverflowActivity.class);
        int on = again.getResources().getColor(R.color.switch_checked_color);
        assertEquals(on, openLabelColor(again, R.id.overflow_wifi_switch_view));
        assertEquals(on, openLabelColor(again, R.id.overflow_torch_switch_view));
        assertEquals(again.getResources().getColor(R.color.switch_not_checked_color),
                openLabelColor(again, R.id.overflow_data_switch_view));
    }

    private static int openLabelColor(OverflowActivity activity, int switchId) {
        // Each switch layout holds its own open label, which is looked up inside that switch
        // rather than across the whole screen.
        return ((TextView) activity.findViewById(switchId).findViewById(R.id.switch_open_textview))
                .getCurrentTextColor();
    }
}
