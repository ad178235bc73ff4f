/*
 * Drives one start-up path under Robolectric and prints each component it reaches. It checks the
 * application class, takes the service start the application recorded and runs its start command,
 * then opens the launcher activity, or the next activity if the launcher finishes at once. It then
 * broadcasts screen-on and looks for the cover, first through CoverOnScreen and otherwise as a
 * started KeyguardActivity. open builds an activity to the visible state and drains the main
 * looper, and save lays out a view at 480 by 800 and writes it as a PNG.
 */
package com.quavador.aicover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quavador.aicover.activity.Jobs;
import com.quavador.aicover.activity.KeyguardActivity;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.service.CoverService;
import com.quavador.aicover.ui.CoverOnScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.AppServer;

/**
 * Starts the app as the device would: the Application from the manifest, the service it starts,
 * the launcher activity, then a screen-on that shows the cover, with the server stand-in running.
 * The README's start command runs this class; it prints what it started and saves screenshots
 * under target/screens (robolectric.properties draws with native graphics for all tests, so that
 * they share one sandbox and the engine's native library binds once).
 */
@RunWith(RobolectricTestRunner.class)
public class CoverAppStartTest {

    /**
     * Each test gets its own server, started before the test and stopped after it.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = Jobs.startServer();
        // The port is printed so that the output shows which server the run used.
        System.out.println("server stand-in: http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        EventLog.stopSession();
        server.stop();
    }

    @Test
    public void startsServiceAndShowsCoverOnScreenOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's Application before the test body runs, so this check
        // needs no setup.
        assertTrue(app instanceof CoverApplication);
        System.out.println("application: " + app.getClass().getName());

        // getNextStartedService takes the first recorded start from the queue. Robolectric records
        // the start but never runs the service, so the test builds it itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(CoverService.class.getName(), started.getComponent().getClassName());
        // Builds the service with the recorded Intent, and startCommand(0, 1) passes flags 0 and
        // start id 1, as a first start would.
        Robolectric.buildService(CoverService.class, started).create().startCommand(0, 1);
        System.out.println("service: " + started.getComponent().getClassName());

        // Resolved from the manifest, the same way a home-screen tap would be.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launcher);
        System.out.println("launcher activity: " + activity.getClass().getName());
        // A launcher that finishes at once has already started its next activity, which is taken
        // from the started-activity queue.
        if (activity.isFinishing()) {
            // On the first run the launcher hands over to the guide.
            activity = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            System.out.println("then: " + activity.getClass().getName());
        }
        save(activity.getWindow().getDecorView(), "launcher");

        // The broadcast is only queued on the main looper. idle delivers it and runs whatever the
        // receivers post.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        View cover = CoverOnScreen.cover();
        // Without a cover view from CoverOnScreen, the cover must have been shown as
        // KeyguardActivity instead.
        if (cover == null) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Earlier started activities are skipped until KeyguardActivity appears. If the queue
            // runs out, next becomes null and the assertion below fails.
            while (next != null && !KeyguardActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull("the cover shows on screen-on", next);
            cover = open(next).getWindow().getDecorView();
        }
        System.out.println("cover: " + cover.getClass().getName());
        save(cover, "cover");
    }

    private static Activity open(Intent intent) throws Exception {
        // Class.forName with asSubclass turns the Intent's component name into an activity class.
        // setup then runs create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(
                intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Idling runs any messages the activity posted while it was starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void save(View view, String name) throws Exception {
        // A fixed layout size gives every screenshot the same dimensions, whatever display is
        // emulated.
        int width = 480, height = 800;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The result of mkdirs is not checked, because it returns false for a folder that already
        // exists too.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
