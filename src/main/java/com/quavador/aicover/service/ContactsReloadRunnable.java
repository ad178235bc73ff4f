package com.quavador.aicover.service;

import com.quavador.util.ThreadPool;

/**
 * Posted on the main handler; starts a fresh contact load on the pool.
 */
class ContactsReloadRunnable implements Runnable {
	final CoverService service;

	ContactsReloadRunnable(CoverService coverService) {
		this.service = coverService;
	}

	@Override
	public void run() {
		ThreadPool.getInstance().execute(new CoverRefreshRunnable(service));
	}
}
