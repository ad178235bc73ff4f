/*
 * Panel callback that reports whether it is active and hears when hidden.
 */
package com.quavador.aicover.ui;

public interface OnPanelListener
{
	boolean isActive();

	void onHide();
}
