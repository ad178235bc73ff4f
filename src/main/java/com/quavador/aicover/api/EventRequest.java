package com.quavador.aicover.api;

/**
 * Asks for the current promo activity.
 */
public class EventRequest extends BaseRequest {

	public EventRequest() {
		setPath("/activity/current");
	}
}
