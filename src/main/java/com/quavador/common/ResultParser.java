/*
 * Parses a speech-recognition JSON response once, in the constructor, and exposes selected fields
 * through getters. Top-level ids are read first. Everything else comes from the nested "result"
 * object, where "post" supplies semantic, emotion and sex data and "semantics" the structured
 * request. The initializer block gives every field a default (empty strings, conf -1, eof 1), so
 * anything absent or not reached keeps it. JSON errors are printed and not rethrown, so callers
 * always get an object, though it may be partly filled.
 */
package com.quavador.common;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析语音识别返回的json结果 
 */
public class ResultParser {
	
	private String recText; // resoponse中取出的文字结果
	private String varText; // resoponse中取出的var结果
	private String rawRec; // resoponse中取出的原始的rec字段
	private String version; 
	/**
	 * Taken from the "version" key inside "result", separate from the top-level version above.
	 */
	private String resultVersion;
	private String userId; 
	private String applicationId; 
	private String sessionId; 
	private String recordId; 
	private String audioUrl; 
	private String reservedText1; 
	private String reservedText2; 
	private String sex;
	private String emotion;	
	private double conf; // resoponse中取出的识别结果的置信度
	private double[] nbestConf;
	private double rtf;
	/**
	 * The parsed response; it stays null when the text was not valid JSON, and toString checks for
	 * that.
	 */
	private JSONObject json;
	private int wavTime;
	private int sysTime;
	private int reservedInt;
	private String[] nbest; // resoponse中取出的多个候选结果
	private JSONObject sem;
	private JSONArray nbestSem; // 多候选结果的语义解析结果
	/**
	 * Defaults to 1; it is set from the top level first and then from result when result carries
	 * its own eof.
	 */
	private int eof;
	private JSONObject result;
	private int forceOut;
	private int viteVad;
	private JSONObject semantics;
	private String input;
	private String appName;
	
	{
		recText = null;
		varText = null;
		rawRec = null;
		version = "";
		resultVersion = "";
		userId = "";
		applicationId = ""; 
		sessionId = ""; 
		recordId = ""; 
		audioUrl = "";
		reservedText1 = ""; 
		reservedText2 = "";
		sex = "";
		emotion = "";	
		sem = null;
		input  ="";
		appName = "";
		nbest = null;
		nbestSem = null;
		result = null;
		semantics = null;
		conf = -1.0;
		rtf = -1.0;
		nbestConf = null;
		wavTime = -1;
		sysTime = -1;
		reservedInt = -1;
		eof = 1;
		forceOut=0;
		viteVad=0;
	}
	
