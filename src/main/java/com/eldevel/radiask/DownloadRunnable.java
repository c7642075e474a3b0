package com.eldevel.radiask;

import android.util.Log;

import com.eldevel.radiask.parser.RadioRegistry;

class DownloadRunnable implements Runnable {
	final NewMainActivity activity;

	DownloadRunnable(NewMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// Blocks this thread, polling every 200 ms until the registry is ready, so it must not run
		// on the UI thread. DownloadTimeoutRunnable interrupts it when the download times out.
		while (!RadioRegistry.isReady())
			try {

				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}

		Log.d("radiask", "Radios.state je true");

		// Views may only be touched on the UI thread.
		this.activity.runOnUiThread(new RadiosReadyUiUpdater(this));

	}
}
