package com.quavador.aicover.config2;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.quavador.aicover.ui.ASRSearchActionListener;

/**
 * The popup's button: closes the popup and opens the settings screen.
 */
class MicrophoneSettingListener implements View.OnClickListener {
	final PopupWindow popupWindow;
	final ASRSearchActionListener listener;
	final Intent settingIntent;

	MicrophoneSettingListener(PopupWindow popupWindow, ASRSearchActionListener listener, Intent settingIntent) {
		this.popupWindow = popupWindow;
		this.listener = listener;
		this.settingIntent = settingIntent;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		if (listener != null && settingIntent != null) {
			listener.onLaunchIntent(null, settingIntent);
		}
	}
}
