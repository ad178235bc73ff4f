/*
 * Recorder settings that write the sample rate, useWavCache, wakeupRetMode and netBinPath into
 * params before the base serialisation. No engine name is set here, so the owner must set one
 * before toJson.
 */
package com.quavador.config;

import com.quavador.AudioSampleRate;
import com.quavador.JsonUtils;

import org.json.JSONObject;

public final class RecorderConfig extends BaseConfig {
    private String netBinPath;
    private AudioSampleRate sampleRate = AudioSampleRate.RATE_16K;
    int useWavCache;
    int wakeupRetMode;

    @Override
    public final JSONObject toJson() {
        JsonUtils.put(params, "sampleRate", sampleRate.getSampleRate());
        JsonUtils.put(params, "useWavCache", useWavCache);
        JsonUtils.put(params, "wakeupRetMode", wakeupRetMode);
        JsonUtils.put(params, "netBinPath", netBinPath);

        return super.toJson();
    }
}
