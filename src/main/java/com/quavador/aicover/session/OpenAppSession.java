/*
 * Runs the open-app flow. The app search runs only when Started and moves the session to
 * Searching, and the open action runs from Searching and sets the next state. Selection takes the
 * state select returns. Cancel always ends the session; confirm ends it only when an action
 * confirms.
 */
package com.quavador.aicover.session;

import android.content.Context;

public class OpenAppSession extends AsrSession {
    public OpenAppSession(Context context) {
        super(context);
    }

    @Override
    public void addAction(BaseAction action) {
        super.addAction(action);

        switch (action.getType()) {
            case OpenApp:
                if (getState() == SessionState.Searching) {
                    // The session takes the state returned by the open action.
                    setState(action.execute());
                }
                break;
            case SearchApp:
                if (getState() == SessionState.Started) {
                    action.execute();
                    setState(SessionState.Searching);
                }
                break;
            case Select:
                SelectIndexAction sia = (SelectIndexAction) action;
                int id = sia.getSelectedIndex();
                SessionState s = select(id);
                setState(s);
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
}
