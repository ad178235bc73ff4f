/*
 * Receives true when the overflow menu is pressed and false once it is released.
 */
package com.quavador.aicover.ui;

public interface OverflowStateListener {
    void onStateChanged(boolean isOpen);
}
