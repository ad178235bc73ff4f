/*
 * Checks EngineConfig.toJson in two ways. VAD settings must stay out of the JSON when the config
 * was built with VAD off. A WakeupConfig set as the native config must nest under native and
 * cn.wakeup.rec, with its two configs stored as JSON strings.
 */
package com.quavador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.quavador.config.WakeupConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine configuration as the native engine is created with it. */
@RunWith(RobolectricTestRunner.class)
public class EngineConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aConfigBuiltWithoutVadTakesAVadPathAndModeAndStaysWithoutVad() {
        EngineConfig config = new EngineConfig(context, false);
        config.setVadConfigPath("vad.bin");
        config.setVadMode(16000);
        // Setting the path and mode does not switch VAD on; only the constructor's flag decides.
        assertFalse(config.isVadEnabled());
        assertFalse(config.toJson().has("vad"));
    }

    @Test
    public void aWakeupConfigIsWrittenAsTheNativeConfig() throws Exception {
        EngineConfig asr = new EngineConfig(context, false);
        WakeupConfig wakeup = new WakeupConfig();
        wakeup.setEngine(asr);
        EngineConfig config = new EngineConfig(context, false);
        config.setNativeConfig(wakeup);

        JSONObject rec = config.toJson().getJSONObject("native").getJSONObject("cn.wakeup.rec");
        // asrCfg holds the engine's JSON as text and is compared character for character, so both
        // toJson calls must produce the same key order.
        assertEquals(asr.toJson().toString(), rec.getString("asrCfg"));
        // wakeupCfg is a string that is parsed again here. No code in this test sets the 16000, so
        // it comes from WakeupConfig's own default.
        assertEquals(16000, new JSONObject(rec.getString("wakeupCfg")).getInt("sampleRate"));
    }
}
