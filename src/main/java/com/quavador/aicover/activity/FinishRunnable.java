/*
 * Runnable that closes the web app screen when run.
 */
package com.quavador.aicover.activity;

class FinishRunnable implements Runnable {

    final ShowWapappActivity activity;

    FinishRunnable(ShowWapappActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
