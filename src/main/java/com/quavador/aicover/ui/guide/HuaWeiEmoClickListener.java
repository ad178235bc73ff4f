/*
 * Sends taps on the keyguard row of HuaWeiEmoGuideView to openKeyguardSetting, which opens
 * settings, shows a tip and logs the click.
 */
package com.quavador.aicover.ui.guide;

import android.view.View;

class HuaWeiEmoClickListener implements View.OnClickListener {
    final HuaWeiEmoGuideView guideView;
    
    HuaWeiEmoClickListener(HuaWeiEmoGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onClick(View v) {
        guideView.openKeyguardSetting();
    }
}
