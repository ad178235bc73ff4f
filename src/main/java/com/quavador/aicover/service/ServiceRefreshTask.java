package com.quavador.aicover.service;

import com.quavador.aicover.grammar.LocalGrammarEngine;
import com.quavador.aicover.loader.InstalledAppFinder;

class ServiceRefreshTask implements Runnable {
	final AppSyncTask outer;

	ServiceRefreshTask(AppSyncTask appSyncTask) {
		this.outer = appSyncTask;
	}

	@Override
	public void run() {
		// Rebuilds the grammar first, then gives the service the list of currently installed apps.
		LocalGrammarEngine.getInstance(outer.service).updateGrammar();
		outer.service.updateList(InstalledAppFinder.getInstance().getApps(outer.service));
	}
}
