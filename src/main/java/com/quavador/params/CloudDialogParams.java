/*
 * Dialog request settings on core "cn.dlg.ita". dlgType, refText and env are kept in fields and
 * written into json on each toJson call, while setSaveAudio writes into json immediately.
 */
package com.quavador.params;

import com.quavador.JsonUtils;
import com.quavador.common.FileLogger;
import com.quavador.engine.RecognizerConfig;

import org.json.JSONObject;

public final class CloudDialogParams extends RecognizerConfig {
	
	private String refText;
	private int dlgType;
	private String env;
	
	{
		setCoreType("cn.dlg.ita");
		setDlgType(1);
		setName("CloudDialogParams");
	}
	
	public final void setDlgType(int dlgType){
		// Only 1 or 3 are accepted; any other value is logged and the previous type (1 by default)
		// is kept.
		if(dlgType == 1 || dlgType == 3){
			this.dlgType = dlgType;
		}else{
			FileLogger.error("CloudDialogParams", "Invalid dlgType");
		}
	}
	
	public final void setNbest(int nbest){
		// Replaces any earlier env, e.g. nbest 3 gives "nbest=3;".
		env = "nbest="+nbest+";";
	}

	/**
	 * 是否保存音频：保存时结果带回音频地址
	 */
	public final void setSaveAudio(boolean saveAudio) {
		JsonUtils.put(json, "attachAudioUrl", saveAudio ? 1 : 0);
	}

	@Override
	public final JSONObject toJson() {
		JsonUtils.put(json, "dlgType", dlgType);
		JsonUtils.put(json, "refText", refText);
		JsonUtils.put(json, "env", env);
		return super.toJson();
	}
}
