/*
 * Closes the screen when the spoken phrase equals the exit command. execute strips spaces from the
 * phrase set by setMatch and compares it exactly, case included, with the exit command string
 * resource. On a match with a view attached, it closes the view, logs an event and returns
 * Finished; otherwise it returns Started.
 */
package com.quavador.aicover.session;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.aicover.R;
import com.quavador.aicover.config.Constants;
import com.quavador.aicover.config2.EventLog;

public class DismissSession extends BaseAction {

    private String pattern;

    public DismissSession(Context context) {
        super(context);
    }

    @Override
    public SessionState execute() {
        if (pattern != null) {
            // Stripping rewrites the field, so later calls see the spaceless form; a null phrase
            // never matches.
            pattern = pattern.replaceAll(" ", "");
        }

        String dismissKey =
                getContext().getResources().getString(R.string.search_activity_exit_command);

        boolean matched = TextUtils.equals(dismissKey, pattern);

        SessionState state;
        if (matched && view != null) {
            view.onClose();
            EventLog.logEvent(
                    getContext(),
                    "ASR_unlock_desktop",
                    Constants.defaultText);
            state = SessionState.Finished;
        } else {
            state = SessionState.Started;
        }
        return state;
    }

    public void setMatch(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public SessionType getType() {
        return SessionType.Dismiss;
    }
}
