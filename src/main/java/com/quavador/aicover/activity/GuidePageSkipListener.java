/*
 * Click listener that ends the guide through the activity's finishGuide.
 */
package com.quavador.aicover.activity;

import android.view.View;

class GuidePageSkipListener implements View.OnClickListener {

    final GuidePageActivity activity;

    GuidePageSkipListener(GuidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishGuide();
    }
}
