/*
 * Carries a name chosen by the user. execute only reports Selected, and the name, null until set,
 * is read back with getSelectedName.
 */
package com.quavador.aicover.session;

import android.content.Context;

public class SelectNameAction extends BaseAction{

	private String selectedName;
	public SelectNameAction(Context context) {
		super(context);
	}
	@Override
	public SessionType getType() {
		return SessionType.SelectName;
	}
	@Override
	public SessionState execute() {
		return SessionState.Selected;
	}
	public void setSelectedName(String name) {
		selectedName = name;
		
	}
	public String getSelectedName() {
		return selectedName;
	}

}
