/*
 * A repeating job on the activity's handler: each run starts a fresh ChooseRadioLoader with no
 * arguments, then posts this same instance again.
 */
package com.eldevel.radiask;

/**
 * Reloads the radio list now and reposts itself every 30 seconds.
 */
class ListRefreshTask implements Runnable {
	final ChooseRadioActivity activity;

	ListRefreshTask(ChooseRadioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new ChooseRadioLoader(this.activity).execute(new String[0]);
		this.activity.handler.postDelayed(this, 30000);
	}
}
