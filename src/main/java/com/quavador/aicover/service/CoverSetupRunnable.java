/*
 * Setup step for the service: calls isPushBound, then refreshes the weather.
 */
package com.quavador.aicover.service;

class CoverSetupRunnable implements Runnable {
	final CoverService service;

	CoverSetupRunnable(CoverService coverService) {
		this.service = coverService;
	}

	@Override
	public void run() {
		this.service.isPushBound();
		this.service.refreshWeather();
	}
}
