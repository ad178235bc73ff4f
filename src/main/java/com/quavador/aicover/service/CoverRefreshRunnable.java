package com.quavador.aicover.service;

import com.quavador.aicover.loader.ContactLoader;

import java.util.List;

class CoverRefreshRunnable implements Runnable {
	final CoverService service;

	CoverRefreshRunnable(CoverService coverService) {
		this.service = coverService;
	}

	@Override
	public void run() {
		List list = ContactLoader.getInstance().loadContacts(service);
		// Any pending reload retry (contactsReloadRunnable) is removed first, so at most one is
		// queued. A null contact list requeues it for 60000 ms (one minute) later.
		CoverService.mainHandler.removeCallbacks(service.contactsReloadRunnable);
		if (list == null) {
			CoverService.mainHandler.postDelayed(service.contactsReloadRunnable, 60000);
			return;
		}
		CoverService.mainHandler.post(new CoverPostRefreshTask(this));
	}
}
