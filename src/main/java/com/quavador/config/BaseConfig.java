/*
 * Holds an engine name and a parameter object and serialises them as one JSON object that maps the
 * name to the parameters; subclasses add their keys to params before calling toJson.
 */
package com.quavador.config;

import android.text.TextUtils;

import com.quavador.JsonUtils;

import org.json.JSONObject;

public class BaseConfig {
	private String resBinPath;
	protected JSONObject params = new JSONObject();
	private String engineName;

	public JSONObject toJson() {
		JSONObject ret = new JSONObject();
		// Only a non-empty path is written: a path a gives {engine: {resBinPath: a, ...}}. Since
		// params is reused, the key stays on later calls.
		if (!TextUtils.isEmpty(resBinPath)) {
			JsonUtils.put(params, "resBinPath", resBinPath);
		}
		JsonUtils.put(ret, engineName, params);
		return ret;
	}

	public final String getResBinPath() {
		return resBinPath;
	}

	/**
	 * 设置引擎的资源bin的存放路径
	 * 
	 * @param path the path of the engine resource bin data file
	 */

	public final void setResBinPath(String path) {
		this.resBinPath = path;
	}

	public final void setEngineName(String engineName) {
		this.engineName = engineName;
	}
}
