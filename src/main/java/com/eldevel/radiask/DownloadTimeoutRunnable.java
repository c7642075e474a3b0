/*
 * Runs at the download deadline. If the registry is still not ready, it stops the downloader
 * service, clears the registry, interrupts the waiting download thread and shows the retry dialog.
 */
package com.eldevel.radiask;

import android.content.Intent;
import android.util.Log;

import com.eldevel.radiask.parser.RadioRegistry;

class DownloadTimeoutRunnable implements Runnable {
	final NewMainActivity activity;

	DownloadTimeoutRunnable(NewMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!RadioRegistry.isReady()) {
			Log.d("radiask", "error timeout by downloading data");
			this.activity.stopService(new Intent(this.activity,
					ServiceDownloader.class));
			RadioRegistry.clear();
			this.activity.downloadThread.interrupt();
			// The dialog is shown only while the activity is resumed, because committing a
			// fragment after its state is saved throws.
			if (this.activity.resumed) {
				RetryDialogFragment fragment = new RetryDialogFragment();
				fragment.show(this.activity.getSupportFragmentManager(),
						"timeout");
			}
		}
	}
}
