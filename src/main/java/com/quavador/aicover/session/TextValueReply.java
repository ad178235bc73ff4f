/*
 * Reply carrying one extra string value beside the base text and hint.
 */
package com.quavador.aicover.session;

public class TextValueReply extends Reply {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String str) {
        value = str;
    }
}
