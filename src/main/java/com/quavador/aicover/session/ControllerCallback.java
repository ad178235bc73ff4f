/*
 * Passes session events from actions to the controller. Results go to the controller's list, and
 * stop, pause, resume and delayed posts go to its scheduler, skipped while the scheduler is null.
 */
package com.quavador.aicover.session;

class ControllerCallback implements SessionCallback {
    final AsrController controller;

    ControllerCallback(AsrController controller) {
        this.controller = controller;
    }

    @Override
    public void stop() {
        if (controller.scheduler != null) {
            controller.scheduler.stop();
        }
    }

    @Override
    public void postAction(BaseAction action, long delay) {
        // A delayed action needs a live session, because DispatchRunnable adds it to whatever
        // session is current when it runs.
        if (controller.scheduler != null && controller.currentSession != null) {
            controller.scheduler.postDelayed(new DispatchRunnable(this, action), delay);
        }
    }

    @Override
    public void addResult(Reply result) {
        controller.addResult(result);
    }

    @Override
    public void pause() {
        if (controller.scheduler != null) {
            controller.scheduler.pause();
        }
    }

    @Override
    public void resume() {
        if (controller.scheduler != null) {
            controller.scheduler.resume();
        }
    }
}
