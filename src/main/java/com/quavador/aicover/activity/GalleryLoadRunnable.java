/*
 * Loads the gallery images into the adapter and then refreshes the empty view. This order lets the
 * empty view reflect the new items.
 */
package com.quavador.aicover.activity;

class GalleryLoadRunnable implements Runnable {

    final GalleryLoadThread thread;

    GalleryLoadRunnable(GalleryLoadThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.adapter.setItems(thread.activity.loadImages());
        thread.activity.updateEmptyView();
    }
}
