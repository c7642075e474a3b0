package com.b.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash reporter that the app knows by this name, which can't be had here. It
 * sends nothing: started, reported exceptions, keys and lines go to the log.
 */
public class d {
	private static final String TAG = "CrashReporter";

	/** Starts the reporter. */
	public static void a(Context context) {
		Log.d(TAG, "started for " + context.getPackageName());
	}

	/** Reports a handled exception. */
	public static void a(Throwable throwable) {
		Log.w(TAG, "handled exception", throwable);
	}

	/** Attaches a key and its value to later reports. */
	public static void a(String key, String value) {
		Log.d(TAG, key + " = " + value);
	}

	/** Leaves a line for later reports. */
	public static void a(String line) {
		Log.d(TAG, line);
	}
}
