/*
 * Holds core settings: the provider type ("cloud" by default), VAD on and volume callbacks off.
 * toMap writes them into one map, turning the two booleans into 1 or 0.
 */
package com.quavador.params;

import java.util.HashMap;
import java.util.Map;

public final class CoreConfig {
	
	private String coreProvideType;
	private boolean vadEnable;
	private boolean volumeEnable;
	private Map values;
	{
		values = new HashMap();
		vadEnable = true;
		volumeEnable = false;
		coreProvideType = "cloud";
	}
	
	/**
	 * 设置是云端core还是本地core
	 */
	public final void setCoreProvideType(String coreProvideType) {
		this.coreProvideType = coreProvideType;
	}
	
	/**
	 * 设置vad是否开启 
	 */
	public final void setVadEnable(boolean vadEnable) {
		this.vadEnable = vadEnable;
	}

	/**
	 * vad是否开启  
	 */
	public final boolean isVadEnable() {
		return vadEnable;
	}
	
	/**
	 * 获取core provide类型
	 */
	public final String getCoreProvideType() {
		return coreProvideType;
	}
	
	/**
	 * 是否开启音量回调  
	 */
	public final void setVolumeEnable(boolean volumeEnable){
		this.volumeEnable = volumeEnable;
	}
	
	/**
	 * 获取多个配置文件值
	 */
	public final Map toMap(){
		values.put("coreProvideType", coreProvideType);
		values.put("vadEnable", vadEnable?1:0);
		values.put("volumeEnable", volumeEnable?1:0);
		// The same map instance is returned each time, so repeated calls overwrite its three keys
		// instead of building a new map.
		return values;
	}
}
