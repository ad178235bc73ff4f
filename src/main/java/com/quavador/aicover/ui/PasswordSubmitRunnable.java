/*
 * Runnable that hands the panel's current input buffer, as a string, to the password listener. It
 * does nothing when no listener is set.
 */
package com.quavador.aicover.ui;

class PasswordSubmitRunnable implements Runnable{
    final LockPasswordInputPanelView view;

    PasswordSubmitRunnable(LockPasswordInputPanelView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.inputListener != null) {
            view.inputListener.onPasswordEntered(view.inputBuffer.toString());
        }
    }
}
