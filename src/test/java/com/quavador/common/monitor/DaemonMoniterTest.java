/*
 * Starts DaemonMoniter for this test class and reads back, through the native keptCommand, the
 * command the monitor received. That command must be an am start for user 0 that names the app's
 * package and the class passed to getInstance.
 */
package com.quavador.common.monitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaemonMoniterTest {

    /** The command the stand-in monitor (stubs/native/monitor.c) was given. */
    private static native String keptCommand();

    @Test
    public void startPassesItsAmStartCommandToTheMonitor() {
        DaemonMoniter.getInstance(RuntimeEnvironment.getApplication(), DaemonMoniterTest.class).start();
        // The component is the app package plus the fully qualified name of the class given to
        // getInstance.
        assertEquals("am start --user 0 com.quavador.aicover/" + DaemonMoniterTest.class.getName(),
                keptCommand());
    }
}
