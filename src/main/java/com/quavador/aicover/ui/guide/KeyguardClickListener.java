/*
 * Sends taps on the keyguard row of KeyguardGuideView to openKeyguardSetting, which opens
 * settings, shows a tip and logs the click.
 */
package com.quavador.aicover.ui.guide;

import android.view.View;

class KeyguardClickListener implements View.OnClickListener {
    final KeyguardGuideView guideView;
    
    KeyguardClickListener(KeyguardGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onClick(View v) {
        guideView.openKeyguardSetting();
    }
}
