package com.quavador.aicover.activity;

import android.view.View;

/**
 * Click switches the password screen into update mode through startUpdateMode().
 */
class LockPasswordUpdateListener implements View.OnClickListener {

    final LockPasswordActivity activity;

    LockPasswordUpdateListener(LockPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startUpdateMode();
    }
}
