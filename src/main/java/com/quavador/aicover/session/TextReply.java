package com.quavador.aicover.session;

/**
 * Reply with the recognised text, kept alongside the base text.
 */
public class TextReply extends Reply {

    private String recognition;

    public String getRecognition() {
        return this.recognition;
    }

    public void setRecognition(String recognition) {
        this.recognition = recognition;
    }
}
