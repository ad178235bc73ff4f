/*
 * Drives the first-run guide to its lock-settings row and checks that the row starts a settings
 * screen and then a tip activity over it. Each test resets the preferences so the launcher sees a
 * first run, creates the launcher, opens the guide it started, leaves the splash and taps the row.
 * The two tests differ only in what the package manager can resolve: by default the security
 * settings open with the general tip, and when only the main settings screen resolves, that screen
 * opens with the cannot-complete tip. The tip's start is read before the settings start, so the
 * assertions depend on the order in which the row issues the two starts.
 */
package com.quavador.aicover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import com.quavador.aicover.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run guide's row that turns off the system lock: the settings it opens, with a tip over them. */
@RunWith(RobolectricTestRunner.class)
public class GuideKeyguardTipTest {

    @After
    public void tearDown() {
        // Closing the opened screens also resets the preference singletons, so the next test's
        // launcher again sees a first run.
        Jobs.closeAll();
    }

    /** Opens the guide from the launcher on a first run and taps its lock-settings row. */
    private static void tapKeyguardRow() {
        // Without this reset the singleton could keep a finished first run from an earlier test,
        // and the launcher would open its own screen instead of the guide.
        Jobs.freshPreferences();
        // Only created: the launcher finishes in onCreate and starts the guide, whose intent is
        // taken from the started-activity record on the next line.
        Jobs.create(SearchActivity.class);
        GuidePageActivity guide = Jobs.open(GuidePageActivity.class, Jobs.nextStarted(GuidePageActivity.class));
        // The start tap leaves the splash, and idling the main looper runs anything it posted
        // before the keyguard row is tapped.
        guide.findViewById(R.id.splash_view_start_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.guide_keyguard_setting_layout).performClick();
    }

    /** The tip started last, over the settings started before it, which open with the given action. */
    private static void tipOverSettings(Class<? extends Activity> tip, String settings) {
        // The tip's start is taken first; the next read must then be the settings start that the
        // row issued before it.
        Intent intent = Jobs.nextStarted(tip);
        assertEquals(settings, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Opening the tip from its own intent and finding it not finishing shows that it stays up
        // over the settings.
        assertFalse(Jobs.open(tip, intent).isFinishing());
    }

    @Test
    public void securitySettingsOpenWithTheGeneralTipOverThem() {
        tapKeyguardRow();
        tipOverSettings(GeneralTipActivity.class, Settings.ACTION_SECURITY_SETTINGS);
    }

    @Test
    public void withoutSecuritySettingsTheMainSettingsOpenWithTheCannotCompleteTip() {
        // a device where only the main settings screen answers
        ResolveInfo settings = new ResolveInfo();
        // A resolve entry for the plain settings action only, so nothing answers the security
        // settings action.
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.Settings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_SETTINGS), settings);
        // With activity checking on, starting an intent that nothing resolves fails, so the row
        // must fall back to the main settings action resolved above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapKeyguardRow();
        tipOverSettings(NoKeyguardPermissonTipActivity.class, Settings.ACTION_SETTINGS);
    }
}
