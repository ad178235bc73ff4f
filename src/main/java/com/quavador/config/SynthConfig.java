/*
 * Configuration for cn.sent.syn that also copies the resource path under resDirPath, so a
 * non-empty path appears under both keys.
 */
package com.quavador.config;

import com.quavador.JsonUtils;

import org.json.JSONObject;

public final class SynthConfig extends BaseConfig {
	public SynthConfig() {
		setEngineName("cn.sent.syn");
	}

	@Override
	public final JSONObject toJson() {
		JsonUtils.put(params, "resDirPath", getResBinPath());
		return super.toJson();
	}
}
