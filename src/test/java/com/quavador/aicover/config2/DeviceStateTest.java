package com.quavador.aicover.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.loader.SessionManager;
import com.quavador.util.CodecUtil;
import com.quavador.util.FileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The device id file kept on external storage, and the promo click date that SessionManager
 * compares with today.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateTest {

    private Context context;
    private File idFile;

    /** The helper reads its file only when it is made; a fresh one stands for a new process. */
    private static DeviceIdHelper freshHelper() throws Exception {
        Field instance = DeviceIdHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return DeviceIdHelper.getInstance();
    }

    @Before
    public void mountStorage() {
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        idFile = new File(Environment.getExternalStorageDirectory(), ".ai.id");
        idFile.delete();
    }

    @After
    public void forget() throws Exception {
        Field instance = DeviceIdHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SessionManager.getInstance().setDeviceId(null);
    }

    @Test
    public void idsFromLoginAreSavedAndReadBackByNewInstance() throws Exception {
        AicoverPreferences prefs = AicoverPreferences.getInstance(context);
        prefs.setDeviceId("dev-42");
        prefs.setUserId(7L);

        assertEquals("dev-42", freshHelper().getDeviceId(context));
        JSONObject saved = new JSONObject(new String(
                CodecUtil.decode(FileUtils.readFile(idFile.getPath())), StandardCharsets.UTF_8));
        assertEquals("dev-42", saved.getString("did"));
        assertEquals(7L, saved.getLong("uid"));

        // the file wins over the preferences once it holds both ids
        prefs.setDeviceId("other");
        prefs.setUserId(8L);
        DeviceIdHelper helper = freshHelper();
        assertEquals("dev-42", helper.getDeviceId(context));
        assertEquals(7L, helper.getUserId(context));
    }

    @Test
    public void unreadableIdFileFallsBackToPreferencesAndIsRewritten() throws Exception {
        FileUtils.writeFile(idFile.getPath(), "not an id file");
        AicoverPreferences.getInstance(context).setDeviceId("dev-43");
        AicoverPreferences.getInstance(context).setUserId(9L);

        assertEquals(9L, freshHelper().getUserId(context));
        assertEquals("dev-43", freshHelper().getDeviceId(context));
    }

    @Test
    public void deviceIdOfAFileWithoutUserIdIsKept() throws Exception {
        FileUtils.writeFile(idFile.getPath(),
                CodecUtil.encode("{\"did\":\"dev-44\"}".getBytes(StandardCharsets.UTF_8)));
        AicoverPreferences.getInstance(context).setDeviceId(null);

        assertEquals("dev-44", freshHelper().getDeviceId(context));
    }

    @Test
    public void clickDateMatchesOnlyToday() {
        ActivityUtils.resetActivityState(context);
        assertTrue(SessionManager.getInstance().isMatchingDevice());

        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        SessionManager.getInstance().setDeviceId(yesterday);
        assertFalse(SessionManager.getInstance().isMatchingDevice());
        SessionManager.getInstance().setDeviceId("");
        assertFalse(SessionManager.getInstance().isMatchingDevice());
    }
}
