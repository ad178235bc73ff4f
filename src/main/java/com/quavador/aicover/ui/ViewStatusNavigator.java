/*
 * Routes every panel's request to change view into the owner's switchViewStatus, which shows the
 * new panel and animates the old one out.
 */
package com.quavador.aicover.ui;

class ViewStatusNavigator implements OnViewSwitchListener {
    final HomeContainerView owner;

    ViewStatusNavigator(HomeContainerView owner) {
        this.owner = owner;
    }

    @Override
    public void onViewSwitched(ViewType oldStatus, ViewType newStatus) {
        owner.switchViewStatus(oldStatus, newStatus);
    }
}
