/*
 * Turns ServicePlayer broadcasts into main-screen changes, keyed by the intentId extra that
 * broadcastState sets. Buffering start stops the periodic info refresh and shows the tuning text.
 * Buffering end marks playback and restarts the refresh. Error codes go to handleError.
 */
package com.eldevel.radiask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class InfoBufferReceiver extends BroadcastReceiver {
	final NewMainActivity activity;

	InfoBufferReceiver(NewMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("tak", "service poslal intent s kodom: "
				+ intent.getExtras().getInt("intentId"));
		switch (intent.getExtras().getInt("intentId")) {
		case 333:
			Log.d("radiask", "start buffering");
			NewMainActivity.playing = false;
			this.activity.handler.removeCallbacks(this.activity.tuneRunnable);
			this.activity.playingSongView.setText(this.activity
					.getString(R.string.tuning));
			break;

		case 334:
			Log.d("radiask", "finish buffering");
			this.activity.handler.removeCallbacks(this.activity.tuneRunnable);
			NewMainActivity.playing = true;
			// A 1 ms delay starts the first info load almost at once; TuneRunnable then reposts
			// itself.
			this.activity.handler.postDelayed(this.activity.tuneRunnable, 1);
			break;

		case 335:
			Log.d("radiask", "error buffering");
		// 335 has no break, so a buffering error also logs the URL message and is reported to
		// handleError as 336.
		case 336:
			Log.d("radiask", "error parsing url");
			this.activity.handleError(336);
			break;
		case 337:
			Log.d("radiask", "error intent = null");
			this.activity.handleError(337);
			break;
		}
	}
}
