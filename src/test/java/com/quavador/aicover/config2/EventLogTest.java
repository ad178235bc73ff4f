/*
 * Exercises the event log that EventLog keeps in the app's "eventlog" directory, and
 * LogUploadScheduler's choice of when to upload it. Each test starts with that directory emptied,
 * writes events through EventLog, and then reads the files on disk. current.log holds the live
 * log, and rolled files named event_<digits>.log or event_<digits>_<digits>.log wait for upload.
 * Scheduling is checked through the next alarm the shadowed AlarmManager holds: its intent action
 * and how far ahead it fires.
 */
package com.quavador.aicover.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The event log file, its roll-over for upload, and the upload scheduler's choices before any
 * request is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    private Context context;
    private File dir;

    @Before
    public void emptyLog() {
        // initAnalytics runs before the clearing, so files an earlier test left in the same files
        // directory are deleted. listFiles gives null when the directory does not exist yet, and
        // the loop condition guards against that.
        context = RuntimeEnvironment.getApplication();
        EventLog.initAnalytics(context);
        dir = new File(context.getFilesDir(), "eventlog");
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * Builds a string of the given number of x characters. Five labels of 1000 characters are
     * enough to push the log past its roll-over size below.
     */
    private static String label(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append('x');
        }
        return sb.toString();
    }

    /**
     * Asserts that an alarm exists and that its PendingIntent carries the given action, then
     * returns how many milliseconds from now it fires. The delay shrinks as the test runs, so
     * callers check a window rather than an exact value.
     */
    private long alarmDelay(String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(action, shadowOf(alarm.operation).getSavedIntent().getAction());
        return alarm.triggerAtTime - System.currentTimeMillis();
    }

    @Test
    public void eventsAndSessionAreWrittenOneLineEach() throws Exception {
        // A session start, one event and the session end give three JSON lines. The event line
        // repeats the session id from the start line, and the end line adds a duration.
        EventLog.startSession();
        EventLog.logEvent(context, "open_app", "地图");
        EventLog.stopSession();

        List<String> lines = Files.readAllLines(new File(dir, "current.log").toPath(), StandardCharsets.UTF_8);
        assertEquals(3, lines.size());
        JSONObject event = new JSONObject(lines.get(1));
        assertEquals("event", event.getString("type"));
        assertEquals("open_app", event.getString("id"));
        assertEquals("地图", event.getString("label"));
        assertEquals(new JSONObject(lines.get(0)).getString("session"), event.getString("session"));
        assertEquals("session_end", new JSONObject(lines.get(2)).getString("type"));
        assertTrue(new JSONObject(lines.get(2)).has("duration"));
    }

    @Test
    public void smallLogWaitsAnHourForUpload() {
        EventLog.logEvent(context, "open_app", "地图");

        LogUploadScheduler.uploadLog(context);

        // One hour is 3600000 ms, and the lower bound of 3590000 allows ten seconds between
        // scheduling and this check. A small log is not rolled, so current.log is still there.
        long delay = alarmDelay("action_send_log");
        assertTrue(delay > 3590000 && delay <= 3600000);
        assertTrue(new File(dir, "current.log").exists());
    }

    @Test
    public void logPastMinimumSizeRollsToPendingFile() {
        // Five lines of more than 1000 characters each roll current.log into a pending
        // event_<n>.log as soon as the minimum size is passed, without any upload call.
        for (int i = 0; i < 5; i++) {
            EventLog.logEvent(context, "list", label(1000));
        }

        File pending = EventLog.getLastLogFile(context);
        assertTrue(pending.getName().matches("event_\\d+\\.log"));
        assertTrue(EventLog.isPendingUpload(pending));
        assertFalse(new File(dir, "current.log").exists());

        // new events go to a new current file; the pending one is still first in line
        EventLog.logEvent(context, "open_app", "地图");
        assertEquals(pending, EventLog.getLastLogFile(context));
        assertFalse(EventLog.isPendingUpload(new File(dir, "current.log")));

        // Deleting the file through removeLogFile also clears its pending state.
        EventLog.removeLogFile(pending);
        assertFalse(pending.exists());
        assertFalse(EventLog.isPendingUpload(pending));
    }

    @Test
    public void oversizedLogIsSplitIntoUploadableParts() throws Exception {
        // 300 lines of more than 1000 bytes each make well over 256 KiB, the largest part size
        // checked below, so uploadLog has to split the log.
        for (int i = 0; i < 300; i++) {
            EventLog.logEvent(context, "list", label(1000));
        }
        long total = new File(dir, "current.log").length();
        assertTrue(total > 256 * 1024);

        LogUploadScheduler.uploadLog(context);

        // The split does not happen on the test thread. This polls every 20 ms for up to about 5
        // s, until the directory holds only part files and at least two of them.
        File[] parts = null;
        for (int i = 0; i < 250; i++) {
            parts = dir.listFiles((d, name) -> name.matches("event_\\d+_\\d+\\.log"));
            if (parts.length >= 2 && dir.list().length == parts.length) {
                break;
            }
            Thread.sleep(20);
        }
        // The split gives two parts, each at most 256 KiB, whose lengths add up exactly to the
        // original, so no bytes are lost or repeated. The next upload then fires in about 100 s
        // rather than the hour a small log waits.
        assertEquals(2, parts.length);
        assertEquals(parts.length, dir.list().length);
        long sum = 0;
        for (File part : parts) {
            assertTrue(part.length() <= 256 * 1024);
            assertTrue(EventLog.isPendingUpload(part));
            sum += part.length();
        }
        assertEquals(total, sum);
        long delay = alarmDelay("action_send_log");
        assertTrue(delay > 90000 && delay <= 100000);
    }
}
