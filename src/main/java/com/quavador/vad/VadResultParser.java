/*
 * Parses engine JSON messages carrying volume and voice-activity status and turns them into
 * VadEventListener calls. Volume is passed on with every message, while vad_status drives a small
 * state machine in lastState so that onSpeechStart and onVadEnd fire once per transition.
 * handleJson reports whether the message held either key.
 */
package com.quavador.vad;

import android.text.TextUtils;

import com.quavador.common.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @hide
 */
public class VadResultParser {
    private VadEventListener listener;
    /**
     * Starting at -1 means neither onSpeechStart nor onVadEnd can fire until an idle status (0)
     * has been seen.
     */
    private int lastState = -1;
    private static String TAG = VadResultParser.class.getSimpleName();

    public VadResultParser(VadEventListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false for null, empty, or JSON with neither key; e.g.
     * {"volume":-30.5,"vad_status":1} after an idle status calls onVolumeChanged(-30.5f) and
     * onSpeechStart and returns true.
     */
    public final boolean handleJson(String json) {
        boolean handled = false;
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject js = new JSONObject(json);
                if (js.has("volume")) {
                    double volume = js.getDouble("volume");
                    listener.onVolumeChanged((float) volume);
                    handled = true;
                }
                if (js.has("vad_status")) {
                    // Values other than 0, 1 and 2 count as handled but leave the state unchanged.
                    int curState = js.getInt("vad_status");
                    // 任何vad状态都视为已处理
                    handled = true;

                    if (curState == 0) {
                        // Idle only records the state and logs once per change, so repeated 0s
                        // stay quiet.
                        if (lastState != curState) {
                            lastState = curState;
                            FileLogger.info(TAG, "vad_idle" + ": "
                                    + System.currentTimeMillis());
                        }
                    } else if (curState == 1) {
                        // Start requires idle first: the sequence 0,1,1 fires onSpeechStart once,
                        // and after a 2 another 1 fires nothing until a 0 arrives.
                        if (lastState == 0) {
                            lastState = curState;
                            listener.onSpeechStart();
                            FileLogger.info(
                                    TAG,
                                    "vad_start" + ": "
                                            + System.currentTimeMillis());
                        }
                    } else if (curState == 2) {
                        // End accepts idle or speaking, so 0,2 ends without a start event; a
                        // second 2 is ignored.
                        if (lastState == 1 || lastState == 0) {
                            lastState = curState;
                            FileLogger.info(
                                    TAG,
                                    "vad_end" + ": "
                                            + System.currentTimeMillis());
                            listener.onVadEnd();
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // Malformed JSON, or a key holding a non-numeric value, escapes as an unchecked
            // exception instead of returning false.
            throw new RuntimeException(e);
        }
        return handled;
    }
}
