/*
 * Carries a contact and one number picked by the user. execute does no work and reports Selected,
 * and callers read both values back through the getters.
 */
package com.quavador.aicover.session;

import android.content.Context;

import com.quavador.aicover.model.ContactInfo;

public class SelectPhoneNumberAction extends BaseAction{

	private ContactInfo selectedContact;
	private String selectedNumber;
	public SelectPhoneNumberAction(Context context) {
		super(context);
	}
	@Override
	public SessionType getType() {
		return SessionType.SelectPhoneNumber;
	}
	@Override
	public SessionState execute() {
		return SessionState.Selected;
	}
	/**
	 * Both fields are replaced together on each call.
	 */
	public void setSelection(ContactInfo contact, String number) {
		selectedContact = contact;
		selectedNumber = number;
		
	}
	public String getSelectedNumber() {
		return selectedNumber;
	}
	public ContactInfo getSelectedContact() {
		return selectedContact;
	}

}
