/*
 * Turns a speech result into one intent. parse clears the earlier state, then parseResult reads
 * the JSON: in SMS mode into an sms operation and its text, otherwise into SemanticResult entries
 * from "result.fuse" and app details from the cloud search results. resolveIntent then picks the
 * operation, candidate names, phone number or selected index, and sets valid. The first fuse entry
 * drives that choice. A "native" entry uses its parsed fields, while any other source has its
 * input text matched against fixed call, SMS and open phrases.
 */
package com.quavador.aicover.grammar;

import android.text.TextUtils;

import com.quavador.AIResult;
import com.quavador.aicover.model.AppDetailInfo;
import com.quavador.common.ResultParser;
import com.quavador.util.DeviceUtil;
import com.quavador.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentParser {

	/**
	 * These fields are reused across parse calls. The lists are emptied in place, so a list
	 * returned by a getter changes on the next parse.
	 */
	private List semanticResults;
	private List candidates;
	private String phoneNumber;
	private String selectedItem;
	private String operation;
	private String category;
	private List cloudResults;
	private String recordId;
	private boolean valid;
	private String inputText;
	private String searchText;
	private boolean smsMode;
	private boolean fallbackSearch;

	private void reset() {
		if (semanticResults != null) {
			semanticResults.clear();
		}
		if (candidates != null) {
			candidates.clear();
		}
		if (cloudResults != null) {
			cloudResults.clear();
		}
		phoneNumber = null;
		selectedItem = null;
		operation = null;
		recordId = null;
		valid = false;
		inputText = null;
		searchText = null;
		fallbackSearch = false;
	}

	/**
	 * Order matters: reset must run before parseResult, and resolveIntent depends on the lists and
	 * operation that parseResult filled.
	 */
	public void parse(AIResult result, boolean smsMode) {
		this.smsMode = smsMode;
		reset();
		parseResult(result);
		resolveIntent();
	}

	private void parseResult(AIResult result) {
		// With no data or empty text nothing is filled, so resolveIntent sets nothing and valid
		// stays false.
		if (result != null && result.getData() != null) {
			String results = result.getData().toString();
			if (!TextUtils.isEmpty(results)) {
				try {
					JSONObject jobj = new JSONObject(results);
					// recordId is read from the top level even when "result" is missing.
					recordId = jobj.optString("recordId");
					if (semanticResults == null) {
						semanticResults = new ArrayList();
					}
					JSONObject obj = jobj.optJSONObject("result");
					if (obj != null) {
						// In SMS mode, eof 1 means finished content taken from the recognized
						// text. eof 0 prefers the var text over the rec text. Any other eof leaves
						// operation unset.
						if (smsMode) {
							ResultParser parser = new ResultParser(results);
							if (parser.getEof() == 1) {
								// sms content
								operation = "sms_content";
								inputText = parser.getRecText();
							} else if (parser.getEof() == 0) {
								if (!TextUtils.isEmpty(parser.getVarText())) {
									operation = "sms_content_input_var";
									inputText = parser.getVarText();
								} else if (!TextUtils.isEmpty(parser.getRecText())) {
									operation = "sms_content_input_rec";
									inputText = parser.getRecText();
								}
							}
						} else {
							parseFuse(obj);
							// Cloud search results come from params.request.cloud.search.results
							// at the top level, not from "result".
							parseCloudSearch(jobj);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Matches fixed phrases in order: the cancel and confirm words, then an open prefix whose
	 * remainder becomes the candidate, a bare call word, the call prefixes, and finally the SMS
	 * forms. A found name that looks like a phone number goes to phoneNumber instead of
	 * candidates.
	 */
	private void parseCloudInput(String input) {
		try {
			if (!TextUtils.isEmpty(input)) {
				if ("取消".equals(input)) {
					operation = "cancel";
				} else if ("确定".equals(input)) {
					operation = "ensure";
				} else if (input.indexOf("打开") == 0) {
					String appName = input.substring("打开".length());

					Logger.debug("AIResultParser",
							"parseCloudInput appName = " + appName);
					if (!TextUtils.isEmpty(appName)) {
						operation = "open";
						candidates.add(appName);
					}

				} else if ("打电话".equals(input)) {
					operation = "call";
				} else {
					String result = null;
					int len = -1;
					if (input.indexOf("打电话给") == 0) {
						len = "打电话给".length();
					} else if (input.indexOf("拨打") == 0) {
						len = "拨打".length();
					} else if (input.indexOf("帮我接通") == 0) {
						len = "帮我接通".length();
					} else if (input.indexOf("呼叫") == 0) {
						len = "呼叫".length();
					}
					// With the "的电话" marker present, the name lies between the prefix and the
					// marker; without it, the name is everything after the prefix. For example, a
					// prefix of length 2 and the marker at index 5 give characters 2 to 4.
					int index = input.indexOf("的电话");
					if (index >= 0) {
						// Requiring index > len keeps at least one character between prefix and
						// marker; otherwise result stays null.
						if (len > 0 && index > len) {
							result = input.substring(len, index);
						}
					} else {
						if (len > 0) {
							result = input.substring(len);
						}
					}
					Logger.debug("AIResultParser", "parseCloudInput call result = "
							+ result);
					if (!TextUtils.isEmpty(result)) {
						operation = "call";
						if (DeviceUtil.isPhoneNumber(result)) {
							phoneNumber = result;
						} else {
							candidates.add(result);
						}
					}else if ("发短信".equals(input)) {
						operation = "send";
					}else {
						// The SMS target is everything after the "发短信给" prefix, or, for input
						// starting with "给", the text between it and the first "发短信".
						index = input.indexOf("发短信给");
						if (index == 0) {
							result = input.substring("发短信给".length());
						} else if (input.indexOf("给") == 0) {
							index = input.indexOf("发短信");
							if (index > 0) {
								result = input.substring("给".length(),index);
							}
						}
						Logger.debug("AIResultParser", "parseCloudInput send sms result = "
								+ result);
						if (!TextUtils.isEmpty(result)) {
							operation = "send";
							if (DeviceUtil.isPhoneNumber(result)) {
								phoneNumber = result;
							}else {
								candidates.add(result);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * One SemanticResult is built per non-null fuse object, in array order; the first one later
	 * drives resolveIntent.
	 */
	private void parseFuse(JSONObject jobj) {
		JSONArray array = jobj.optJSONArray("fuse");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject fuse = array.optJSONObject(i);
				if (fuse == null) {
					continue;
				} 
				SemanticResult semanticResult = new SemanticResult(fuse);
				semanticResults.add(semanticResult);				
			}
		}		
	}

	private void parseCloudSearch(JSONObject jobj) {
		if (jobj != null) {
			JSONObject params = jobj.optJSONObject("params");
			if (params != null) {
				JSONObject request = params.optJSONObject("request");
				if (request != null) {
					JSONObject cloud = request.optJSONObject("cloud");
					if (cloud != null) {
						JSONObject search = cloud.optJSONObject("search");
						if (search != null) {
							JSONArray results = search.optJSONArray("results");
							if (results != null && results.length() > 0) {
								// The list is created only here, so getCloudResults returns null
								// until some reply carries cloud results.
								if (cloudResults == null) {
									cloudResults = new ArrayList();
								}
								for (int i = 0; i < results.length(); i++) {
									JSONObject info = results.optJSONObject(i);
									if (info != null) {
										cloudResults.add(new AppDetailInfo(info));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private boolean isSearchOrEmpty() {
		return TextUtils.isEmpty(operation)
				|| TextUtils.equals(operation, "search");
	}

	private void resolveIntent() {
		if (candidates == null) {
			// The list is created before any branch, so parseCloudInput and the loops below can
			// add to it.
			candidates = new ArrayList();
		}
		// SMS operations set in parseResult are valid at once and need no semantic data.
		if ("sms_content".equals(operation)
				|| TextUtils.equals(operation, "sms_content_input_var")
				|| TextUtils.equals(operation, "sms_content_input_rec")) {
			valid = true;
		} else if (semanticResults != null && semanticResults.size() != 0
				&& semanticResults.get(0) != null) {

			if ("native".equals(((SemanticResult) semanticResults.get(0))
					.getSource())) {
				String tempOperation = ((SemanticResult) semanticResults.get(0))
						.getOperation();
				// An operation that is already set takes priority over the first entry's.
				if (TextUtils.isEmpty(operation)) {
					operation = tempOperation;
				}

				category = ((SemanticResult) semanticResults.get(0))
						.getDomain();
				searchText = ((SemanticResult) semanticResults.get(0)).getInput();
				// These operations need no target, so the method returns with valid set at once.
				if (TextUtils.equals(operation, "dismiss")
						|| TextUtils.equals(operation, "ensure")
						|| TextUtils.equals(operation, "cancel")
						|| TextUtils.equals(operation, "setting")
						|| TextUtils.equals(operation, "sms_content")
						|| TextUtils.equals(operation, "sms_content_input_var")
						|| TextUtils.equals(operation, "sms_content_input_rec")) {
					valid = true;
					return;
				} else if ("call".equals(operation) || "send".equals(operation)) {
					// Number and name are checked on the first entry. Names are then collected
					// from every entry with the same operation, and valid is true even when
					// neither is found.
					if (!TextUtils.isEmpty(((SemanticResult) semanticResults
							.get(0)).getNumber())) {
						phoneNumber = ((SemanticResult) semanticResults
								.get(0)).getNumber();
					}
					if (!TextUtils.isEmpty(((SemanticResult) semanticResults
							.get(0)).getName())) {
						for (SemanticResult sr:(List<SemanticResult>)semanticResults){
							if (operation.equals(sr.getOperation()) && !TextUtils.isEmpty(sr.getName())){
								candidates.add(sr.getName());
							}
						}
					}
					valid = true;
					return;
				} else if ("select".equals(operation)) {
					// Select needs an index from the first entry; without one the result is
					// invalid.
					if (!TextUtils.isEmpty(((SemanticResult) semanticResults
							.get(0)).getIndex())) {
						selectedItem = ((SemanticResult) semanticResults.get(0))
								.getIndex();
						valid = true;
						return;
					} else {
						valid = false;
						return;
					}

				}

			} else {
				// For a first entry that is not native, its input with spaces removed is matched
				// against the fixed phrases. Any operation found ends the method as valid.
				// Otherwise it falls back to an app search with fallbackSearch set.
				inputText = ((SemanticResult) semanticResults.get(0)).getInput();
				if (!TextUtils.isEmpty(inputText)) {
					parseCloudInput(inputText.replaceAll(" ", ""));
				}
				
				
				if (TextUtils.equals(operation, "open")) {
					valid = true;
					return;
				} else if (!TextUtils.isEmpty(operation)) {
					valid = true;
					return;
				} else {
					operation = "search";
					category = "app";
					valid = false;
					fallbackSearch = true;
				}
				
				
			}
			// Collects distinct candidates. In the app category these are the app name, app
			// category and game category of every entry; otherwise they are names from native
			// entries. The first non-empty cloud input fills inputText if it is still empty.
			for (SemanticResult result : (List<SemanticResult>) semanticResults) {
				if ("app".equals(category)) {
					if (!TextUtils.isEmpty(result.getAppName())
							&& !candidates.contains(result.getAppName())) {
						candidates.add(result.getAppName());
					}
					if (!TextUtils.isEmpty(result.getAppCategory())
							&& !candidates.contains(result.getAppCategory())) {
						candidates.add(result.getAppCategory());
					}
					if (!TextUtils.isEmpty(result.getGameCategory())
							&& !candidates.contains(result.getGameCategory())) {
						candidates.add(result.getGameCategory());
					}
				} else if ("native".equals(result.getSource())) {
					if (!TextUtils.isEmpty(result.getName())
							&& !candidates.contains(result.getName())) {
						candidates.add(result.getName());
					}
				}
				if (TextUtils.isEmpty(inputText)
						&& "cloud".equals(result.getSource())
						&& !TextUtils.isEmpty(result.getInput())) {
					inputText = result.getInput();
				}
			}
		
			// For searches, the space-stripped search and input texts are also added, so the heard
			// text itself can become a candidate.
			if ("search".equals(operation)) {						
				if (!TextUtils.isEmpty(searchText)){
					String name = searchText.replaceAll(" ", "");
					if (!TextUtils.isEmpty(name) && !candidates.contains(name)) {
						candidates.add(name);
					}
				}
				if (!TextUtils.isEmpty(inputText)) {
					String name = inputText.replaceAll(" ", "");
					if (!TextUtils.isEmpty(name) && !candidates.contains(name)) {
						candidates.add(name);
					}
				}
			}

			// Final validity depends only on whether any candidate was found. For example, a
			// fallback search whose input is "abc" ends valid with "abc" among the candidates.
			if (candidates == null || candidates.size() == 0) {
				valid = false;
			} else {
				valid = true;
			}
		}
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isDismiss() {
		return TextUtils.equals(operation, "dismiss");
	}

	public boolean isOpen() {
		return TextUtils.equals(operation, "open");
	}

	public boolean isApp() {
		return isSearchOrEmpty() && TextUtils.equals(category, "app");
	}

	public boolean isContact() {
		return isSearchOrEmpty() || TextUtils.equals(category, "contact");
	}

	public boolean isCall() {
		return TextUtils.equals(operation, "call");
	}

	public boolean isSend() {
		return TextUtils.equals(operation, "send");
	}

	public boolean isSms() {
		return TextUtils.isEmpty(operation)
				|| TextUtils.equals(operation, "sms_content");
	}

	public boolean isSmsVar() {
		return TextUtils.isEmpty(operation)
				|| TextUtils.equals(operation, "sms_content_input_var");
	}

	public boolean isSmsRec() {
		return TextUtils.isEmpty(operation)
				|| TextUtils.equals(operation, "sms_content_input_rec");
	}

	public boolean isEnsure() {
		return TextUtils.equals(operation, "ensure");
	}

	public boolean isCancel() {
		return TextUtils.equals(operation, "cancel");
	}

	public boolean isSelect() {
		return TextUtils.equals(operation, "select");
	}

	public boolean isSetting() {
		return TextUtils.isEmpty(operation)
				|| TextUtils.equals(operation, "setting");
	}

	public List getCandidates() {
		return candidates;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getSelectedItem() {
		return selectedItem;
	}

	public List getCloudResults() {
		return cloudResults;
	}

	public String getRecordId() {
		return recordId;
	}
	
	/**
	 * True only when there are cloud results and input text to pair with them.
	 */
	public boolean hasCloudResults(){
		return cloudResults != null && cloudResults.size() != 0 && !TextUtils.isEmpty(inputText);
	}
	
	/**
	 * Returns the first entry's input as given, with spaces kept, unlike getInputText.
	 */
	public String getCloudInput(){
		String input = null;
		if (semanticResults != null && !semanticResults.isEmpty()){
			SemanticResult sr = (SemanticResult)semanticResults.get(0);
			input = (sr == null) ? null:sr.getInput();
		}
		return input;
	}
	
	public String getInputText() {
		return TextUtils.isEmpty(inputText) ? "" : inputText.replaceAll(" ", "");
	}

	public String getSearchText() {
		return TextUtils.isEmpty(searchText) ? "" : searchText.replaceAll(" ", "");
	}

	/**
	 * Prefers the search text. It uses the input text instead when there is no search text, or
	 * when this is a fallback search and input text exists. Spaces are removed either way.
	 */
	public String getBestText() {
		if (TextUtils.isEmpty(searchText) || (fallbackSearch && !TextUtils.isEmpty(inputText))) {
			return getInputText();
		}
		return searchText.replaceAll(" ", "");
	}

}
