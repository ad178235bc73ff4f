/*
 * Carries a speech recognition transcript with partial and final flags. execute always returns
 * Input and getType reports Recognition. The setters only store values and the getters only return
 * them, so nothing here keeps partial and finalResult consistent; both can be true at once.
 */
package com.quavador.aicover.session;

import android.content.Context;

public class RecognitionSession extends BaseAction {

    private String transcript;
    private boolean partial;
    private boolean finalResult;

    public RecognitionSession(Context context) {
        super(context);
    }

    @Override
    public SessionState execute() {
        return SessionState.Input;
    }

    @Override
    public SessionType getType() {
        return SessionType.Recognition;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public void setTranscript(String str) {
        transcript = str;
    }

    public void setFinalResult(boolean finalResult) {
        this.finalResult = finalResult;
    }

    public String getTranscript() {
        return transcript;
    }

    public boolean isFinalResult() {
        return finalResult;
    }

    public boolean isPartial() {
        return partial;
    }
}
