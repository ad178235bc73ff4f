/*
 * Brings the cover's voice search to a cloud-app card and works the card's status button. card
 * resets the download singletons, marks storage mounted, hands a phrase to Speech, opens the voice
 * search with VoiceSessionTest's contacts, and waits until the adapter holds a ListResult, whose
 * view is the card. The install test registers a launchable activity before the card is built, so
 * the button reads Open. The download test starts a server on the port of the card's URL and
 * follows the notification through progress, pause, resume and completion.
 */
package com.quavador.aicover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.activity.Jobs;
import com.quavador.aicover.download.service.DownloadFileManager;
import com.quavador.aicover.download.service.DownloadManager;
import com.quavador.aicover.download.util.DownloadStorage;
import com.quavador.aicover.model.AppDetailInfo;
import com.quavador.aicover.session.ListResult;
import com.quavador.aicover.ui.asrsession.CloudAppView;
import com.quavador.local.Speech;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.server.AppServer;

/**
 * The cloud-app card that the voice search shows for an app of the cloud's search that the phone
 * lacks: its button downloads the app with a notification, pauses and resumes, and opens it once
 * installed.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAppCardTest {

    private CoverOnScreen screen;
    /**
     * Started only by the download test, so tearDown stops it only when it is set.
     */
    private AppServer catalogueServer;

    @After
    public void tearDown() {
        screen.stop();
        if (catalogueServer != null) {
            catalogueServer.stop();
        }
    }

    /** The phrase said on the cover's voice search; the cloud-app card that it shows. */
    private CloudAppView card(String phrase) throws Exception {
        // the download manager is process-wide; this test's application gets its own
        ReflectionHelpers.setStaticField(DownloadFileManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The phrase is given to Speech before openVoice clicks the mic button.
        Speech.say(phrase);
        screen = CoverOnScreen.openVoice(null, VoiceSessionTest.Contacts.class, "$main");
        ASRSearchView voice = CoverOnScreen.find(CoverOnScreen.cover(), ASRSearchView.class);
        // A one-element array is used because the lambda can capture only effectively final
        // locals. It holds the index of a ListResult and stays at -1 until one appears.
        int[] at = {-1};
        Speech.await(() -> {
            for (int i = 0; i < voice.adapter.getCount(); i++) {
                // Each poll rescans the whole adapter; if there are several ListResult items, the
                // last index wins.
                at[0] = voice.adapter.getItem(i) instanceof ListResult ? i : at[0];
            }
            return at[0] >= 0;
        });
        CloudAppView card = (CloudAppView) voice.adapter.getView(at[0], null, null);
        assertEquals("云笔记", ((TextView) card.findViewById(R.id.result_cloud_app_name)).getText().toString());
        return card;
    }

    @Test
    public void openOnAnInstalledAppsCardLaunchesIt() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName("com.example.cloudnotes", "com.example.cloudnotes.Main");
        // The activity is registered before card runs, so the card sees the app installed and
        // labels its button Open.
        packages.addActivityIfNotPresent(main).nonLocalizedLabel = "Notes";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        TextView button = card("打开云笔记").findViewById(R.id.result_cloud_app_status_btn);
        assertEquals("Open", button.getText().toString());
        button.performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(main, started.getComponent());
    }

    @Test
    public void downloadFromTheCardShowsItsNotificationPausesAndResumes() throws Exception {
        CloudAppView card = card("下载云笔记");
        // the catalogue's APK comes from the server stand-in at its default address
        String url = ((AppDetailInfo) card.findViewById(R.id.result_cloud_app_icon).getTag()).getDownloadUrl();
        // The server listens on the port that the URL names, serves from the data folder, and is
        // given a fresh temporary directory.
        catalogueServer = AppServer.start(new URL(url).getPort(), Paths.get("stubs/server/data"), Files.createTempDirectory("srv"));
        TextView button = card.findViewById(R.id.result_cloud_app_status_btn);
        assertEquals("Download", button.getText().toString());
        button.performClick();

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) is the download's notification; progress starts at 0 of a maximum of 100.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("云笔记", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

        // Pause while the progress the download posted is still queued on the main thread
        File apk = DownloadStorage.getFile(RuntimeEnvironment.getApplication(), url);
        // The test polls every 10 ms, for up to 10 seconds, until the APK file exists, so that the
        // pause lands after writing has begun.
        long end = System.currentTimeMillis() + 10000;
        while (!apk.exists()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // A second click on the same button pauses; idling runs the queued updates so the button
        // reads Resume.
        button.performClick();
        CoverOnScreen.idle();
        assertEquals("Resume", button.getText().toString());
        shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Paused", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // A paused notification must be dismissable, so the ongoing flag must be clear.
        assertEquals(0, shown.flags & Notification.FLAG_ONGOING_EVENT);

        button.performClick();
        Jobs.waitUntil(() -> "Download complete".equals(String.valueOf(
                shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        // Exactly one notification remains, so resuming updated the first one instead of posting
        // another.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("100%", String.valueOf(shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_INFO_TEXT)));
    }
}
