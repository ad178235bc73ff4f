/*
 * Turns one JSON message into VadListener calls. A result with vadState 1 reports speech start,
 * and vadState 2 reports a wakeup value, which defaults to 3 when absent; other vadState values do
 * nothing. A result without vadState but with wakeupValue becomes an AIResult for onWakeup. A
 * message without a "result" object throws JSONException, which is printed and swallowed.
 */
package com.quavador;

import org.json.JSONException;
import org.json.JSONObject;

import com.quavador.common.RecFlags;

public final class VadMessageParser {

	private VadListener listener;

	public VadMessageParser(VadListener listener) {
		this.listener = listener;
	}

	public final void parseMessage(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String recordId = jsonObject.optString("recordId", "");
			JSONObject resultJObj = jsonObject.getJSONObject("result");
			if (resultJObj != null && resultJObj.has("vadState")) {
				int vadState = resultJObj.optInt("vadState", 0);
				if (vadState == 1) {
					if (listener != null) {
						listener.onVadStart();
					}
				} else if (vadState == 2) {
					if (listener != null) {

						listener.onWakeupValue(resultJObj
								.optInt("wakeupValue", 3));
					}
				}
			} else if (resultJObj != null && resultJObj.has("wakeupValue")) {
				int wakeupValue = resultJObj.optInt("wakeupValue");
				if (listener != null) {
					AIResult result = new AIResult();
					// Values above 3 mark the result final; for example, 4 is final and 3 is not.
					result.setFinal(wakeupValue > 3);
					result.setResultType(RecFlags.TYPE_JSON);
					result.setData(json);
					result.setTimestamp(System.currentTimeMillis());
					result.setRecordId(recordId);
					listener.onWakeup(result);
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
