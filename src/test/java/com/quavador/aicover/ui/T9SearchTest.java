/*
 * Drives the cover by real clicks from home into voice search and then to the T9 pad, types the
 * keypad digits of a contact's name, and waits for the T9 adapter to fill. The screen opened in
 * the test is kept in a field so tearDown can stop it after the test.
 */
package com.quavador.aicover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavador.aicover.R;
import com.quavador.aicover.model.BaseInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cover's T9 search: digits typed on its pad find the contact whose name they spell. */
@RunWith(RobolectricTestRunner.class)
public class T9SearchTest {

    private CoverOnScreen screen;

    @After
    public void tearDown() {
        // Stops the cover the test opened, so no screen carries over into the next test.
        screen.stop();
    }

    @Test
    public void typedDigitsShowTheMatchingContact() throws Exception {
        // home -> voice -> T9, through the cover's buttons
        screen = CoverOnScreen.openVoice(null, VoiceSessionTest.Contacts.class);
        CoverOnScreen.cover().findViewById(R.id.asr_search_t9_button).performClick();
        // Idling 500 ms lets the switch to the T9 view finish before the view is looked up and its
        // status is checked.
        CoverOnScreen.idleFor(500);
        T9SearchView t9 = CoverOnScreen.find(CoverOnScreen.cover(), T9SearchView.class);
        assertEquals(ViewType.T9Search, CoverOnScreen.cover().getCurrentViewStatus());

        // zhang -> 9 4 2 6 4
        for (int id : new int[] {R.id.DigitNineButton, R.id.DigitFourButton, R.id.DigitTwoButton,
                R.id.DigitSixButton, R.id.DigitFourButton}) {
            t9.digitPanel.findViewById(id).performClick();
        }
        // Matches arrive asynchronously, so the loop idles the cover and polls for up to 5 s until
        // the adapter holds a result.
        long end = System.currentTimeMillis() + 5000;
        while (t9.adapter.getCount() == 0 && System.currentTimeMillis() < end) {
            CoverOnScreen.idleFor(10);
            Thread.sleep(10);
        }
        assertTrue(t9.adapter.getCount() > 0);
        // The first match must be the one contact that VoiceSessionTest.Contacts provides.
        assertEquals("张三", ((BaseInfo) t9.adapter.getItem(0)).getName());
    }
}
