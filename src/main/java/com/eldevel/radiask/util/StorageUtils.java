/*
 * Returns Context.getCacheDir as an absolute path; the system may delete files there.
 */
package com.eldevel.radiask.util;

import android.content.Context;

public class StorageUtils {

	/**
	 * The path of the app's own cache folder.
	 */
	public static String getCachePath(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}
}
