/*
 * Runs on the UI thread once DownloadRunnable sees the radio registry ready. It reaches the
 * activity through the waiter, clears the radio name and shows the tune-in prompt.
 */
package com.eldevel.radiask;

import android.util.Log;

class RadiosReadyUiUpdater implements Runnable {
	final DownloadRunnable waiter;

	RadiosReadyUiUpdater(DownloadRunnable waiter) {
		this.waiter = waiter;
	}

	@Override
	public void run() {
		Log.d("radiask", "Nastavujem radioname a song downloadCounter: ");
		this.waiter.activity.radioNameView.setText("");
		this.waiter.activity.playingSongView.setText(R.string.tunein);
	}
}
