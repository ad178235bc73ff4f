package com.quavador.aicover.grammar;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One entry of the "fuse" array, reduced to the fields the intent logic reads.
 */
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
	
	public SemanticResult(){
		
	}
	
	public SemanticResult(JSONObject fuse){
		parseSemantics(fuse);
	}
		
	/**
	 * Known verbs are mapped to English operation names. Any other non-empty value is kept as
	 * given. A null path leaves the previous operation in place.
	 */
	private void setPath(String path){
		if (path != null){
			path = path.trim();
			this.operation = path;
		}
		if (!TextUtils.isEmpty(operation)){
			if ("打开".equals(path)) {
				operation = "open";
			} else if ("搜索".equals(path)) {
				operation = "search";
			} else if ("解锁".equals(path)) {
				operation = "dismiss";
			} else if ("拨打".equals(path)) {
				operation = "call";
			} else if ("发送".equals(path)) {
				operation = "send";
			} else if ("确定".equals(path)) {
				operation = "ensure";
			} else if ("取消".equals(path)) {
				operation = "cancel";
			} else if ("选择".equals(path)) {
				operation = "select";
			} else if ("设置".equals(path)) {
				operation = "setting";
			} else {
				operation = path;
			}
		} 
	}
	
	private void parseSemantics(JSONObject fuse){
		source = fuse.optString("source");
		// A missing "conf" becomes -1.
		confidence = fuse.optDouble("conf", -1);
		input = fuse.optString("input");	
		JSONObject semantics = fuse.optJSONObject("semantics");
		// With a "request" object, domain and slots come from request.param. Without one, only
		// domain and operation are read from semantics itself.
		if (semantics != null){
			JSONObject request = semantics.optJSONObject("request");
			if (request != null){
				domain = request.optString("domain");
				JSONObject param = request.optJSONObject("param");
				if (param != null){
					setPath(param.optString("operation"));
					appName = param.optString("appname");					
					appCategory = param.optString("appcategory");
					gameCategory = param.optString("gamecategory");
					name = param.optString("name");
					number = param.optString("number");
					index = param.optString("index");
					company = param.optString("company");					
				}
			} else {
				domain = semantics.optString("domain");
				setPath(semantics.optString("operation"));
			}
			
			
			
		}
	}
	
	public String getUrl(){
		return source;
	}
	
	public String getContentType(){
		return operation;
	}
	
	public String getEncryptionKey(){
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
