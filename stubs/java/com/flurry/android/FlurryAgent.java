package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics agent, which can't be had here. It sends nothing: it only
 * logs the start and end of each session.
 */
public class FlurryAgent {

	/**
	 * apiKey is ignored here, unlike Flurry, which starts the session with it.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.d("FlurryAgent", "session start: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d("FlurryAgent", "session end: " + context.getClass().getSimpleName());
	}
}
