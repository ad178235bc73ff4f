/*
 * Feeds MotionEvents straight into a SlidingPageLayout inside a plain activity. slidOut counts
 * slide completions, and flung records whether the last move reported was both finished and fast.
 * The slide and move listeners always agree to start, so the results show only the layout's own
 * thresholds. The camera test instead builds a full cover and checks that switching to the camera
 * starts no service.
 */
package com.quavador.aicover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cover's gestures: the page that a rightward drag slides out to unlock, the sideways drags
 * it hands to its move listener, and the switch to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverGestureTest {

    private SlidingPageLayout page;
    /**
     * Counted rather than flagged, so that a completion reported twice would be caught.
     */
    private int slidOut;
    private boolean flung;

    /** A page with one child, as the cover holds its views, filling a screen's window. */
    @Before
    public void setUp() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        page = new SlidingPageLayout(screen);
        page.addView(new View(screen));
        screen.setContentView(page);
        // Idling lets layout run, so that getWidth returns the window's width before any test uses
        // it.
        CoverOnScreen.idle();
        page.setOnSlideListener(new OnSlideListener() {
            @Override public boolean shouldSlide(float downX, float downY) { return true; }
            @Override public void onSlideComplete(View view) { slidOut++; }
        });
        page.setOnMoveListener(new OnMoveListener() {
            @Override public boolean onMoveStart(float startX, float startY, int moveDirection) { return true; }
            @Override public void onMove(float startX, float startY, float previousX, float previousY,
                    float currentX, float currentY, int moveDirection, boolean speedUp, boolean finish) {
                flung = finish && speedUp;
            }
        });
    }

    @Test
    public void aSlideHeldPastTheEdgeCompletesOnce() {
        touch(MotionEvent.ACTION_DOWN, 0, 10);
        touch(MotionEvent.ACTION_MOVE, 10, 60);
        // x is absolute in page coordinates. The last two moves are past the right edge, yet
        // slidOut must stay at one.
        touch(MotionEvent.ACTION_MOVE, 20, page.getWidth() + 120);
        touch(MotionEvent.ACTION_MOVE, 30, page.getWidth() + 170);
        CoverOnScreen.idle();
        assertEquals(1, slidOut);
    }

    @Test
    public void aCancelledSlideSnapsBack() {
        touch(MotionEvent.ACTION_DOWN, 0, 10);
        touch(MotionEvent.ACTION_MOVE, 10, 60);
        touch(MotionEvent.ACTION_MOVE, 20, 160);
        // The scroll of -100 equals the travel from 60 to 160, not from the down at 10.
        assertEquals(-100, page.getScrollX());
        touch(MotionEvent.ACTION_CANCEL, 30, 160);
        CoverOnScreen.idleFor(1000);
        // Called directly so that the scroll position updates after the 1000 ms idle without
        // waiting for a draw.
        page.computeScroll();
        assertEquals(0, page.getScrollX());
    }

    @Test
    public void aFastLeftwardFlickIsAFling() {
        touch(MotionEvent.ACTION_DOWN, 0, 300);
        touch(MotionEvent.ACTION_MOVE, 10, 260);
        touch(MotionEvent.ACTION_MOVE, 20, 150);
        // The steps are 40, 110 and 130 px leftward, 10 ms apart, and the up event is the move
        // that reports finish.
        touch(MotionEvent.ACTION_UP, 30, 20);
        assertTrue(flung);
    }

    @Test
    public void theCameraLeavesTheCoverToItsActivePanel() throws Exception {
        CoverOnScreen screen = new CoverOnScreen(null);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
            CoverOnScreen.cover().switchViewStatus(ViewType.Home, ViewType.Camera);
            // Cleared first so that the check sees only services started by the switch.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        } finally {
            screen.stop();
        }
    }

    /** A finger event at x, 100 px from the page's top, time ms into the gesture. */
    private void touch(int action, long time, float x) {
        page.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
    }
}
