package com.quavador.aicover.activity;

import android.view.View;

/**
 * Click switches the password screen into delete mode.
 */
class LockPasswordConfirmListener implements View.OnClickListener {

    final LockPasswordActivity activity;

    LockPasswordConfirmListener(LockPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startDeleteMode();
    }
}
