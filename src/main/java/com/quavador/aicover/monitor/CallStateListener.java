package com.quavador.aicover.monitor;

/**
 * Told of each phone call state that PhoneStateReceiver sees.
 */
public interface CallStateListener {

    void onCallRinging();

    void onCallOffhook();

    void onCallIdle();
}
