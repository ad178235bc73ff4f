/*
 * Checks the cover's torch against Robolectric's camera shadow. addCamera registers a camera with
 * or without a flash unit, and the torch is then switched in one of two ways: through the overflow
 * view on a live cover, or directly through FlashlightController. The switch completes later, so
 * the cover test polls the view's light state while idling the cover, then compares it with the
 * torch mode that the shadow CameraManager records for the same camera id.
 */
package com.quavador.aicover.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.quavador.aicover.R;
import com.quavador.aicover.config2.FlashlightController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The cover's quick tools: the torch. */
@RunWith(RobolectricTestRunner.class)
public class QuickToolsTest {

    @Test
    public void theCoverTorchToggleSwitchesTheFlash() throws Exception {
        // The camera is added before the cover is built, and its id is the one whose torch mode is
        // read back.
        CameraManager cameras = addCamera("0", true);
        CoverOnScreen screen = new CoverOnScreen(null);
        try {
            OverflowActionView tools = (OverflowActionView) CoverOnScreen.cover().findViewById(R.id.home_overflow_view);
            tools.toggleLight();
            awaitLight(tools, true);
            assertTrue(shadowOf(cameras).getTorchMode("0"));

            tools.toggleLight();
            awaitLight(tools, false);
            assertFalse(shadowOf(cameras).getTorchMode("0"));
        } finally {
            // Stopping in finally takes the cover down even when an assertion fails, so the next
            // test does not start with a cover still open.
            screen.stop();
        }
    }

    @Test
    public void withoutAFlashTheTorchStaysOffAndTheCallerIsStillTold() throws Exception {
        addCamera("0", false);
        FlashlightController torch = new FlashlightController(RuntimeEnvironment.getApplication(), null);
        CountDownLatch done = new CountDownLatch(1);
        // The callback only counts the latch down, so a successful await proves the caller is told
        // even though no camera has a flash; isOn then shows the torch stayed off.
        torch.turnOn(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(torch.isOn());
    }

    private static CameraManager addCamera(String id, boolean flash) {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // FLASH_INFO_AVAILABLE is the camera2 key that says whether a device has a flash unit;
        // false models a camera without one.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(cameras).addCamera(id, characteristics);
        return cameras;
    }

    private static void awaitLight(OverflowActionView tools, boolean on) throws InterruptedException {
        // Polls for up to 5 s, idling the cover between checks so its posted work runs; the final
        // assert fails if the state never reached the wanted value in time.
        long end = System.currentTimeMillis() + 5000;
        while (tools.isLightOn() != on && System.currentTimeMillis() < end) {
            CoverOnScreen.idle();
            Thread.sleep(10);
        }
        assertTrue(tools.isLightOn() == on);
    }
}
