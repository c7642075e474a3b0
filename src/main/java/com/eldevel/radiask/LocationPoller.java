/*
 * All the work happens in the constructor and blocks the calling thread, so it belongs on a
 * background thread such as doInBackground.
 */
package com.eldevel.radiask;

/**
 * One round of FrequencyLookupTask's wait for a location fix: sleeps 200 ms so that a location
 * listener can set lastLocation meanwhile. Interrupts are ignored.
 */
class LocationPoller {
	LocationPoller(FrequencyLookupTask task) {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			// Do nothing
		}
	}
}
