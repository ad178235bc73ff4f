/*
 * Sends VAD engine JSON messages to a ResultListener. A result.vadState of 1 reports the end of
 * recording; a vadState of 2 reports a state value. A message without vadState carries either a
 * wakeup result or a recognition result. Each of these is wrapped in an AIResult that holds the
 * full original JSON text and its recordId.
 */
package com.quavador;

import com.quavador.common.RecFlags;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vad结果解析
 *
 */
public final class VadResultParser {
    private ResultListener listener;
    
    public VadResultParser(ResultListener listener) {
        this.listener = listener;
    }
    /**
     * 解析vad结果
     * @param json vad结果
     */
    public final void parseResult(String json) {
        try {
            // Invalid JSON, or a missing or non-object "result", throws JSONException; the catch
            // below handles it and no callback runs.
            JSONObject jo = new JSONObject(json);
            //recordId
            String id=jo.optString("recordId", "");
            
            JSONObject result = jo.getJSONObject("result");
            if (result != null) {
                // 如果是 VAD 过程的消息
                if (result.has("vadState")) {
                    // vadState 1 calls onFinish and 2 calls onVadState; any other value, including
                    // the default 0, is ignored.
                    int vadState = result.optInt("vadState", 0);
                    // 录音结束
                    if (vadState == 1) {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                    else if (vadState == 2) {
                        if (listener != null) {
                            // Uses 3 when wakeupValue is absent.
                            listener.onVadState(result.optInt(
                                    "wakeupValue", 3));
                        }

                    }
                }
                // 没有 vadState，说明是， 识别 或 唤醒中的 VAD 过程结果
                else {
                	// 唤醒结果
                    if (result.has("wakeupValue")) { // wakeup

                        // wakeupValue is checked before "rec", so a message with both is treated
                        // as a wakeup.
                        if (listener != null) {
                        	AIResult wakeupResult=new AIResult();
                            // Wakeup results are marked non-final, while recognition results are
                            // marked final.
                            wakeupResult.setFinal(false);
                            wakeupResult.setResultType(RecFlags.TYPE_JSON);
                            wakeupResult.setData(json);
                            wakeupResult.setTimestamp(System.currentTimeMillis());
                            wakeupResult.setRecordId(id);
                            //callback-唤醒
                            listener.onWakeup(wakeupResult);
                        }

                    } else if (result.has("rec")) {// 说明是 VAD 识别的结果

                        if (listener != null) {
                        	//构造vad结果结果
                        	AIResult resultObject = new AIResult();
                            resultObject.setFinal(true);//最终结果
                            resultObject.setRecordId(id);//放入vad的recordId
                            resultObject.setData(json);
                            resultObject.setResultType(RecFlags.TYPE_JSON);
                            resultObject.setTimestamp(System.currentTimeMillis());
                            //callback vad结果
                            listener.onResult(resultObject);
                        }
                    }

                }
            }
        } catch (JSONException e) {
            // Parse failures are printed only; the listener never hears about them.
            e.printStackTrace();
        }
    }
}
