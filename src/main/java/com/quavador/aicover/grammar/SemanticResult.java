/*
 * Holds one recognizer interpretation read from a "fuse" JSON object. The source, confidence and
 * input text come from the top. Domain, operation and slot values come from
 * "semantics.request.param", or only domain and operation straight from "semantics" when there is
 * no request object. setOperation turns known verbs into English operation names; every other
 * field is kept as read.
 */
package com.quavador.aicover.grammar;

import android.text.TextUtils;

import org.json.JSONObject;

public class SemanticResult {

	private String source;
		
	private String operation;
	
	private double confidence;
	
	private String domain;
	
	private String appName;
	
	private String appCategory;
	
	private String gameCategory;
	
	private String name;
	
	private String number;
	
	private String index;
	
	private String company;
	
	private String input;
	
	/**
	 * Leaves every field null and confidence 0.
	 */
	public SemanticResult(){
		
	}
	
	public SemanticResult(JSONObject fuse){
		parseSemantics(fuse);
	}
		
	/**
	 * Known verbs are mapped to English operation names. Any other non-empty value is kept as
	 * given. A null verb leaves the previous operation in place.
	 */
	private void setOperation(String verb){
		if (verb != null){
			verb = verb.trim();
			this.operation = verb;
		}
		if (!TextUtils.isEmpty(operation)){
			if ("打开".equals(verb)) {
				operation = "open";
			} else if ("搜索".equals(verb)) {
				operation = "search";
			} else if ("解锁".equals(verb)) {
				operation = "dismiss";
			} else if ("拨打".equals(verb)) {
				operation = "call";
			} else if ("发送".equals(verb)) {
				operation = "send";
			} else if ("确定".equals(verb)) {
				operation = "ensure";
			} else if ("取消".equals(verb)) {
				operation = "cancel";
			} else if ("选择".equals(verb)) {
				operation = "select";
			} else if ("设置".equals(verb)) {
				operation = "setting";
			} else {
				operation = verb;
			}
		} 
	}
	
	private void parseSemantics(JSONObject fuse){
		source = fuse.optString("source");
		// Confidence is -1 when "conf" is missing or not numeric.
		confidence = fuse.optDouble("conf", -1);
		// optString returns "" for missing keys, so callers' TextUtils.isEmpty checks treat
		// missing and empty the same.
		input = fuse.optString("input");	
		JSONObject semantics = fuse.optJSONObject("semantics");
		if (semantics != null){
			JSONObject request = semantics.optJSONObject("request");
			if (request != null){
				domain = request.optString("domain");
				JSONObject param = request.optJSONObject("param");
				// A request without "param" leaves operation and every slot field null, unlike
				// missing keys inside param, which become "".
				if (param != null){
					setOperation(param.optString("operation"));
					appName = param.optString("appname");					
					appCategory = param.optString("appcategory");
					gameCategory = param.optString("gamecategory");
					name = param.optString("name");
					number = param.optString("number");
					index = param.optString("index");
					company = param.optString("company");					
				}
			} else {
				// Without a request object, only domain and operation are read, and all slot
				// fields stay null.
				domain = semantics.optString("domain");
				setOperation(semantics.optString("operation"));
			}
			
			
			
		}
	}
	
	public String getSource(){
		return source;
	}
	
	public String getOperation(){
		return operation;
	}
	
	public String getDomain(){
		return domain;
	}
	
	public String getAppName(){
		return appName;
	}
	
	public String getAppCategory(){
		return appCategory;
	}
	
	public String getGameCategory(){
		return gameCategory;
	}
	
	public String getName(){
		return name;
	}
	
	public String getNumber(){
		return number;
	}
	
	public String getIndex(){
		return index;
	}
	
	public String getInput(){
		return input;
	}
}
