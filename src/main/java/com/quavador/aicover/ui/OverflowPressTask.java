/*
 * Runnable that asks the overflow view to show its cling when it runs.
 */
package com.quavador.aicover.ui;

class OverflowPressTask implements Runnable {
    final OverflowTouchListener touchListener;

    OverflowPressTask(OverflowTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        touchListener.overflowView.showCling();
    }
}
