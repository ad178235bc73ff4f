package com.quavador.aicover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.quavador.AIResult;
import com.quavador.aicover.R;
import com.quavador.aicover.activity.Jobs;
import com.quavador.aicover.grammar.EngineListener;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.session.Reply;
import com.quavador.local.Speech;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.Predicate;

/**
 * The cover's voice search: the mic on the cover opens the ASR view, which takes the engine's
 * fused results (built here as the engine builds them from the local grammar's slots, which the
 * native stand-in doesn't fill) and runs the session they ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSessionTest {

    private CoverOnScreen screen;
    private ASRSearchView voice;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.stop();
        }
    }

    @Test
    public void callingAContactRepliesAndDials() throws Exception {
        // spoken through the engine stand-in: the cloud dialog's input carries the command
        Speech.say("打电话给张三");
        openVoice(null);
        Speech.await(() -> replies().contains("张三, 13800000000"));

        // the calling prompt's 3 s confirm dials; the manifest grants CALL_PHONE, so the call is placed
        CoverOnScreen.idleFor(3500);
        Intent dial = started(Intent.ACTION_CALL);
        assertEquals("tel:13800000000", dial.getDataString());
    }

    @Test
    public void withALockPinTheLockPageShowsBeforeTheDial() throws Exception {
        EngineListener asr = openVoice("1234");
        asr.onResult(fused("打电话给张三", "phone", "拨打", "name", "张三"));
        CoverOnScreen.idleFor(3500);
        assertEquals(0, CoverOnScreen.cover().pager.getCurrentItem());
        assertNull(started(Intent.ACTION_CALL));

        LockPasswordInputPanelView pad = (LockPasswordInputPanelView) CoverOnScreen.cover().lockView
                .findViewById(R.id.lock_password_view_input_panel);
        Jobs.type(pad, "1234");
        assertNotNull(started(Intent.ACTION_CALL));
    }

    @Test
    public void openingAnAppByVoiceLaunchesIt() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        ActivityInfo activity = packages.addActivityIfNotPresent(settings);
        activity.nonLocalizedLabel = "设置";
        activity.applicationInfo.nonLocalizedLabel = "设置";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(settings, launcher);

        EngineListener asr = openVoice(null);
        asr.onResult(fused("打开设置", "app", "打开", "appname", "设置"));
        CoverOnScreen.idleFor(3500);
        assertNotNull(replies(), started(i -> settings.equals(i.getComponent())));
    }

    @Test
    public void sayingTheExitCommandUnlocksTheCover() throws Exception {
        EngineListener asr = openVoice(null);
        asr.onResult(fused("解锁", "cover", "解锁", "index", ""));
        // the cover slides out; frames are drawn here, as the window would
        HomeContainerView cover = CoverOnScreen.cover();
        for (int frame = 0; frame < 60 && CoverOnScreen.cover() != null; frame++) {
            cover.slideLayout.computeScroll();
            CoverOnScreen.idleFor(16);
        }
        assertNull(replies(), CoverOnScreen.cover());
    }

    @Test
    public void textingAContactTakesTheDictationAndSendsOnConfirm() throws Exception {
        // messages need a fast network; Robolectric's default connection is EDGE
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Speech.say("发短信给张三");
        openVoice(null);
        Speech.await(() -> voice.searchController.isInputting() && !EngineManager.getInstance(screen.app).isSmsIdle());

        Speech.say("明天见");
        Speech.await(() -> !voice.searchController.isInputting());

        Speech.say("确定");
        Speech.await(() -> voice.searchController.isIdle());
        Intent sms = started(Intent.ACTION_SENDTO);
        assertEquals("smsto:13800000000", sms.getDataString());
        assertEquals("明天见", sms.getStringExtra("sms_body"));
    }

    private EngineListener openVoice(String pin) throws Exception {
        screen = CoverOnScreen.openVoice(pin);
        voice = CoverOnScreen.find(CoverOnScreen.cover(), ASRSearchView.class);
        EngineListener listener = EngineManager.getInstance(screen.app).getListener();
        assertNotNull("the ASR view listens", listener);
        return listener;
    }

    /** A fused result as the engine gives it for a phrase the local grammar matched. */
    static AIResult fused(String input, String domain, String operation, String slot, String value) throws Exception {
        JSONObject param = new JSONObject().put("operation", operation).put(slot, value);
        JSONObject semantics = new JSONObject().put("request", new JSONObject().put("domain", domain).put("param", param));
        JSONObject fuse = new JSONObject().put("input", input).put("semantics", semantics)
                .put("conf", 0.9).put("source", "native");
        JSONObject json = new JSONObject().put("recordId", "r1")
                .put("result", new JSONObject().put("source", "native").put("fuse", new JSONArray().put(fuse)));
        AIResult result = new AIResult();
        result.setFinal(true);
        result.setData(json);
        return result;
    }

    private String replies() {
        StringBuilder text = new StringBuilder();
        for (Object reply : voice.searchController.getResults()) {
            text.append(((Reply) reply).getText()).append('\n');
        }
        return text.toString();
    }

    private static Intent started(String action) {
        return started(i -> action.equals(i.getAction()));
    }

    private static Intent started(Predicate<Intent> wanted) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (wanted.test(next)) {
                return next;
            }
        }
        return null;
    }

    /** The phone's contacts provider with one contact. */
    public static class Contacts extends Jobs.QueryProvider {
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME});
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                cursor.addRow(new Object[] {1L, "13800000000", "张三"});
            }
            return cursor;
        }
    }
}
