package com.quavador.aicover.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.quavador.DeviceRegistrar;
import com.quavador.aicover.api.BaseRequest;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.service.CoverService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.server.AppServer;

/** Test helper: the cover service running beside the server stand-in, and the cover that a screen-on shows. */
final class CoverOnScreen {

    final Context app = RuntimeEnvironment.getApplication();
    private final AppServer server;
    private final ServiceController<CoverService> service;

    /** Starts the service with the given lock PIN (null for none) and turns the screen on. */
    CoverOnScreen(String pin) throws Exception {
        server = AppServer.start(0, Paths.get("stubs/server/data"), Files.createTempDirectory("srv"));
        String url = "http://127.0.0.1:" + server.port();
        app.getSharedPreferences("aicover", Context.MODE_PRIVATE).edit()
                .putString(BaseRequest.PREF_SERVER_BASE_URL, url).commit();
        DeviceRegistrar.setRegisterServer(url + "/device");
        ShadowSettings.setCanDrawOverlays(true);
        // the app keeps one engine hub per process; this test's application gets its own
        ReflectionHelpers.setStaticField(EngineManager.class, "instance", null);
        AicoverPreferences.getInstance(app).setAicoverEnabled(true);
        AicoverPreferences.getInstance(app).setLockPassword(pin);
        service = Robolectric.buildService(CoverService.class).create().startCommand(0, 1);
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
    }

    void stop() {
        service.destroy();
        // the cover opened a usage session on screen-on; end it so no later test inherits it
        EventLog.stopSession();
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    HomeContainerView cover() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof HomeContainerView) {
                return (HomeContainerView) view;
            }
        }
        return null;
    }
}
