/*
 * Cloud speech-recognition settings. Setters only store values in fields; toJson copies them into
 * the inherited json when it is called, packing most of them into a semicolon-separated "env"
 * string of key=value pairs. The constructor selects core "cn.asr.rec", the cloud VAD resource and
 * res "comm". Because values are copied only in toJson, a change made after a call appears only on
 * the next call.
 */
package com.quavador.params;

import android.text.TextUtils;

import com.quavador.JsonUtils;
import com.quavador.engine.RecognizerConfig;

import org.json.JSONObject;

public final class CloudAsrParams extends RecognizerConfig {
	
	private int frameSplitMode;
	private int nbest;
	private boolean attachRecordId;
	private boolean attachApplicationId;
	private boolean attachAudioUrl;
	private boolean useTxtPost;
	private boolean useEmotion;
	private boolean useSex;
	private String recWordSep;
	private String userKey;
	private String custom;
	{
		frameSplitMode = 0;
		nbest = 1;
		attachRecordId = true;
		attachApplicationId = true;
		attachAudioUrl = false;
		useTxtPost = false;
		useEmotion = false;
		useSex = false;
		recWordSep = "\"\"";
		userKey = "";
		custom = "";
	}
		
	public CloudAsrParams() {
		super();
		setVadEnable(true);
		setCoreType("cn.asr.rec");
		setVadResource("cloud");
		attachAudioUrl = false;
		frameSplitMode = 0;
		setRes("comm");
		setName("CloudASRParams");
	}
	

	/**
	 * 设置分帧模式
	 */
	public final void setFrameSplitMode(int frameSplitMode) {
		this.frameSplitMode = frameSplitMode;
	}
	
	/**
	 * 是否开起Semantic返回字段
	 */
	public final void setUseTxtPost(boolean useTxtPost) {
		this.useTxtPost = useTxtPost;
	}

	/**
	 * 是否保存音频：保存时结果带回音频地址
	 */
	public final void setSaveAudio(boolean saveAudio) {
		this.attachAudioUrl = saveAudio;
	}

	public final void setLevel(int level) {
		JsonUtils.put(json, "level", level);
	}

	public final void setPrecision(int precision) {
		JsonUtils.put(json, "precision", precision);
	}

	public final void setVerbose(boolean verbose) {
		JsonUtils.put(json, "verbose", verbose ? 1 : 0);
	}

	public final void setDebug(boolean debug) {
		JsonUtils.put(json, "debug", debug ? 1 : 0);
	}

	@Override
	public final JSONObject toJson() {
		// Booleans are sent as 1 or 0 integers.
		JsonUtils.put(json, "attachAudioUrl", attachAudioUrl?1:0);
		JsonUtils.put(json, "attachApplicationId", attachApplicationId?1:0);
		JsonUtils.put(json, "attachRecordId", attachRecordId?1:0);

		StringBuilder strBuilder = new StringBuilder();
		// The clause is added only for 2 to 10 candidates, so the default of 1 leaves it out;
		// nbest 5 adds "nbest=5;".
		if(1<nbest&&nbest<=10){
			strBuilder.append("nbest="+nbest+";");// 拿nbest个候选, 数量大于1时, 拿到的所有候选了放在result["nbest"]中	
		}
		strBuilder.append("use_txtpost="+(useTxtPost?1:0)+";");
		strBuilder.append("use_emotion="+(useEmotion?1:0)+";");
		strBuilder.append("use_sex="+(useSex?1:0)+";");
		// recWordSep is inserted verbatim; by default it is a pair of double-quote characters.
		strBuilder.append("rec_wrd_sep="+recWordSep+";");
		// The user id is the value of getAppId(), wrapped in quotes; it is left out when that
		// value is null or empty.
		if(!TextUtils.isEmpty(getAppId())){
			strBuilder.append("userid=\""+getAppId()+"\";");//云端配置用户id
		}
		if(!TextUtils.isEmpty(userKey)){
			strBuilder.append("userkey=\""+userKey+"\";");//云端配置用户Key
		}
		if(!TextUtils.isEmpty(custom)){
			strBuilder.append("custom=\""+custom+"\";");//云端配置用户custom
		}
		// Mode 1 adds "use_frame_split= 1;use_vad_restart= 0;", mode 2 the same with restart 1,
		// and any other nonzero value adds nothing.
		if (frameSplitMode != 0) {
			if (frameSplitMode == 1) {//use_vad_restart=0
				strBuilder.append("use_frame_split= 1;");
				strBuilder.append("use_vad_restart= 0;");
			} else if (frameSplitMode == 2) {//use_vad_restart=1
				strBuilder.append("use_frame_split= 1;");
				strBuilder.append("use_vad_restart= 1;");
			}
		}
		
		// With the defaults and no app id, env is
		// "use_txtpost=0;use_emotion=0;use_sex=0;rec_wrd_sep="";".
		JsonUtils.put(json, "env", strBuilder.toString());
		return super.toJson();
	}
}
