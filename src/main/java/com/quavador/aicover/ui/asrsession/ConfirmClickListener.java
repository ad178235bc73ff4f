package com.quavador.aicover.ui.asrsession;

import android.view.View;

/**
 * Confirm button handler. Confirm ends the session through onDismiss.
 */
class ConfirmClickListener implements View.OnClickListener {
    final SmsView owner;

    ConfirmClickListener(SmsView smsView) {
        owner = smsView;
    }

    @Override
    public void onClick(View view) {
        if (owner.operationListener != null) {
            owner.operationListener.onDismiss();
        }
    }
}
