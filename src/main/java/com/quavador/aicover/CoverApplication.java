/*
 * Application startup: installs CrashHandler for uncaught exceptions, initializes event analytics,
 * then starts CoverService.
 */
package com.quavador.aicover;

import android.content.Intent;

import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.service.CoverService;
import com.baidu.frontia.FrontiaApplication;

public class CoverApplication extends FrontiaApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// Installed first so that exceptions thrown by the later startup calls reach it.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		EventLog.initAnalytics(this);
		
		startService(new Intent(this, CoverService.class));
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
