/*
 * Posted five minutes after the fifth wrong password to re-enable lock input and clear the attempt
 * count.
 */
package com.quavador.aicover.ui;

class ResetPasswordTask implements Runnable {
    final HomeContainerView owner;

    ResetPasswordTask(HomeContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resetLockInput();
    }
}
