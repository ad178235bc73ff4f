/*
 * Runs FeedbackActivity against a test server that writes received feedback as JSON lines into a
 * fresh temporary folder, then reads that file. Sending real text must give exactly one line, a
 * success toast and a closed screen. Sending blank text must write nothing and show the
 * empty-content toast.
 */
package com.quavador.aicover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quavador.aicover.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stubs.server.AppServer;

/** Sending feedback to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private AppServer server;
    private Path store;

    @Before
    public void setUp() throws Exception {
        // A new folder for each test means no feedback.jsonl left by another test can satisfy the
        // checks.
        store = Files.createTempDirectory("srv");
        server = Jobs.startServer(store);
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        server.stop();
    }

    @Test
    public void sentFeedbackReachesTheServerAndClosesTheScreen() throws Exception {
        FeedbackActivity activity = Jobs.open(FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.feedback_contact_edittext)).setText("me@example.org");
        ((EditText) activity.findViewById(R.id.feedback_content_edittext)).setText("  the cover is slow  ");

        // The content has surrounding spaces, and the check looks only for the inner text, so
        // trimmed or untrimmed sending both pass.
        activity.findViewById(R.id.feedback_send_button).performClick();
        Jobs.waitUntil(activity::isFinishing);

        List<String> lines = Files.readAllLines(store.resolve("feedback.jsonl"));
        // Exactly one line, because one tap must send exactly once.
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains("the cover is slow")
                && lines.get(0).contains("me@example.org"));
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.feedback_success), toastText());
    }

    @Test
    public void emptyContentSendsNothing() throws Exception {
        FeedbackActivity activity = Jobs.open(FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.feedback_content_edittext)).setText("   ");

        // Content of only spaces must count as empty, so the screen stays open and nothing is
        // sent.
        activity.findViewById(R.id.feedback_send_button).performClick();
        // There is no condition to wait on. The test idles the looper, allows 300 ms for any
        // background send, then idles again to deliver its result before checking that nothing
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertFalse(Files.exists(store.resolve("feedback.jsonl")));
        assertEquals(activity.getString(R.string.feedback_empty), toastText());
    }

    private static String toastText() {
        // The toast uses a custom view, so its text is read from tv_message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message))
                .getText().toString();
    }
}
