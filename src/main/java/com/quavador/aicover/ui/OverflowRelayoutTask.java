package com.quavador.aicover.ui;

class OverflowRelayoutTask implements Runnable {
    final OverflowRelayoutListener owner;

    OverflowRelayoutTask(OverflowRelayoutListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on overflowView.handler's thread, posted from OverflowRelayoutListener.onComplete.
        owner.overflowView.updateTorchItem();
    }
}
