/*
 * Carries an index chosen by the user. execute does no work and reports Selected, and the caller
 * reads the index through getSelectedIndex, which is 0 until set.
 */
package com.quavador.aicover.session;

import android.content.Context;

public class SelectIndexAction extends BaseAction{

	private int selectedIndex;
	public SelectIndexAction(Context context) {
		super(context);
	}
	@Override
	public SessionType getType() {
		return SessionType.Select;
	}
	@Override
	public SessionState execute() {
		return SessionState.Selected;
	}
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}

}
