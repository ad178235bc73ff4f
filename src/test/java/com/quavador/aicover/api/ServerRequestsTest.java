package com.quavador.aicover.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.activity.FeedbackActivity;
import com.quavador.aicover.activity.Jobs;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config2.ActivityUtils;
import com.quavador.aicover.config2.AppUploader;
import com.quavador.aicover.config2.ContactsUploader;
import com.quavador.aicover.config2.DeviceIdHelper;
import com.quavador.aicover.config2.LogUploadScheduler;
import com.quavador.aicover.config2.PushInfoScheduler;
import com.quavador.aicover.config2.WeatherUtils;
import com.quavador.aicover.grammar.GrammarBuilder;
import com.quavador.aicover.loader.ConfigHolder;
import com.quavador.aicover.loader.InstalledAppFinder;
import com.quavador.aicover.loader.SessionManager;
import com.quavador.aicover.model.AppInfo;
import com.quavador.aicover.model.ContactInfo;
import com.quavador.aicover.model.ForecastWeatherInfo;
import com.quavador.aicover.model.LocationInfo;
import com.quavador.aicover.model.WeatherInfo;
import com.quavador.aicover.upgrade.UpgradeChecker;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AppServer;

/**
 * Each server job of the app through its own entry point, against the server stand-in: weather,
 * login, app aliases, version check, promo activity, log, push info and contacts
 * uploads; then the failure paths these rest on (the feedback send itself
 * is FeedbackActivityTest's, its failure with the server down is here).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {

    private static AppServer server;
    private static Path store;
    private static String url;

    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        store = Files.createTempDirectory("app-server");
        server = AppServer.start(0, Paths.get("stubs/server/data"), store);
        url = "http://127.0.0.1:" + server.port();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        context = RuntimeEnvironment.getApplication();
        useServer(url);
    }

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void useServer(String base) {
        context.getSharedPreferences("aicover", Context.MODE_PRIVATE).edit()
                .putString(BaseRequest.PREF_SERVER_BASE_URL, base).commit();
    }

    /** A base URL where nothing listens. */
    private static String downServer() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static String stored(String file) {
        try {
            Path path = store.resolve(file);
            return Files.exists(path) ? new String(Files.readAllBytes(path), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private boolean alarmSet(String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return true;
            }
        }
        return false;
    }

    private static String latestToastText() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    // ---- the jobs ----

    @Test
    public void weatherOfCityIsStoredAndBroadcast() throws Exception {
        WeatherUtils.requestWeather(context, new LocationInfo("北京市", null));
        await("weather broadcast", () -> broadcastSent("com.quavador.updateWeather"));

        WeatherInfo weather = AicoverPreferences.getInstance(context).getWeather();
        assertEquals("2", weather.getTemperature());
        assertEquals("北京市", weather.getCity());
        assertEquals("晴", ((ForecastWeatherInfo) weather.getForecastWeatherInfos().get(0)).getWeatherText());
        assertEquals("2", ConfigHolder.getInstance().getConfig().getTemperature());
        assertTrue("next refresh scheduled", alarmSet("com.quavador.updateWeather"));
    }

    @Test
    public void weatherOfUnknownCityClearsTheHeldWeather() throws Exception {
        ConfigHolder.getInstance().setConfig(new WeatherInfo());
        WeatherUtils.requestWeather(context, new LocationInfo("无名市", null));
        await("weather broadcast", () -> broadcastSent("com.quavador.updateWeather"));

        assertNull(ConfigHolder.getInstance().getConfig());
    }

    @Test
    public void loginStoresSessionAndKeepsTheUser() throws Exception {
        AicoverPreferences prefs = AicoverPreferences.getInstance(context);
        prefs.setSessionId(null);
        DeviceIdHelper.getInstance().requestLogin(context);
        await("first login", () -> !TextUtils.isEmpty(prefs.getSessionId()));
        String firstSession = prefs.getSessionId();
        long firstUser = prefs.getUserId();

        DeviceIdHelper.getInstance().requestLogin(context);
        await("second login", () -> !firstSession.equals(prefs.getSessionId()));

        assertTrue(firstUser >= 10001);
        assertEquals(firstUser, prefs.getUserId());
        assertEquals(firstUser, DeviceIdHelper.getInstance().getUserId(context));
        assertEquals(prefs.getDeviceId(), DeviceIdHelper.getInstance().getDeviceId(context));
    }

    @Test
    public void uploadedAppsGetTheServersAliasesOnly() throws Exception {
        installLauncherApp("com.android.camera", "Camera");
        installLauncherApp("org.example.unknown", "Unknown");
        List<AppInfo> apps = InstalledAppFinder.getInstance().reloadApps(context);
        AppInfo camera = find(apps, "com.android.camera");
        AppInfo unknown = find(apps, "org.example.unknown");
        camera.setKeywords(camera.getNormalizedName());

        AppUploader.uploadApps(context, (List) apps);
        await("camera aliases", () -> !camera.getNormalizedName().equals(camera.getProcessedName()));

        assertEquals(camera.getNormalizedName() + "," + GrammarBuilder.segmentText("相机") + ","
                + GrammarBuilder.segmentText("照相机"), camera.getProcessedName());
        assertEquals(unknown.getNormalizedName(), unknown.getProcessedName());
    }

    private void installLauncherApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.nonLocalizedLabel = label;
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, resolve);
    }

    private static AppInfo find(List<AppInfo> apps, String pkg) {
        for (AppInfo app : apps) {
            if (pkg.equals(app.getPkgName())) {
                return app;
            }
        }
        throw new AssertionError("no app " + pkg + " in " + apps);
    }

    @Test
    public void olderVersionGetsTheUpgradeNotification() throws Exception {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        new UpgradeChecker(context).checkUpgrade();
        await("upgrade notification", () -> shadowOf(notifications).getNotification(1111) != null);
    }

    @Test
    public void latestVersionSaysSoAndNotifiesNothing() throws Exception {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.1";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeChecker checker = new UpgradeChecker(activity);
        checker.setInteractive(true);
        checker.checkUpgrade();
        String latest = context.getString(R.string.already_new_version);
        await("already latest", () -> latest.equals(ShadowToast.getTextOfLatestToast()));

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(1111));
    }

    @Test
    public void promoActivityIsHeldWithTheServedPage() throws Exception {
        SessionManager.getInstance().setAccount(null);
        ActivityUtils.requestActivity(context);
        await("promo activity", () -> SessionManager.getInstance().getAccount() != null);

        com.quavador.aicover.model.ActivityInfo promo = SessionManager.getInstance().getAccount();
        assertEquals("新年活动", promo.getName());
        assertEquals(url + "/activity/page", promo.getUrl());
        assertEquals(200, Jobs.status(promo.getUrl()));
        assertEquals(promo, AicoverPreferences.getInstance(context).getActivityInfo());
    }

    @Test
    public void feedbackWithServerDownReportsFailure() throws Exception {
        useServer(downServer());
        FeedbackActivity activity = sendFeedback("无人接收");
        String fail = context.getString(R.string.feedback_fail);
        await("failure shown", () -> fail.equals(latestToastText()));

        assertFalse(activity.isFinishing());
    }

    private FeedbackActivity sendFeedback(String text) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content_edittext)).setText(text);
        activity.findViewById(R.id.feedback_send_button).performClick();
        return activity;
    }

    @Test
    public void pendingEventLogIsUploadedAndRemoved() throws Exception {
        File dir = new File(context.getFilesDir(), "eventlog");
        dir.mkdirs();
        File log = new File(dir, "event_1.log");
        Files.write(log.toPath(), "{\"type\":\"event\",\"id\":\"wake\"}\n".getBytes(StandardCharsets.UTF_8));

        LogUploadScheduler.uploadLog(context);
        await("log file removed", () -> !log.exists());

        File[] logs = store.resolve("logs").toFile().listFiles();
        assertNotNull(logs);
        boolean found = false;
        for (File f : logs) {
            found |= new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("\"id\":\"wake\"");
        }
        assertTrue("log stored by the server", found);
        assertTrue("next upload scheduled", alarmSet("action_send_log"));
    }

    @Test
    public void pushInfoAndContactsAreStoredAndAcknowledged() throws Exception {
        PushInfoScheduler.sendPushInfo(context, "dev-push", "uid-7", "chan-9");
        ContactInfo contact = new ContactInfo();
        contact.setName("张三");
        contact.addNumber("13800000000");
        ContactsUploader.uploadContacts(context, Arrays.asList(contact));

        await("push info stored", () -> stored("pushinfo.jsonl").contains("chan-9"));
        await("contacts stored", () -> stored("contacts.jsonl").contains("13800000000"));
        assertTrue(stored("contacts.jsonl").contains("张三"));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            assertFalse("an acknowledged push upload is not retried", alarmSet("action_send_push_info"));
        }
    }

    @Test
    public void pushInfoWithServerDownReArmsTheAlarm() throws Exception {
        useServer(downServer());
        PushInfoScheduler.sendPushInfo(context, "dev-push", "uid-7", "chan-9");
        await("retry alarm", () -> alarmSet("action_send_push_info"));
    }
}
