/*
 * Runs on the main handler after CoverRefreshRunnable gets a non-null contact list: refreshes the
 * local grammar first, then gives the loader's contacts to the service.
 */
package com.quavador.aicover.service;

import com.quavador.aicover.grammar.LocalGrammarEngine;
import com.quavador.aicover.loader.ContactLoader;

class CoverPostRefreshTask implements Runnable {
	final CoverRefreshRunnable parentTask;

	CoverPostRefreshTask(CoverRefreshRunnable coverRefreshRunnable) {
		this.parentTask = coverRefreshRunnable;
	}

	@Override
	public void run() {
		LocalGrammarEngine.getInstance(parentTask.service).updateGrammar();
		this.parentTask.service.onContactsLoaded(ContactLoader.getInstance().getContacts(parentTask.service));
	}
}
