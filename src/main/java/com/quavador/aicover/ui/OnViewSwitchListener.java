/*
 * Receives the previous and new ViewType when a view switch happens.
 */
package com.quavador.aicover.ui;

public interface OnViewSwitchListener
{
    void onViewSwitched(ViewType from, ViewType to);
}
