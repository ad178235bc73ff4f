/*
 * Reply that adds no data of its own.
 */
package com.quavador.aicover.session;

public class PlainResult extends Reply {
    public PlainResult() {

    }

}
