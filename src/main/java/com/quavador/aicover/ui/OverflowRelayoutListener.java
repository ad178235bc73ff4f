package com.quavador.aicover.ui;

import com.quavador.aicover.config2.FlashCallback;

class OverflowRelayoutListener implements FlashCallback {
    final OverflowActionView overflowView;

    OverflowRelayoutListener(OverflowActionView overflowView) {
        this.overflowView = overflowView;
    }

    @Override
    public void onComplete() {
        // Posting runs the torch update on the handler's thread rather than the caller's.
        overflowView.handler.post(new OverflowRelayoutTask(this));
    }
}
