/*
 * Click listener that closes the general tip screen.
 */
package com.quavador.aicover.activity;

import android.view.View;

class GeneralTipCloseListener implements View.OnClickListener {

    final GeneralTipActivity activity;

    GeneralTipCloseListener(GeneralTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
