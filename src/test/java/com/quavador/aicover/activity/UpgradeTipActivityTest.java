package com.quavador.aicover.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.upgrade.ApkFileHelper;
import com.quavador.aicover.upgrade.UpgradeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.server.AppServer;

/**
 * The upgrade offer: the settings' check finds a newer version, OK starts its download, and the
 * downloaded package is offered for install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTipActivityTest {

    private AppServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = Jobs.startServer();
        base = "http://127.0.0.1:" + server.port();
        Jobs.freshPreferences().setFirstRunForDevice(false);
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        server.stop();
    }

    private Intent offerFromSettings() {
        SettingActivity settings = Jobs.open(SettingActivity.class);
        settings.findViewById(R.id.setting_update_layout).performClick();
        Jobs.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent offer = Jobs.nextStarted(UpgradeTipActivity.class);
        assertEquals(base + "/version/apk/aicover-1.1.apk", offer.getStringExtra("upgrade_url"));
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's own start
        return offer;
    }

    @Test
    public void okStartsTheUpgradeServiceWhichFetchesThePackage() throws Exception {
        UpgradeTipActivity tip = Jobs.open(UpgradeTipActivity.class, offerFromSettings());
        assertTrue(((TextView) tip.findViewById(R.id.upgrade_tip_releasenote_textview)).getText()
                .toString().startsWith("1.1"));

        tip.findViewById(R.id.upgrade_tip_positive_button).performClick();

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
        assertEquals(base + "/version/apk/aicover-1.1.apk", service.getStringExtra("file"));
        assertTrue(tip.isFinishing());

        // The service fetches the package and offers to install it; were its process killed
        // meanwhile, the system would start it again with this intent and its package URL.
        assertEquals(Service.START_REDELIVER_INTENT,
                Robolectric.buildService(UpgradeService.class, service).create().get().onStartCommand(service, 0, 1));
        Jobs.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/aicover-1.1.apk")),
                Files.readAllBytes(ApkFileHelper.apkFile.toPath()));
    }

    @Test
    public void cancelStartsNothing() {
        UpgradeTipActivity tip = Jobs.open(UpgradeTipActivity.class, offerFromSettings());

        tip.findViewById(R.id.upgrade_tip_negative_button).performClick();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(tip.isFinishing());
    }
}
