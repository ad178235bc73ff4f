package com.quavador.aicover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.TextView;

import com.quavador.AIResult;
import com.quavador.aicover.R;
import com.quavador.aicover.activity.Jobs;
import com.quavador.aicover.api.BaseRequest;
import com.quavador.aicover.download.service.DownloadFileManager;
import com.quavador.aicover.download.service.DownloadManager;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.session.ListResult;
import com.quavador.aicover.ui.asrsession.CloudAppView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The cloud-app card that the voice search shows for an app the phone lacks: its button downloads
 * the app with a notification, and opens it once installed.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAppCardTest {

    private CoverOnScreen screen;

    @After
    public void tearDown() {
        screen.stop();
    }

    /** "打开云笔记" said on the cover, with the cloud's search offering the app; its card's button. */
    private TextView cardButton(String packageName, String downloadPath) throws Exception {
        // the download manager is process-wide; this test's application gets its own
        ReflectionHelpers.setStaticField(DownloadFileManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen = CoverOnScreen.openVoice(null, VoiceSessionTest.Contacts.class);
        ASRSearchView voice = CoverOnScreen.find(CoverOnScreen.cover(), ASRSearchView.class);
        // the fused result as the engine gives it with the cloud's search results, which the
        // engine stand-in has none of
        String base = screen.app.getSharedPreferences("aicover", Context.MODE_PRIVATE)
                .getString(BaseRequest.PREF_SERVER_BASE_URL, null);
        JSONObject app = new JSONObject().put("title", "云笔记").put("package_name", packageName)
                .put("download_url", base + downloadPath);
        JSONObject semantics = new JSONObject().put("request", new JSONObject().put("domain", "app")
                .put("param", new JSONObject().put("operation", "打开").put("appname", "云笔记")));
        JSONObject fuse = new JSONObject().put("input", "打开云笔记").put("semantics", semantics)
                .put("conf", 1).put("source", "native");
        AIResult result = new AIResult();
        result.setData(new JSONObject().put("recordId", "r1")
                .put("result", new JSONObject().put("source", "native+cloud").put("fuse", new JSONArray().put(fuse)))
                .put("params", new JSONObject().put("request", new JSONObject().put("cloud",
                        new JSONObject().put("search", new JSONObject().put("results", new JSONArray().put(app)))))));
        EngineManager.getInstance(screen.app).getListener().onResult(result);
        int[] at = {-1};
        Jobs.waitUntil(() -> {
            for (int i = 0; i < voice.adapter.getCount(); i++) {
                at[0] = voice.adapter.getItem(i) instanceof ListResult ? i : at[0];
            }
            return at[0] >= 0;
        });
        CloudAppView card = (CloudAppView) voice.adapter.getView(at[0], null, null);
        return card.findViewById(R.id.result_cloud_app_status_btn);
    }

    @Test
    public void openOnAnInstalledAppsCardLaunchesIt() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName("com.example.cloudnotes", "com.example.cloudnotes.Main");
        packages.addActivityIfNotPresent(main).nonLocalizedLabel = "Notes";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        TextView button = cardButton("com.example.cloudnotes", "/version/apk/aicover-1.1.apk");
        assertEquals("Open", button.getText().toString());
        button.performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(main, started.getComponent());
    }

    @Test
    public void downloadFromTheCardShowsItsNotificationWithProgress() throws Exception {
        TextView button = cardButton("com.example.absent", "/version/apk/aicover-1.1.apk");
        assertEquals("Download", button.getText().toString());
        button.performClick();

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("云笔记", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

        Jobs.waitUntil(() -> "Download complete".equals(String.valueOf(
                shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("100%", String.valueOf(shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_INFO_TEXT)));
    }
}
