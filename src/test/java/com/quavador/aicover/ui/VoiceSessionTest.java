/*
 * Runs whole voice sessions on the cover. Each test queues what is said with Speech.say, then
 * opens the voice view through openVoice with an optional lock PIN, a contacts provider and the
 * words the grammar must hold. It then waits with Speech.await for the replies or started
 * activities that the session should produce. replies flattens the session's results into one line
 * of text per result. started consumes the activities Robolectric recorded as started until one
 * matches.
 */
package com.quavador.aicover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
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

import com.quavador.aicover.R;
import com.quavador.aicover.activity.Jobs;
import com.quavador.aicover.activity.SettingActivity;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.session.ChoiceReply;
import com.quavador.aicover.session.Reply;
import com.quavador.aicover.session.TextValueReply;
import com.quavador.local.Speech;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.Predicate;

/**
 * The cover's voice search: the mic on the cover opens the ASR view; what the microphone hears
 * is matched against the grammar the service built from the contacts and apps, and the session
 * the match asks for runs.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSessionTest {

    /**
     * openVoice sets both fields; tearDown stops the screen only when a test got far enough to
     * open one.
     */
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
        Speech.say("打电话给张三");
        openVoice(null, "张三");
        // A reply holding both the contact's name and number shows that the spoken name was
        // matched to the provider's row.
        Speech.await(() -> replies().contains("张三, 13800000000"));

        // the calling prompt's 3 s confirm dials; the manifest grants CALL_PHONE, so the call is placed
        CoverOnScreen.idleFor(3500);
        // started discards every recorded activity it passes over, so each call sees only
        // activities that no earlier call has consumed.
        Intent dial = started(Intent.ACTION_CALL);
        assertEquals("tel:13800000000", dial.getDataString());
    }

    @Test
    public void withALockPinTheLockPageShowsBeforeTheDial() throws Exception {
        Speech.say("打电话给张三");
        openVoice("1234", "张三");
        Speech.await(() -> replies().contains("张三, 13800000000"));
        CoverOnScreen.idleFor(3500);
        // After the confirm delay the pager still shows page 0 and no call has started, which
        // shows the lock page held the dial back.
        assertEquals(0, CoverOnScreen.cover().pager.getCurrentItem());
        assertNull(started(Intent.ACTION_CALL));

        LockPasswordInputPanelView pad = (LockPasswordInputPanelView) CoverOnScreen.cover().lockView
                .findViewById(R.id.lock_password_view_input_panel);
        // Typing the right PIN on the lock page's pad lets the held dial go ahead, so a call
        // intent is now found.
        Jobs.type(pad, "1234");
        assertNotNull(started(Intent.ACTION_CALL));
    }

    @Test
    public void sayingTheSecondOnATwoContactCardDialsIt() throws Exception {
        Speech.say("打电话给张三");
        // Namesakes returns two rows that the spoken name finds, so the session asks which contact
        // is meant before anything is dialled.
        openVoice(null, Namesakes.class, "张三丰");
        Speech.await(() -> replies().contains("Which contact?"));
        Speech.say("第二个");
        Speech.await(() -> replies().contains("张三丰, 13900000000"));
        CoverOnScreen.idleFor(3500);
        assertEquals("tel:13900000000", started(Intent.ACTION_CALL).getDataString());
    }

    @Test
    public void aChosenContactWithoutANumberIsNamedInTheReply() throws Exception {
        Speech.say("打电话给张三");
        openVoice(null, NoNumber.class, "张三丰");
        Speech.await(() -> replies().contains("Which contact?"));
        Speech.say("第二个");
        Speech.await(() -> replies().contains("has no phone number"));
        // The message argument carries every reply, so a failure shows what the session said
        // instead.
        assertTrue(replies(), replies().contains("张三丰 has no phone number"));
    }

    @Test
    public void openingAnAppByVoiceLaunchesIt() throws Exception {
        ComponentName calculator = installCalculator();
        Speech.say("打开计算器");
        openVoice(null, "计算器");
        // Opening an app starts its launcher component, so the activity is matched by component
        // rather than by action.
        Speech.await(() -> started(i -> calculator.equals(i.getComponent())) != null);
    }

    @Test
    public void searchingAnInstalledAppByVoiceShowsIt() throws Exception {
        installCalculator();
        Speech.say("搜索计算器");
        openVoice(null, "计算器");
        // replies puts each result on its own line, so this check spans two consecutive results: a
        // heading, then the app's label.
        Speech.await(() -> replies().contains("Apps on this phone\n计算器"));
    }

    @Test
    public void sayingSettingsOpensTheSettingsScreen() throws Exception {
        Speech.say("设置");
        openVoice(null, "$main");
        Speech.await(() -> started(i -> i.getComponent() != null
                && SettingActivity.class.getName().equals(i.getComponent().getClassName())) != null);
    }

    @Test
    public void aPhraseOutsideTheGrammarIsSearchedAsSaid() throws Exception {
        Speech.say("今天天气怎么样");
        openVoice(null, "$main");
        Speech.await(() -> replies().contains("Nothing found"));
    }

    @Test
    public void sayingTheExitCommandUnlocksTheCover() throws Exception {
        Speech.say("解锁");
        openVoice(null, "$main");
        // the cover slides out; frames are drawn here, as the window would
        Speech.await(() -> {
            HomeContainerView cover = CoverOnScreen.cover();
            if (cover != null) {
                // The cover is looked up again on each poll; computeScroll is called until cover()
                // returns null, and the final assertion prints the replies if it never does.
                cover.slideLayout.computeScroll();
            }
            return cover == null;
        });
        assertNull(replies(), CoverOnScreen.cover());
    }

    @Test
    public void textingAContactTakesTheDictationAndSendsOnConfirm() throws Exception {
        // messages need a fast network; Robolectric's default connection is EDGE
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Speech.say("发短信给张三");
        openVoice(null, "张三");
        // Waits until the controller is taking dictation and the engine's SMS state has left idle,
        // so the next phrase is taken as the message body.
        Speech.await(() -> voice.searchController.isInputting() && !EngineManager.getInstance(screen.app).isSmsIdle());

        Speech.say("明天见");
        // isInputting turning false marks the end of dictation; the confirm word is queued only
        // after that.
        Speech.await(() -> !voice.searchController.isInputting());

        Speech.say("确定");
        Speech.await(() -> voice.searchController.isIdle());
        Intent sms = started(Intent.ACTION_SENDTO);
        assertEquals("smsto:13800000000", sms.getDataString());
        // The dictated text arrives as the sms_body extra of the SENDTO intent.
        assertEquals("明天见", sms.getStringExtra("sms_body"));
    }

    private void openVoice(String pin, String... words) throws Exception {
        // Most tests use the single-contact provider.
        openVoice(pin, Contacts.class, words);
    }

    private void openVoice(String pin, Class<? extends ContentProvider> contacts, String... words) throws Exception {
        // prompts are shown, not spoken: Robolectric's AudioTrack takes audio at once, so the
        // player may drain before synthesis ends and never report the end that resumes listening
        AicoverPreferences.getInstance(RuntimeEnvironment.getApplication()).setTtsEnabled(false);
        // Sets the screen for tearDown, then finds the voice view in the cover's view tree so
        // replies and the waits can read its search controller.
        screen = CoverOnScreen.openVoice(pin, contacts, words);
        voice = CoverOnScreen.find(CoverOnScreen.cover(), ASRSearchView.class);
    }

    /** An installed app labelled 计算器, which the service puts in the grammar as it starts. */
    private static ComponentName installCalculator() {
        // Registers the activity, sets the same label on the activity and its application, and
        // adds a MAIN/LAUNCHER filter so the app appears as launchable.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName calculator = new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator");
        ActivityInfo activity = packages.addActivityIfNotPresent(calculator);
        activity.nonLocalizedLabel = "计算器";
        activity.applicationInfo.nonLocalizedLabel = "计算器";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(calculator, launcher);
        return calculator;
    }

    /**
     * Renders each result by its kind: a TextValueReply as its value, a ChoiceReply as the name of
     * its primary item, and any other Reply as its text, each followed by a newline.
     */
    private String replies() {
        StringBuilder text = new StringBuilder();
        for (Object reply : voice.searchController.getResults()) {
            text.append(reply instanceof TextValueReply ? ((TextValueReply) reply).getValue()
                    : reply instanceof ChoiceReply ? ((ChoiceReply) reply).getPrimaryItem().getName()
                    : ((Reply) reply).getText()).append('\n');
        }
        return text.toString();
    }

    private static Intent started(String action) {
        return started(i -> action.equals(i.getAction()));
    }

    /**
     * Pops started activities in the order they were recorded and returns the first that matches;
     * the ones before it are lost. Returns null once the queue is empty.
     */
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
        /**
         * Each row is contact id, number and display name, in the order of the cursor's columns;
         * subclasses override this to change the phone's contacts.
         */
        Object[][] rows() {
            return new Object[][] {{1L, "13800000000", "张三"}};
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME});
            // Only phone-number queries get rows; any other uri gets an empty cursor with the same
            // columns.
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                for (Object[] row : rows()) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
    }

    /** Two contacts that the name 张三 finds. */
    public static class Namesakes extends Contacts {
        @Override Object[][] rows() {
            return new Object[][] {{1L, "13800000000", "张三"}, {2L, "13900000000", "张三丰"}};
        }
    }

    /** Two contacts that the name 张三 finds, the second with an empty number. */
    public static class NoNumber extends Contacts {
        @Override Object[][] rows() {
            // The second row's number is an empty string, not null.
            return new Object[][] {{1L, "13800000000", "张三"}, {2L, "", "张三丰"}};
        }
    }
}
