/*
 * Lazily creates one SharedTimer and returns that same instance on every later call.
 */
package com.quavador.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class SharedTimer extends Timer {
	
	private static Map cache;
	private static SharedTimer instance;
	
	static {
		cache = new HashMap();
	}

	private SharedTimer() {
		super();
	}
	
	/**
	 * Callers see only the Timer type.
	 */
	public static Timer getInstance(){
		if(instance==null){
			instance = new SharedTimer();
		}
		return instance;
	}

}
