/*
 * Session that holds no state; execute always returns Cancelled and getType reports Cancel.
 */
package com.quavador.aicover.session;

import android.content.Context;

public class CancelSession extends BaseAction {

    public CancelSession(Context context) {
        super(context);
    }

    @Override
    public SessionState execute() {
        return SessionState.Cancelled;
    }

    @Override
    public SessionType getType() {
        return SessionType.Cancel;
    }
}
