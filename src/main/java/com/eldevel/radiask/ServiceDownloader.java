/*
 * On each start, marks RadioRegistry as downloading, empties it and parses the whole station list
 * on a new thread. The finally block clears the downloading flag and stops the service whether
 * parsing finished or threw, so the flag never stays set after the thread ends.
 */
package com.eldevel.radiask;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.eldevel.radiask.parser.PlaylistParser;
import com.eldevel.radiask.parser.RadioListHandler;
import com.eldevel.radiask.parser.RadioRegistry;

/**
 * Downloads the station list into RadioRegistry on a background thread, then stops itself.
 * RadioListHandler marks the registry ready when the list is complete.
 */
public class ServiceDownloader extends Service {

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("radiask", "downloader onstart");
		RadioRegistry.setDownloading(true);
		// Clearing happens before the thread starts, so readers see an empty registry with the
		// downloading flag set until parsing refills it.
		RadioRegistry.clear();
		new Thread(new Runnable() {
			public void run() {
				try {
					PlaylistParser.getInstance().parseAll(new RadioListHandler());
				} catch (Exception e) {
					com.b.a.d.a(e);
				} finally {
					RadioRegistry.setDownloading(false);
					stopSelf();
				}
			}
		}).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service works only through start requests.
		return null;
	}
}
