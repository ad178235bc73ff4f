/*
 * Resume work for the service, run in a fixed order: refresh weather, check for an upgrade, sync
 * suggestions, then request login with the service as argument.
 */
package com.quavador.aicover.service;

import com.quavador.aicover.upgrade.UpgradeChecker;

class CoverResumeRunnable implements Runnable {
	final CoverService service;

	CoverResumeRunnable(CoverService coverService) {
		this.service = coverService;
	}

	@Override
	public void run() {
		this.service.refreshWeather();
		new UpgradeChecker(this.service).checkUpgrade();
		this.service.syncSuggestions();
		this.service.requestLogin(this.service);
	}
}
