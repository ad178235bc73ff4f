/*
 * Configuration for the engine cn.asr.rec, with an optional netBinPath entry in the shared
 * parameters.
 */
package com.quavador.config;

import com.quavador.JsonUtils;

public final class AsrConfig extends BaseConfig {

	public AsrConfig() {
		setEngineName("cn.asr.rec");
	}

	public final void setNetBinPath(String netBinPath) {
		JsonUtils.put(params, "netBinPath", netBinPath);
	}
}
