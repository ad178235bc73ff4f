/*
 * Builds the whole cover for UI tests. The constructor starts the app server, allows overlays,
 * clears the engine singletons, stores the enabled flag and the PIN, starts CoverService and sends
 * screen-on, idling between steps so the cover window is attached on return. openVoice also
 * registers contacts and waits for the loader and the grammar before pressing the mic. cover and
 * find look views up fresh each time, so a test can see the window go away. Every test must call
 * stop in teardown.
 */
package com.quavador.aicover.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quavador.aicover.R;
import com.quavador.aicover.activity.Jobs;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.grammar.LocalGrammarEngine;
import com.quavador.aicover.loader.ContactLoader;
import com.quavador.aicover.service.CoverService;
import com.quavador.local.Speech;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import stubs.server.AppServer;

/** Test helper: the cover service running beside the server stand-in, and the cover that a screen-on shows. */
public final class CoverOnScreen {

    /**
     * Package-private so that tests in this package can read strings and preferences through it.
     */
    final Context app = RuntimeEnvironment.getApplication();
    private final AppServer server;
    private final ServiceController<CoverService> service;

    /** Starts the service with the given lock PIN (null for none) and turns the screen on. */
    CoverOnScreen(String pin) throws Exception {
        server = Jobs.startServer();
        ShadowSettings.setCanDrawOverlays(true);
        // the app keeps one engine hub per process; this test's application gets its own
        ReflectionHelpers.setStaticField(EngineManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalGrammarEngine.class, "instance", null);
        AicoverPreferences.getInstance(app).setAicoverEnabled(true);
        AicoverPreferences.getInstance(app).setLockPassword(pin);
        service = Robolectric.buildService(CoverService.class).create().startCommand(0, 1);
        // Idling here lets the service finish starting, so its receiver is registered before the
        // screen-on broadcast arrives.
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
    }

    /**
     * The cover with the given contacts loaded, the words in the grammar the service built, and
     * its voice search opened by the mic button.
     */
    static CoverOnScreen openVoice(String pin, Class<? extends ContentProvider> contacts, String... words) throws Exception {
        // The permission and the provider are set before the service starts, so that contacts
        // loaded after the start can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(contacts, ContactsContract.AUTHORITY);
        CoverOnScreen screen = new CoverOnScreen(pin);
        // Polls until at least one contact is loaded and every word is in the grammar file; with
        // no words, the grammar part passes at once because allMatch on an empty stream is true.
        Speech.await(() -> !ContactLoader.getInstance().getContacts(screen.app).isEmpty()
                && Arrays.stream(words).allMatch(screen::grammarHas));
        // idleFor also advances the looper clock, so tasks delayed by up to 500 ms run before and
        // after the mic click.
        idleFor(500);
        cover().findViewById(R.id.home_micphone_button).performClick();
        idleFor(500);
        return screen;
    }

    /** Whether the grammar that the service had built for the recogniser names the word. */
    boolean grammarHas(String word) {
        try {
            // Reads the whole grammar file as UTF-8 text. A missing or unreadable file counts as
            // not having the word, so the await keeps polling.
            return new String(Files.readAllBytes(new File(app.getFilesDir(), "local.net.bin").toPath()),
                    StandardCharsets.UTF_8).contains(word);
        } catch (IOException e) {
            return false;
        }
    }

    void stop() {
        // a recognition still listening would read the next test's microphone
        EngineManager.getInstance(app).cancelAsr();
        service.destroy();
        // the cover opened a usage session on screen-on; end it so no later test inherits it
        EventLog.stopSession();
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first view of the given type in the tree under view, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself, then its children in index order.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cover in its window, or null when none shows. */
    public static HomeContainerView cover() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        // The first HomeContainerView among the window manager's views is the cover; finding none
        // means it was removed or never added.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof HomeContainerView) {
                return (HomeContainerView) view;
            }
        }
        return null;
    }
}
