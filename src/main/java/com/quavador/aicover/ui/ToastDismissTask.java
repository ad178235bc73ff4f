/*
 * Runnable that cancels the single toast it was built with. It is posted with a delay to cut that
 * toast short.
 */
package com.quavador.aicover.ui;

import android.widget.Toast;

class ToastDismissTask implements Runnable {

    final FaceMessageToast owner;
    final Toast toast;

    ToastDismissTask(FaceMessageToast owner, Toast toast) {
        this.owner = owner;
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
    }
}
