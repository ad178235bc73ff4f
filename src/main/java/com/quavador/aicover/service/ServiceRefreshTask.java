/*
 * Follow-up step for an AppSyncTask: refreshes the local grammar for the task's service, then
 * passes InstalledAppFinder's app list to the service's updateList.
 */
package com.quavador.aicover.service;

import com.quavador.aicover.grammar.LocalGrammarEngine;
import com.quavador.aicover.loader.InstalledAppFinder;

class ServiceRefreshTask implements Runnable {
	final AppSyncTask parentTask;

	ServiceRefreshTask(AppSyncTask appSyncTask) {
		this.parentTask = appSyncTask;
	}

	@Override
	public void run() {
		LocalGrammarEngine.getInstance(parentTask.service).updateGrammar();
		parentTask.service.updateList(InstalledAppFinder.getInstance().getApps(parentTask.service));
	}
}
