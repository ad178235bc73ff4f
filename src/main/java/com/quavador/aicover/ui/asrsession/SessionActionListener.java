/*
 * Callbacks that session cards use to report a dismiss, a launch for a contact and a number, or a
 * cancel.
 */
package com.quavador.aicover.ui.asrsession;

import com.quavador.aicover.model.ContactInfo;

public interface SessionActionListener {
	void onDismiss();

	void onLaunchIntent(ContactInfo contactInfo, String number);

	void onCancel();
}
