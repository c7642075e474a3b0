package com.eldevel.radiask;

import android.app.Application;

import com.eldevel.radiask.util.StorageUtils;

public class RadiaSKApplication extends Application {
	private static String cachePath;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Resolved once per process; getCachePath returns null until this has run.
		cachePath = StorageUtils.getCachePath(this);
	}
	
	public static String getCachePath() {
		return cachePath;
	}
}
