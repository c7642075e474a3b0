/*
 * Fills two static values once, when the process starts: the cache directory path from
 * StorageUtils and the device's ANDROID_ID setting. Both getters return null until onCreate has
 * run.
 */
package com.eldevel.radiask;

import android.app.Application;
import android.provider.Settings;

import com.eldevel.radiask.util.StorageUtils;

public class RadiaSKApplication extends Application {
	private static String cachePath;
	private static String lid;
	
	@Override
	public void onCreate() {
		super.onCreate();
		cachePath = StorageUtils.getCachePath(this);
		// This install's listener id, sent with every directory request.
		lid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static String getCachePath() {
		return cachePath;
	}

	public static String getLid() {
		return lid;
	}
}
