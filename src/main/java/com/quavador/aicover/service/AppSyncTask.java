package com.quavador.aicover.service;

import com.quavador.aicover.loader.InstalledAppFinder;

/**
 * Reloads the installed apps off the main thread, then has the main thread rebuild the grammar
 * and send the list on.
 */
class AppSyncTask implements Runnable {
	final CoverService service;

	AppSyncTask(CoverService coverService) {
		this.service = coverService;
	}

	@Override
	public void run() {
		InstalledAppFinder.getInstance().reloadApps(service);
		CoverService.mainHandler.post(new ServiceRefreshTask(this));
	}
}
