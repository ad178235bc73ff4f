package com.quavador.aicover.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Maps PHONE_STATE broadcasts to the listener. An outgoing call counts as off-hook.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    private final CallStateListener listener;

    public PhoneStateReceiver(CallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || listener == null) {
            return;
        }
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            listener.onCallOffhook();
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            listener.onCallRinging();
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            listener.onCallOffhook();
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            listener.onCallIdle();
        }
    }
}
