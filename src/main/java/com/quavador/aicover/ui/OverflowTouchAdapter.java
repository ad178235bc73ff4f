/*
 * Copies each change of the home view's overflow state into the sliding layout's overflow-touch
 * flag.
 */
package com.quavador.aicover.ui;

class OverflowTouchAdapter implements OverflowStateListener {
    final HomeContainerView owner;

    OverflowTouchAdapter(HomeContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(boolean isOpen) {
        owner.slideLayout.setOverflowTouch(isOpen);
    }
}
