/*
 * Forwards a click to the owning SmsView's operationListener as a cancel, reading the listener at
 * click time and doing nothing while it is null.
 */
package com.quavador.aicover.ui.asrsession;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SmsView owner;

    BackClickListener(SmsView smsView) {
        owner = smsView;
    }

    @Override
    public void onClick(View view) {
        if (owner.operationListener != null) {
            owner.operationListener.onCancel();
        }
    }
}
