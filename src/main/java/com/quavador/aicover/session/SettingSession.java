/*
 * Opens the settings screen through the attached view and always returns Finished, so the session
 * ends at once.
 */
package com.quavador.aicover.session;

import android.content.Context;
import android.content.Intent;

import com.quavador.aicover.activity.SettingActivity;

public class SettingSession extends BaseAction {

	public SettingSession(Context context) {
		super(context);
	}

	@Override
	public SessionState execute() {

		// 打开设置界面
		Intent intent = new Intent(context,SettingActivity.class);
		if (view != null) {
			view.onLaunchIntent(null, intent);
		}

		return SessionState.Finished;
	}

	@Override
	public SessionType getType() {
		return SessionType.Setting;
	}

}
