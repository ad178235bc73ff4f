/*
 * Opens the suspend-window settings through DeviceUtil with the guide view's context; no tip or
 * event log follows.
 */
package com.quavador.aicover.ui.guide;

import android.view.View;

import com.quavador.util.DeviceUtil;

class XiaoMiSuspendClickListener implements View.OnClickListener {
	final XiaoMiGuideView guideView;

	XiaoMiSuspendClickListener(XiaoMiGuideView guideView) {
		this.guideView = guideView;
	}

	@Override
	public void onClick(View v) {
		DeviceUtil.openSuspendWindowSettings(guideView.getContext());
	}
}
