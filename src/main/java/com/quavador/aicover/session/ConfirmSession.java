/*
 * Session that CallSession posts with a 3000 ms delay; execute returns Confirmed and getType
 * reports Confirm.
 */
package com.quavador.aicover.session;

import android.content.Context;

public class ConfirmSession extends BaseAction {

    public ConfirmSession(Context context) {
        super(context);
    }

    @Override
    public SessionState execute() {
        return SessionState.Confirmed;
    }

    @Override
    public SessionType getType() {
        return SessionType.Confirm;
    }
}