	public ResultParser(String jsontext) {
		try {
			// If the text is not valid JSON this throws at once, and every field keeps its
			// initializer default.
			json = new JSONObject(jsontext);
			version = json.optString("version");
			applicationId = json.optString("applicationId");
			userId = json.optString("userId");
			sessionId = json.optString("sessionId");
			recordId = json.optString("recordId");
			audioUrl = json.optString("audioUrl");
			// A result-level eof overrides this value below, e.g. top-level 0 with result eof 1
			// ends as 1.
			eof = json.optInt("eof",1);
			if(json.has("result")){
				// getJSONObject throws when "result" is not an object, which stops extraction with
				// only the top-level ids set.
				result = json.getJSONObject("result");
				if(result!=null){
					if(result.has("rec")){
						rawRec = result.optString("rec",null);
						if(rawRec!=null){
							// replaceAll(" ", "") strips every ASCII space, so "turn on" becomes
							// "turnon"; rawRec keeps the spaced text.
							recText = rawRec.replaceAll(" ", "");
						}						
					}										
					if(result.has("var")){
						varText = result.optString("var");
					}
					if(result.has("eof")){
						eof = result.optInt("eof",1);
					}
					JSONArray array = result.optJSONArray("nbest");
					// An empty array is treated like a missing one, leaving nbest null so getNbest
					// falls back to recText.
					if (array != null && array.length() > 0) {
						nbest = new String[array.length()];
						for (int i = 0; i < array.length(); i++)
							nbest[i] = array.getString(i);
					}
	                array = result.optJSONArray("nbest_conf");
	                if (array != null && array.length() > 0) {
	                	nbestConf = new double[array.length()];
	                    for (int i = 0; i < array.length(); i++) 
	                    	nbestConf[i] = array.getDouble(i);
	                }
					
					// Only conf gets an explicit -1 fallback; the optInt calls below default to 0
					// and optDouble to NaN, so a result lacking those keys turns wavTime and
					// sysTime from -1 into 0 and rtf into NaN.
					conf = result.optDouble("conf",-1);	
					resultVersion = result.optString("version");
					sysTime = result.optInt("systime");
					wavTime = result.optInt("wavtime");
					forceOut=result.optInt("forceout");
					rtf = result.optDouble("RTF");
					viteVad = result.optInt("vite_vad");
					
					// post is optional; without it sem and nbestSem stay null and emotion and sex
					// stay empty.
					JSONObject post = result.optJSONObject("post");
					if (post != null) {
						nbestSem = post.optJSONArray("nbest_sem");
						sem = post.optJSONObject("sem");
						emotion = post.optString("emotion");	
						sex = post.optString("sex");
					}
					
					this.semantics = result.optJSONObject("semantics");
					
					// The path is semantics, then request, then param, each optional; appName is
					// read only when all three levels exist.
					if (semantics != null) {
						JSONObject request = semantics.optJSONObject("request");
						if (request != null) {
							JSONObject param = request.optJSONObject("param");
							if (param != null) {
								appName = param.optString("应用名");
							}
						}
					}
					input = result.optString("input");
				}
			}
		} catch (JSONException e) {
			// The error is only printed, so the constructor still returns normally with whatever
			// was set before the failure.
			e.printStackTrace();
		}
	}

	
	/**
	 * 获得识别结果   
	 * @return String
	 */
	public String getRecText() {
		return recText;
	}
	
	/**
	 * 获得识别变量   
	 * @return String
	 */
	public String getVarText(){
		return varText;
	}
	

	/**
	 * 获得多个识别结果   
	 * @return String[]
	 */
	public String[] getNbest() {
		// With no candidate list, this returns a one-element array holding recText, which is null
		// when result had no rec.
		if(nbest==null||nbest.length<=0){
			List result = new LinkedList();
			String[] array = new String[] { recText };
			for (int i = 0; i < array.length; i++) {
				if (result.contains(array[i]))
					continue;
				result.add(array[i]);
			}
			return (String[]) result.toArray(new String[result.size()]);
		}else{
			String[] array = nbest;
			List result = new LinkedList();
			// Duplicates are dropped and first occurrences keep their order, so ["a","b","a"]
			// gives ["a","b"]; contains on a LinkedList makes this quadratic in the candidate
			// count.
			for (int i = 0; i < array.length; i++) {
				if (result.contains(array[i]))
					continue;
				result.add(array[i]);
			}
			return (String[]) result.toArray(new String[result.size()]);
		}		
	}
	
	/**
	 * 获得识别候选items的置信度   
	 * @return double
	 */
	public double getConf() {
		return conf;
	}

	/**
	 * 获得识别候选items的置信度的数组   
	 * @return double[]
	 */
	public double[] getNbestConf() {
		// Returns the stored array itself, not a copy; null when nbest_conf was missing or empty.
		return nbestConf;
	}
	
	/**
	 * 获得是否结束   
	 * @return int
	 */
	public int getEof(){
		return eof;
	}
	
	/**
	 * 获得语义结果   
	 * @return JSONObject
	 */
	public JSONObject getSem() {
		return sem;
	}

	/**
	 * 获得多语义结果   
	 * @return JSONArray
	 */
	public JSONArray getNbestSem() {
		return nbestSem; 
	}
	
	/**
	 * 获取语义结果   
	 * @return JSONObject
	 */
	public JSONObject getSemantics() {
		return semantics; 
	}
	
	/**
	 * 获取输入text
	 * @return String
	 */
	public String getInput(){
		return input;
	}

	/**
	 * Returns the whole parsed response, not just the extracted fields; empty when the text did
	 * not parse.
	 */
	@Override
	public String toString() {
		return json == null ? "" : json.toString();
	}
}
