package com.quavador.aicover.activity;

import android.os.Looper;

/**
 * Prepares a Looper, posts the image load to activity.handler, then quits the Looper, so that
 * Looper.loop() returns and the thread ends.
 */
class GalleryLoadThread extends Thread {

    final CustomPickGalleryActivity activity;

    GalleryLoadThread(CustomPickGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        activity.handler.post(new GalleryLoadRunnable(this));
        Looper.myLooper().quit();
        Looper.loop();
    }

}
