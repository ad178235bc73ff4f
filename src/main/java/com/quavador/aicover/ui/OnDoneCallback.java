/*
 * Single callback run once some operation, such as an animation, finishes.
 */
package com.quavador.aicover.ui;

public interface OnDoneCallback {
    void onDone();
}
