/*
 * Startup work for the service: runs an upgrade check, schedules a log upload with a 5000L
 * argument, then reports activity, in that order.
 */
package com.quavador.aicover.service;

import com.quavador.aicover.config2.LogUploadScheduler;
import com.quavador.aicover.upgrade.UpgradeChecker;

class CoverStartupRunnable implements Runnable {
	final CoverService service;

	CoverStartupRunnable(CoverService coverService) {
		this.service = coverService;
	}

	@Override
	public void run() {
		new UpgradeChecker(this.service).checkUpgrade();
		LogUploadScheduler.scheduleLogUpload(this.service, 5000L);
		this.service.reportActivity();
	}
}
