/*
 * Turns the engine result of a grammar build into a GrammarEngineListener.onBuildCompleted call
 * carrying a record id and an output path, and passes init and error events straight through.
 * LocalGrammarEngine.init creates one around the caller's listener. Speech, volume, buffer and
 * record events are ignored here.
 */
package com.quavador.local;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.common.RecFlags;
import com.quavador.engine.EngineListener;
import com.quavador.local.listener.GrammarEngineListener;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @hide
 */
final class GrammarResultCallback implements EngineListener {

    /**
     * Set once at construction; a null listener makes every event a no-op.
     */
    private GrammarEngineListener listener;

    public GrammarResultCallback(GrammarEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReadyForSpeech() {
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
    }

    @Override
    public final void onInit(int status) {
        if (listener != null) {
            listener.onInit(status);
        }
    }

    @Override
    public final void onError(AIError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * Only TYPE_JSON results are parsed. Null results and other result types are dropped without
     * calling the listener.
     */
    @Override
    public final void onResults(AIResult results) {
        if (null != results) {
            if (results.getResultType() == RecFlags.TYPE_JSON) {
                try {
                    // The result data is parsed as JSON text, e.g.
                    // {"recordId":"r1","result":{"outputPath":"/x/local.net.bin"}} yields
                    // onBuildCompleted("r1", "/x/local.net.bin").
                    JSONObject object = new JSONObject(results.getData()
                            .toString());
                    // optString gives an empty string when recordId is absent, so the listener can
                    // receive an empty id.
                    String recordId = object.optString("recordId");
                    // getJSONObject throws when "result" is missing or not an object; that lands
                    // in the catch below and no build callback fires.
                    object = object.getJSONObject("result");
                    if (null != object) {
                        String path = object.optString("outputPath");

                        if (listener != null) {
                            listener.onBuildCompleted(recordId, path);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed result is only printed; the listener gets neither
                    // onBuildCompleted nor onError for it.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onEndOfSpeech() {
    }

    @Override
    public final void onRecordReleased() {
    }

}
