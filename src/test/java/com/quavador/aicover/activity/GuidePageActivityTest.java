/*
 * Checks that each launcher, on a first run, finishes at once and hands over to the guide with an
 * action naming its flow. The guide's splash then gives way to its pager, and the start button
 * clears the first-run flag and starts the launcher that the action names. The settings flow also
 * shows a settings tip on the splash, and after the guide its launcher no longer hands over.
 */
package com.quavador.aicover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quavador.aicover.R;
import com.quavador.aicover.config.AicoverPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide, reached from either launcher. */
@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

    private AicoverPreferences prefs;

    @Before
    public void setUp() {
        // Kept so that each test can read the first-run flag after the guide's start button is
        // tapped.
        prefs = Jobs.freshPreferences();
    }

    /** Opens the launcher screen on a first run and follows it into the guide. */
    private static GuidePageActivity guideFrom(Class<? extends android.app.Activity> launcher, String action) {
        // Only created, not resumed: a launcher that hands over calls finish while still in
        // onCreate, which the next line checks.
        android.app.Activity first = Jobs.create(launcher);
        assertTrue(first.isFinishing());
        Intent intent = Jobs.nextStarted(GuidePageActivity.class);
        // The action tells the two flows apart: "guide_action_cover" for the search launcher,
        // "guide_action_setting_and_cover" for the settings one.
        assertEquals(action, intent.getAction());
        return Jobs.open(GuidePageActivity.class, intent);
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
    }

    @Test
    public void searchLauncherGuideShowsThePagerThenStartsSearch() {
        GuidePageActivity guide = guideFrom(SearchActivity.class, "guide_action_cover");
        // The settings tip on the splash stays hidden for the search launcher's action and shows
        // only for the settings flow.
        assertEquals(View.GONE, guide.findViewById(R.id.splash_view_start_setting_tip_view).getVisibility());

        guide.findViewById(R.id.splash_view_start_view).performClick();
        assertEquals(View.GONE, guide.splashView.getVisibility());
        assertEquals(View.VISIBLE, guide.viewPager.getVisibility());
        // The search flow's pager holds a single page, so the start button is reached without
        // paging.
        assertEquals(1, guide.viewPager.getAdapter().getCount());

        guide.startButton.performClick();
        // The start button both clears the device's first-run flag and finishes the guide before
        // starting the next screen.
        assertFalse(prefs.isFirstRunForDevice());
        assertTrue(guide.isFinishing());
        Jobs.nextStarted(SearchActivity.class);
    }

    @Test
    public void settingLauncherGuideEndsInSettings() {
        GuidePageActivity guide = guideFrom(SettingActivity.class, "guide_action_setting_and_cover");
        assertEquals(View.VISIBLE, guide.findViewById(R.id.splash_view_start_setting_tip_view).getVisibility());

        guide.findViewById(R.id.splash_view_start_view).performClick();
        guide.startButton.performClick();

        assertFalse(prefs.isFirstRunForDevice());
        Jobs.nextStarted(SettingActivity.class);
        // With the first run over the launcher opens its own screen.
        assertFalse(Jobs.open(SettingActivity.class).isFinishing());
    }
}
