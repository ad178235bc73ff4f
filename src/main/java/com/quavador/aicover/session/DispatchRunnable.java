/*
 * Adds a delayed action to the controller's current session when the scheduler runs it, or drops
 * it if no session is left.
 */
package com.quavador.aicover.session;

class DispatchRunnable implements Runnable {
    final ControllerCallback callbackImpl;
    final BaseAction action;

    DispatchRunnable(ControllerCallback callback, BaseAction action) {
        this.callbackImpl = callback;
        this.action = action;
    }

    @Override
    public void run() {
        if (this.callbackImpl.controller.currentSession != null) {
            this.callbackImpl.controller.currentSession.addAction(action);
        }
    }
}
