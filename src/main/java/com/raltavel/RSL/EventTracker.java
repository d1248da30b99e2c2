package com.raltavel.RSL;

import com.raltavel.util.Log;

//============================================================================
//  class EventTracker
//
//  Records named user events in the log.
//============================================================================
public class EventTracker {

	/**
	 * Writes only to the log; nothing is sent anywhere.
	 */
	public static void track(String event) {
		Log.log("event: " + event);
	}
}
