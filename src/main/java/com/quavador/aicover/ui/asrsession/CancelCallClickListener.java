/*
 * Reports a click on the hang-up button as onCancel to the listener captured at bind time, and
 * does nothing when that listener is null.
 */
package com.quavador.aicover.ui.asrsession;

import android.view.View;

class CancelCallClickListener implements View.OnClickListener {
    final  CancelCallView owner;
    final  SessionActionListener listener;

    CancelCallClickListener(final CancelCallView cancelCallView, SessionActionListener listener) {
        owner = cancelCallView;
        this.listener=listener;
    }

    @Override
    public void onClick(View view) {
        if(listener!=null){
            listener.onCancel();
        }
    }
}
