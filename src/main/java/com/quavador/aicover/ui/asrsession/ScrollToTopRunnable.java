/*
 * Jumps the session list back to position 0, the header row, without animation, after taking focus
 * in touch mode.
 */
package com.quavador.aicover.ui.asrsession;

class ScrollToTopRunnable implements Runnable {
    final ASRSessionView view;

    ScrollToTopRunnable(ASRSessionView sessionView) {
        this.view=sessionView;
    }

    @Override
    public void run() {
        if (this.view.listView != null) {
            this.view.listView.requestFocusFromTouch();
            this.view.listView.setSelection(0);
        }
    }
}
