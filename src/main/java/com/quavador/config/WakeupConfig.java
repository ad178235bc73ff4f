/*
 * Builds the cn.wakeup.rec configuration, embedding an ASR engine configuration and a recorder
 * configuration as JSON strings under asrCfg and wakeupCfg. setEngine must be called before
 * toJson, since it supplies the ASR JSON.
 */
package com.quavador.config;

import com.quavador.EngineConfig;
import com.quavador.JsonUtils;

import org.json.JSONObject;

public final class WakeupConfig extends BaseConfig {
    private static String asrKey = "asrCfg";
    private static String wakeupKey = "wakeupCfg";
    private EngineConfig engine;
    private JSONObject asrConfig;
    private RecorderConfig wakeupConfig;

    public WakeupConfig() {
        setEngineName("cn.wakeup.rec");
        wakeupConfig = new RecorderConfig();
        wakeupConfig.setEngineName(wakeupKey);
    }

    @Override
    public final JSONObject toJson() {
        JsonUtils.put(params, asrKey, asrConfig.toString());
        // The recorder is named wakeupCfg, so its toJson wraps its params under that key, and
        // unwrapping leaves only the params object.
        JsonUtils.put(params, wakeupKey, wakeupConfig.toJson().optJSONObject(wakeupKey).toString());

        return super.toJson();
    }

    public final void setEngine(EngineConfig engine) {
        //关闭EngineConfig的VAD功能
        engine.setVadEnabled(false);
        this.engine = engine;
        // A snapshot taken after VAD is turned off; later changes to the engine are not reflected.
        this.asrConfig = engine.toJson();
    }

    public final EngineConfig getEngine() {
        return engine;
    }

}
