package com.quavador.aicover.activity;

import android.view.View;

/**
 * Click switches the password screen into delete mode.
 */
class LockPasswordDeleteListener implements View.OnClickListener {

    final LockPasswordActivity activity;

    LockPasswordDeleteListener(LockPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startDeleteMode();
    }
}
