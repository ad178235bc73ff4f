/*
 * Logs the same event that openKeyguardSetting logs, then calls openXiaoMiTip. openXiaoMiTip opens
 * the settings and the tip but logs nothing itself.
 */
package com.quavador.aicover.ui.guide;

import android.view.View;

import com.quavador.aicover.config2.EventLog;

class XiaoMiKeyguardClickListener implements View.OnClickListener {
	final XiaoMiGuideView guideView;

	XiaoMiKeyguardClickListener(XiaoMiGuideView guideView) {
		this.guideView = guideView;
	}

	@Override
	public void onClick(View v) {
		EventLog.logEvent(guideView.getContext(), "guide_shutdownsyslock_click", "none");
		guideView.openXiaoMiTip();
	}
}
