/*
 * Runs the SMS contact flow as a state machine. Each added action is stored first and then
 * dispatched by type against the current state. Contact search moves Started to Searching, and the
 * SMS action returns the next state. A choice by index, name or recipient leads to Input.
 * Recognized text that the newest SMS action accepts leads to Confirming. Cancel always ends the
 * session, and confirm ends it once an action confirms.
 */
package com.quavador.aicover.session;

import android.content.Context;

import com.quavador.aicover.model.ContactInfo;

import java.util.List;

public class ContactSession extends AsrSession {
    public ContactSession(Context context) {
        super(context);
    }

    /**
     * Hands the name to the newest SMS action that can still choose a number and returns that
     * action's state. Outside Selecting, or when no such action exists, it returns Finished.
     */
    private SessionState selectContact(String name) {
        if (getState() == SessionState.Selecting) {
            List<BaseAction> actions = getActions();
            if (actions == null || actions.size() == 0) {
                return SessionState.Finished;
            }
            for (int i = actions.size() - 1; i >= 0; i--) {
                BaseAction action = actions.get(i);
                if (action instanceof SendSmsSession) {
                    SendSmsSession sms = (SendSmsSession) action;
                    if (sms.canChooseNumber()) {
                        return sms.filterContacts(name);
                    }
                }
            }
        }

        return SessionState.Finished;
    }

    @Override
    public void addAction(BaseAction action) {
        // Stored before dispatch so that the cancel, confirm, select and input scans below can
        // find it.
        super.addAction(action);

        switch (action.getType()) {
            case SendSMS:
                // From Searching or Started, the session takes the state returned by the SMS
                // action; in any other state the action is only stored.
                if (getState() == SessionState.Searching) {
                    SessionState s = action.execute();
                    setState(s);
                } else if (getState() == SessionState.Started) {
                    SessionState s = action.execute();
                    setState(s);
                }
                break;
            case SearchContact:
                if (getState() == SessionState.Started) {
                    // The search's own return value is ignored; the session moves to Searching.
                    action.execute();
                    setState(SessionState.Searching);
                }
                break;
            case Recognition:
                if (getState() == SessionState.Input) {
                    RecognitionSession recognition = (RecognitionSession) action;
                    String transcript = recognition.getTranscript();
                    boolean isFinal = recognition.isFinalResult();
                    boolean isPartial = recognition.isPartial();
                    // Accepted text runs the recognition and moves to Confirming; rejected text
                    // leaves the session in Input.
                    if (input(transcript, isFinal, isPartial)) {
                        action.execute();
                        setState(SessionState.Confirming);
                    } else {
                        setState(SessionState.Input);
                    }
                }
                break;
            case Select:
                SelectIndexAction sia = (SelectIndexAction) action;
                int id = sia.getSelectedIndex();
                // The result of select is taken even when it is Finished, for example when the
                // session is not Selecting.
                SessionState s = select(id);
                setState(s);
                break;
            case SelectName:
                SelectNameAction sna = (SelectNameAction) action;
                String name = sna.getSelectedName();
                SessionState nameState = selectContact(name);
                setState(nameState);
                break;
            case SelectPhoneNumber:
                SelectPhoneNumberAction snma = (SelectPhoneNumberAction) action;
                ContactInfo contactInfo = snma.getSelectedContact();
                String phone = snma.getSelectedNumber();
                // Only a matched recipient runs the action and moves to Input; otherwise the state
                // is unchanged.
                if (matchRecipient(contactInfo, phone)) {
                    action.execute();
                    setState(SessionState.Input);
                }
                break;
            case Cancel:
                if (cancel()) {
                    action.execute();
                }
                // Set whether or not an action could be cancelled.
                setState(SessionState.Finished);
                break;
            case Confirm:
                if (confirm()) {
                    action.execute();
                    setState(SessionState.Finished);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 选择收件人
     *
     * @param contactInfo 联系人
     * @param number      号码
     * @return 是否找到
     */
    public boolean matchRecipient(ContactInfo contactInfo, String number) {
        boolean found = false;
        if (getState() == SessionState.Selecting) {
            List<BaseAction> actions = getActions();
            if (actions == null || actions.size() == 0) {
                return false;
            }
            for (int i = actions.size() - 1; i >= 0; i--) {
                BaseAction action = actions.get(i);
                if (action instanceof SendSmsSession) {
                    SendSmsSession sms = (SendSmsSession) action;
                    if (sms.canChooseContact()) {
                        // The scan stops at the first SMS action that can choose a contact, even
                        // if that action reports no match.
                        found = sms.chooseContact(contactInfo, number);
                        break;
                    }
                }
            }
        }
        return found;
    }


}
