/*
 * Sends each added action to handling chosen by its type and turns the outcome into the session
 * state. Call and SearchContact are executed only in certain states. Select passes its index to
 * select. SelectPhoneNumber and SelectName look through earlier actions, newest first, for a
 * CallSession still waiting on contacts. Cancel always ends the session, while Confirm ends it
 * only when confirming succeeds.
 */
package com.quavador.aicover.session;

import android.content.Context;

import com.quavador.aicover.model.ContactInfo;

public class SessionRouter extends AsrSession {

	public SessionRouter(Context context) {
		super(context);
	}

	@Override
	public void addAction(BaseAction action) {

		super.addAction(action);
		switch (action.getType()) {
		case Call:
			// Call runs from Searching or Started; in other states it is not executed here and the
			// state is left unchanged.
			if (getState() == SessionState.Searching) {
				SessionState state = action.execute();
				setState(state);
			} else if (getState() == SessionState.Started) {
				SessionState state = action.execute();
				setState(state);
			}
			break;
		case SearchContact:
			if (getState() == SessionState.Started) {
				SessionState state = action.execute();
				setState(state);
			}
			break;
		case Select:
			// The selected index goes to the current action, as in ContactSession.
			int index = ((SelectIndexAction) action).getSelectedIndex();

			SessionState state = select(index);

			setState(state);
			break;
		case SelectPhoneNumber:
			ContactInfo contact = ((SelectPhoneNumberAction) action)
					.getSelectedContact();
			String selectedNumber = ((SelectPhoneNumberAction) action)
					.getSelectedNumber();
			if (chooseContactNumber(contact, selectedNumber)) {
				action.execute();
				setState(SessionState.Confirming);
			}
			break;
		case Cancel:
			if (cancel()) {
				action.execute();
			}
			// Finished is set even when cancel() refuses.
			setState(SessionState.Finished);
			break;
		case Confirm:
			// If confirm() refuses, the state is left unchanged.
			if (confirm()) {
				action.execute();
				setState(SessionState.Finished);
			}
			break;
		case SelectName:
			state = filterByName(((SelectNameAction) action).getSelectedName());

			setState(state);
			break;
		case Recognition:

			if (getState() == SessionState.Started) {
			}

			break;
		}
	}

	private SessionState filterByName(String name) {

		if (getState() == SessionState.Selecting && getActions() != null
				&& getActions().size() != 0) {
			// The newest CallSession with unresolved contacts takes the name. Outside Selecting,
			// or with no such action, the result is Finished.
			for (int i = getActions().size() - 1; i >= 0; i--) {
				BaseAction action = (BaseAction) getActions().get(i);
				if (action instanceof CallSession) {
					if (((CallSession) action).hasUnresolvedContacts()) {
						return ((CallSession) action).resolveByName(name);
					}
				}
			}

			return SessionState.Finished;
		} else {
			return SessionState.Finished;
		}
	}

	private boolean chooseContactNumber(ContactInfo contact, String number) {

		if (getState() == SessionState.Selecting && getActions() != null
				&& getActions().size() != 0) {
			// The newest CallSession with pending contacts takes the choice. Otherwise the result
			// is false and the router does not move to Confirming.
			for (int i = getActions().size() - 1; i >= 0; i--) {
				BaseAction action = (BaseAction) getActions().get(i);
				if (action instanceof CallSession) {
					if (((CallSession) action).hasPendingContacts()) {
						return ((CallSession) action).selectContact(contact,
								number);
					}
				}
			}

			return false;
		} else {
			return false;
		}
	}
}
