/*
 * Sends taps on the keyguard row of LenovoGuideView to openKeyguardSetting, which opens settings,
 * shows a tip and logs.
 */
package com.quavador.aicover.ui.guide;

import android.view.View;

class LenovoClickListener implements View.OnClickListener {
    final LenovoGuideView guideView;
    
    LenovoClickListener(LenovoGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onClick(View v) {
        guideView.openKeyguardSetting();
    }
}
