/*
 * Turns the service's stream URL into a playable one off the main thread using
 * PlaylistParser.normalizeM3uUrl. On the UI thread it then either stores the URL and starts
 * playback, or reports code 336 and stops the service.
 */
package com.eldevel.radiask;

import android.os.AsyncTask;

import com.eldevel.radiask.parser.PlaylistParser;

class StreamUrlResolver extends AsyncTask {
	final ServicePlayer player;

	StreamUrlResolver(ServicePlayer player) {
		this.player = player;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return resolveUrl((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onUrlResolved((String) result);
	}

	protected String resolveUrl(String... params) {
		// Stays null on any exception, which onUrlResolved treats as failure.
		String url = null;
		try {
			url = PlaylistParser.getInstance().normalizeM3uUrl(params[0]);
		} catch (Exception e) {
			com.b.a.d.a(e);
		}
		return url;
	}

	protected void onUrlResolved(String result) {
		if (result != null) {
			this.player.streamUrl = result;
			this.player.startPlayback();
		} else {
			com.b.a.d.a("lastUrl", this.player.streamUrl);
			com.b.a.d
					.a(new RuntimeException("ERROR_PARSING_URL error"));
			this.player.broadcastState(336);
			this.player.stopSelf();
		}
	}
}
