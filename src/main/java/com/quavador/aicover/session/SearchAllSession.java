/*
 * Runs a single search-all action: added while Started, it executes and the session goes straight
 * to Finished. Any other action type is only stored.
 */
package com.quavador.aicover.session;

import android.content.Context;

public class SearchAllSession extends AsrSession {

    public SearchAllSession(Context context) {
        super(context);
    }

    @Override
    public void addAction(BaseAction action) {
        super.addAction(action);

        switch (action.getType()) {
            case SearchAll:
                if (getState() == SessionState.Started) {
                    action.execute();
                    setState(SessionState.Finished);
                }
                break;
            default:
                break;
        }
    }
}
