package com.quavador.aicover.session;

/**
 * Reply with a second string that is kept alongside the base text.
 */
public class TextReply extends Reply {

    private String text2;

    public String getText2() {
        return this.text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }
}
