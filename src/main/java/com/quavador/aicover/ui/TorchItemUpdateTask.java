/*
 * Runnable that refreshes the torch entry of the OverflowActionView reached through its owning
 * TorchSwitchCallback.
 */
package com.quavador.aicover.ui;

class TorchItemUpdateTask implements Runnable {
    final TorchSwitchCallback owner;

    TorchItemUpdateTask(TorchSwitchCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on overflowView.handler's thread, posted from TorchSwitchCallback.onComplete.
        owner.overflowView.updateTorchItem();
    }
}
