/*
 * Runs DownloadFileManager downloads against an HttpServer on the loopback address, with external
 * storage marked as mounted. Requests under /files/ answer with their own request path as the
 * body, and requests under /missing/ answer 404, so a test can check either the saved bytes or the
 * failure. State broadcasts reach a LocalBroadcastManager receiver that records them as "status
 * url" strings. The manager is shared across the process, so checks filter these through
 * eventsFor. The tests cover a single download, the concurrency limit, the manager's lock,
 * stopAll, a failure and resuming from a part file.
 */
package com.quavador.aicover.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.quavador.aicover.activity.Jobs;
import com.quavador.aicover.download.service.DownloadFileManager;
import com.quavador.aicover.download.service.DownloadManager;
import com.quavador.aicover.download.service.DownloadRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.server.AppServer;

/**
 * Downloads through the manager that the wallpaper screen uses, from a local HTTP server: the
 * state broadcasts, the file on disk and the status the facade reports.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileManagerTest {

    /**
     * These are the android.app.DownloadManager codes, which both getDownloadStatus and the
     * download_status extra use.
     */
    private static final int PENDING = android.app.DownloadManager.STATUS_PENDING;
    private static final int SUCCESSFUL = android.app.DownloadManager.STATUS_SUCCESSFUL;
    private static final int FAILED = android.app.DownloadManager.STATUS_FAILED;

    private HttpServer server;
    private String base;
    private final List<String> events = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            events.add(intent.getIntExtra("download_status", 0) + " " + intent.getStringExtra("download_url"));
        }
    };
    private DownloadFileManager manager;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/", ex -> {
            // The body is the request path, so each saved file can be checked against its own URL.
            // For example, /files/one.jpg holds those 14 bytes.
            byte[] body = ex.getRequestURI().getPath().getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing/", ex -> {
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Context app = RuntimeEnvironment.getApplication();
        // getInstance returns the process-wide manager, so requests and state from earlier tests
        // may still be in it.
        manager = DownloadFileManager.getInstance(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
                new IntentFilter("downloadmanager.action.ACTION_DOWNLOAD_STATE_CHANGED"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        server.stop(0);
    }

    @Test
    public void enqueuedFileIsDownloadedAndReported() throws Exception {
        String url = base + "/files/one.jpg";

        manager.enqueue(new DownloadRequest(url));
        // The wait covers both the status and the second broadcast, so the broadcast list is
        // complete before it is compared.
        Jobs.waitUntil(() -> manager.getDownloadStatus(url) == SUCCESSFUL && eventsFor(url).size() == 2);

        assertEquals(List.of(PENDING + " " + url, SUCCESSFUL + " " + url), eventsFor(url));
        assertArrayEquals("/files/one.jpg".getBytes("UTF-8"),
                Files.readAllBytes(manager.getDownloadedFile(url).toPath()));
        // The saved file keeps the extension from the URL.
        assertTrue(manager.getDownloadedFile(url).getName().endsWith(".jpg"));
    }

    @Test
    public void fourDownloadsInARowAllFinish() {
        // Three run at once; the fourth waits until a finished one frees its slot.
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            urls.add(base + "/files/row" + i + ".png");
            manager.enqueue(new DownloadRequest(urls.get(i)));
        }
        Jobs.waitUntil(() -> urls.stream().allMatch(u -> manager.getDownloadStatus(u) == SUCCESSFUL));
        for (String url : urls) {
            assertTrue(events.contains(SUCCESSFUL + " " + url));
            assertTrue(manager.getDownloadedFile(url).exists());
        }
    }

    @Test
    public void workerMovesNoTaskWhileThePauseLockIsHeld() throws Exception {
        String url = base + "/files/held.jpg";
        DownloadManager downloads = DownloadManager.getInstance(RuntimeEnvironment.getApplication());

        // pauses, deletes and counts hold the manager's lock; the worker polls once a second
        synchronized (downloads) {
            manager.enqueue(new DownloadRequest(url));
            Thread.sleep(2000);
            assertEquals(1, downloads.getQueuedCount());
            assertEquals(0, downloads.getActiveCount());
        }
        Jobs.waitUntil(() -> manager.getDownloadStatus(url) == SUCCESSFUL);
    }

    @Test
    public void downloadsGoOnAfterStopAll() {
        String before = base + "/files/before-stop.jpg";
        String after = base + "/files/after-stop.jpg";
        manager.enqueue(new DownloadRequest(before));
        Jobs.waitUntil(() -> manager.getDownloadStatus(before) == SUCCESSFUL);

        // After stopAll the manager must still take and finish new requests.
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).stopAll();
        manager.enqueue(new DownloadRequest(after));
        Jobs.waitUntil(() -> manager.getDownloadStatus(after) == SUCCESSFUL);
    }

    @Test
    public void missingFileFails() {
        String url = base + "/missing/none.png";

        manager.enqueue(new DownloadRequest(url));
        Jobs.waitUntil(() -> manager.getDownloadStatus(url) == FAILED);

        assertEquals(List.of(PENDING + " " + url, FAILED + " " + url), eventsFor(url));
        // A 404 leaves no file at the download path.
        assertFalse(manager.getDownloadedFile(url).exists());
    }

    @Test
    public void resumedDownloadGetsTheRestAndTheFileIsWhole() throws Exception {
        // This test uses AppServer, which serves the apk and is expected to answer the resumed
        // request with a 206 range.
        AppServer stand = Jobs.startServer();
        String url = "http://127.0.0.1:" + stand.port() + "/version/apk/aicover-1.1.apk";
        byte[] whole = Files.readAllBytes(Paths.get("stubs/server/data/aicover-1.1.apk"));
        // what a paused download leaves: its first bytes in the part file
        Files.write(Paths.get(manager.getDownloadedFile(url).getPath() + ".part"), Arrays.copyOf(whole, 20));
        List<String> answers = new ArrayList<>();
        // Every HttpURLConnection response passes through the default ResponseCache's put. This
        // one records the response code and Content-Range and caches nothing. It is reset in
        // finally so that later tests see no cache.
        ResponseCache.setDefault(new ResponseCache() {
            @Override public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) { return null; }
            @Override public CacheRequest put(URI uri, URLConnection c) throws IOException {
                answers.add(((HttpURLConnection) c).getResponseCode() + " " + c.getHeaderField("Content-Range"));
                return null;
            }
        });
        try {
            manager.startDownload(url);
            Jobs.waitUntil(() -> manager.getDownloadStatus(url) == SUCCESSFUL);
        } finally {
            ResponseCache.setDefault(null);
            stand.stop();
        }
        // There is exactly one response: a 206 for bytes 20 through the last byte. For a 1000-byte
        // file that would be "bytes 20-999/1000". The finished file must equal the whole apk.
        assertEquals(List.of("206 bytes 20-" + (whole.length - 1) + "/" + whole.length), answers);
        assertArrayEquals(whole, Files.readAllBytes(manager.getDownloadedFile(url).toPath()));
    }

    /** The broadcasts about the URL; the manager is process-wide, so others may come in between. */
    private List<String> eventsFor(String url) {
        List<String> found = new ArrayList<>();
        for (String event : events) {
            if (event.endsWith(" " + url)) {
                found.add(event);
            }
        }
        return found;
    }
}
