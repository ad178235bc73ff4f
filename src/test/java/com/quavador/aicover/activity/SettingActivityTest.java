/*
 * Checks that the settings screen's lock and voice switches flip their stored flags and that each
 * row starts its screen while the settings screen stays open. Before each test the preferences are
 * reset and the first run cleared, so the screen opens itself instead of handing over to the
 * guide.
 */
package com.quavador.aicover.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen: the lock-screen and voice switches and the rows that open the other screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private AicoverPreferences prefs;
    private SettingActivity activity;

    @Before
    public void setUp() {
        prefs = Jobs.freshPreferences();
        // Without this the settings screen would finish at once and start the guide.
        prefs.setFirstRunForDevice(false);
        activity = Jobs.open(SettingActivity.class);
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
    }

    @Test
    public void lockAndVoiceSwitchesFlipTheirSettings() {
        // Compared with the value read before the click, so the test holds whatever the default
        // is.
        boolean before = prefs.isAicoverEnabled();
        activity.findViewById(R.id.setting_lock_switch_view).performClick();
        // Each click flips the stored flag, so two clicks bring it back to where it started.
        assertTrue(before != prefs.isAicoverEnabled());
        activity.findViewById(R.id.setting_lock_switch_view).performClick();
        assertTrue(before == prefs.isAicoverEnabled());

        boolean speech = prefs.isTtsEnabled();
        activity.findViewById(R.id.setting_voice_play_switch_view).performClick();
        assertTrue(speech != prefs.isTtsEnabled());
    }

    @Test
    public void rowsOpenTheirScreens() {
        // rows and screens are paired by index and must keep the same order and length.
        int[] rows = {R.id.setting_weather_switch_layout, R.id.setting_overflow_layout,
                R.id.setting_wallpaper_layout, R.id.setting_lock_password_layout,
                R.id.setting_feedback_layout, R.id.setting_aboutus_layout};
        Class<?>[] screens = {WeatherActivity.class, OverflowActivity.class,
                LockScreenWallpaperActivity.class, LockPasswordActivity.class, FeedbackActivity.class,
                AboutusActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // Each start is taken off the record right after its click, so every row is checked
            // against its own screen.
            Jobs.nextStarted(screens[i]);
        }
        // Opening the other screens leaves the settings screen running underneath them.
        assertFalse(activity.isFinishing());
    }
}
