/*
 * On-device speech-recognition settings on core "cn.asr.rec" with the native VAD resource. toJson
 * builds the "env" string at call time from the candidate count, the grammar flag and the
 * confidence flag.
 */
package com.quavador.params;

import com.quavador.JsonUtils;
import com.quavador.engine.RecognizerConfig;

import org.json.JSONObject;

public final class LocalAsrParams extends RecognizerConfig {
	
	private int frameSplitMode;
	private int nbest;
	private boolean useXbnfRec;
	private boolean useConfDnn;
	{
		frameSplitMode = 0;
		nbest = 1;
		useXbnfRec = false;
		useConfDnn = true;
	}
	
	public LocalAsrParams() {
		super();
		setVadResource("native");
		setCoreType("cn.asr.rec");
		setName("LocalASRParams");
	}
	
	/**
	 * 设置返回多个识别候选结果
	 */
	public final void setNbest(int nbest){
		this.nbest = nbest;
	}
	
	/**
	 * 开启本地识别语法的支持
	 */
	public final void setUseXbnfRec(boolean useXbnfRec){
		this.useXbnfRec = useXbnfRec;
	}
	
	/**
	 * 是否显示本地识别结果的相关置信度信息  
	 */
	public final void setUseConfDnn(boolean useConfDnn){
		this.useConfDnn = useConfDnn;
	}

	@Override
	public final JSONObject toJson() {
		StringBuilder strBuilder = new StringBuilder();
		// Unlike the cloud class, 1 is also accepted here; values outside 1 to 10 drop the clause.
		if(nbest>0&&nbest<=10){
			strBuilder.append("nbest="+nbest+";");// 拿nbest个候选, 默认为1，最大为10
		}
		strBuilder.append("use_xbnf_rec="+(useXbnfRec?1:0)+";");
		strBuilder.append("use_conf_dnn="+(useConfDnn?1:0)+";");
		// The mode values map to the same frame-split and VAD-restart clauses as in the cloud
		// class.
		if (frameSplitMode != 0) {
			if (frameSplitMode == 1) {//use_vad_restart=0
				strBuilder.append("use_frame_split= 1;");
				strBuilder.append("use_vad_restart= 0;");
			} else if (frameSplitMode == 2) {//use_vad_restart=1
				strBuilder.append("use_frame_split= 1;");
				strBuilder.append("use_vad_restart= 1;");
			}
		}
		// With the defaults, env is "nbest=1;use_xbnf_rec=0;use_conf_dnn=1;".
		JsonUtils.put(json, "env", strBuilder.toString());
		return super.toJson();
	}

}
