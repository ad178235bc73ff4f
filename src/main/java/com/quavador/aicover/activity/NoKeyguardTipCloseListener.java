/*
 * Click listener that closes the screen showing the missing keyguard permission tip.
 */
package com.quavador.aicover.activity;

import android.view.View;

class NoKeyguardTipCloseListener implements View.OnClickListener {

    final NoKeyguardPermissonTipActivity activity;

    NoKeyguardTipCloseListener(NoKeyguardPermissonTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
