/*
 * Starts a thread that throws, so the application's uncaught-exception handler runs, then reads
 * eventlog/current.log in the app's files folder. The log must contain a crash_report entry with
 * the thrown message. A SecurityManager that refuses exit keeps the test JVM alive when the
 * handler tries to end the process.
 */
package com.quavador.aicover;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

/** The application, once started, logs an exception no code catches as a crash report. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void uncaughtExceptionOnAThreadIsLoggedAsACrashReport() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "eventlog/current.log");
        // the handler ends the process once it has logged; here that exit is refused
        System.setSecurityManager(new NoExit());
        // The security manager is removed in finally, so exit is not left refused for later tests
        // even if this one fails.
        try {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("thread failed");
            });
            thread.start();
            // The handler runs on the failing thread before that thread ends, so the log can be
            // read as soon as join returns.
            thread.join();
        } finally {
            System.setSecurityManager(null);
        }
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("\"crash_report\"") && text.contains("thread failed"));
    }

    private static final class NoExit extends SecurityManager {
        /**
         * Every other permission is allowed, so setting and clearing the security manager still
         * works.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }
}
