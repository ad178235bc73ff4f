/*
 * Sends taps on the keyguard row of HuaWeiGeneralGuideView to openKeyguardSetting, which opens
 * settings, shows a tip and logs the click.
 */
package com.quavador.aicover.ui.guide;

import android.view.View;

class HuaWeiGeneralClickListener implements View.OnClickListener {
    final HuaWeiGeneralGuideView guideView;
    
    HuaWeiGeneralClickListener(HuaWeiGeneralGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onClick(View v) {
        guideView.openKeyguardSetting();
    }
}
