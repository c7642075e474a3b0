/*
 * Reposts itself every 10 seconds on the activity's handler and starts a RadioInfoLoader whenever
 * a current radio is set. It keeps reposting when none is set; InfoBufferReceiver removes it when
 * buffering starts.
 */
package com.eldevel.radiask;

class TuneRunnable implements Runnable {
	final NewMainActivity activity;

	TuneRunnable(NewMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (NewMainActivity.currentRadio != null) {
			new RadioInfoLoader(this.activity).execute(new String[0]);
		}
		this.activity.handler.postDelayed(this, 10000);
	}
}
