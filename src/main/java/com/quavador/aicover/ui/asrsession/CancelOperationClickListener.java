/*
 * Turns a click on the cancel-app operation button into onCancel on the listener passed at bind
 * time, and ignores the click if that listener is null.
 */
package com.quavador.aicover.ui.asrsession;

import android.view.View;

class CancelOperationClickListener implements View.OnClickListener {
    final   CancelAppView owner;
    final   SessionActionListener listener;

    CancelOperationClickListener(final CancelAppView cancelAppView,SessionActionListener listener) {
        owner=cancelAppView;
        this.listener=listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
