/*
 * Flash callback that runs when a torch switch finishes. It does not touch the menu itself; it
 * schedules a refresh of the overflow view's torch item on that view's handler.
 */
package com.quavador.aicover.ui;

import com.quavador.aicover.config2.FlashCallback;

class TorchSwitchCallback implements FlashCallback {
    final OverflowActionView overflowView;

    TorchSwitchCallback(OverflowActionView overflowView) {
        this.overflowView = overflowView;
    }

    @Override
    public void onComplete() {
        // Posting runs the torch update on the handler's thread rather than the caller's.
        overflowView.handler.post(new TorchItemUpdateTask(this));
    }
}
