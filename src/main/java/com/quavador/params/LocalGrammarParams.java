/*
 * Grammar-building settings on core "cn.gram" with the native VAD resource, created disabled.
 * outputPath and ebnf are copied into json only when toJson runs.
 */
package com.quavador.params;

import android.text.TextUtils;

import com.quavador.JsonUtils;
import com.quavador.common.FileLogger;
import com.quavador.engine.RecognizerConfig;

import org.json.JSONObject;

public final class LocalGrammarParams extends RecognizerConfig {
	
	private String ebnf;
	private String outputPath;
	
	public LocalGrammarParams() {
		super();
		setCoreType("cn.gram");
		setVadResource("native");
		setName("LocalGrammarParams");
		setEnabled(false);
	}

	@Override
	public final JSONObject toJson() {
		JsonUtils.put(json, "outputPath", outputPath);
		JsonUtils.put(json, "ebnf", ebnf);
		return super.toJson();
	}
	
	/**
	 * 设置输出路径
	 */
	public final void setOutputPath(String outputPath){
		// A null or empty path is logged and ignored, so the previous path stays.
		if(!TextUtils.isEmpty(outputPath)){
			this.outputPath = outputPath;
		}else{
			FileLogger.error("LocalGrammarParams", "Invalid outputPath");
		}
	}
	
	/**
	 * 获取输出路径 
	 */
	public final String getOutputPath(){
		return outputPath;
	}
	
	public final void setEbnf(String ebnf){
		// A null or empty grammar is logged and ignored, so the previous ebnf stays.
		if(!TextUtils.isEmpty(ebnf)){
			this.ebnf = ebnf;
		}else{
			FileLogger.error("LocalGrammarParams", "Invalid ebnf");
		}
	}
}
