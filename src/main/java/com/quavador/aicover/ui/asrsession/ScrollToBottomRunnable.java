/*
 * Scrolls the session list smoothly to its last row when it runs from a post.
 */
package com.quavador.aicover.ui.asrsession;

class ScrollToBottomRunnable implements Runnable {
    final ASRSessionView view;

    ScrollToBottomRunnable(ASRSessionView sessionView) {
        this.view=sessionView;
    }

    @Override
    public void run() {
        if (this.view.listView != null) {
            this.view.listView.requestFocusFromTouch();
            // The wrapped adapter's count includes header and footer: with three items, one header
            // and one footer the target is position 4, the footer. No adapter, or an empty one,
            // targets 0.
            this.view.listView.smoothScrollToPosition(this.view.listView.getAdapter()==null||this.view.listView.getAdapter().getCount() == 0 ? 0 : this.view.listView.getAdapter().getCount() - 1);
        }
    }
}
