/*
 * Base for engine parameter sets. Subclasses write keys into the shared protected json, and toJson
 * returns that object. enabled and ready start true, and name is set by subclasses.
 */
package com.quavador.params;

import com.quavador.JsonUtils;

import org.json.JSONObject;

public abstract class BaseParams {
	
	private boolean ready;
	private boolean enabled;
	protected JSONObject json;
	protected String name;
	{
		json = new JSONObject();
		enabled = true;
		ready = true;
	}
	
	/**
	 * 设置core名称
	 */
	protected final void setCoreType(String coreType) {
		JsonUtils.put(json, "coreType", coreType);
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * 设置资源路径
	 */
	public final void setRes(String res) {
		JsonUtils.put(json, "res", res);
	}
	
	public final boolean isReady() {
		return ready;
	}
	
	/**
	 * 获取参数名称
	 */
	public String getName() {
		return name;
	}
	
	protected final void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 获取json形式的参数
	 */
	public JSONObject toJson() {
		// Returns the same object on every call, so subclass overrides that add keys and then call
		// super build up one JSON object.
		return json;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}
