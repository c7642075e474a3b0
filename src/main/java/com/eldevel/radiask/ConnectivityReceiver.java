/*
 * Reacts to connectivity broadcasts by asking the main activity for its network type. -1 goes to
 * handleError. 1 or 2 restarts the screen and, if the registry is out of date, starts a data
 * download.
 */
package com.eldevel.radiask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eldevel.radiask.parser.RadioRegistry;

class ConnectivityReceiver extends BroadcastReceiver {
	final NewMainActivity activity;

	ConnectivityReceiver(NewMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int conn = activity.getNetworkType();
		if (conn == -1) {
			Log.d("radiask", "odpojene broadcast reciever");
			activity.handleError(-1);
		}
		
		else if (conn==1 || conn==2) {
			
			// Recovery runs only while the song line still shows the internet-required message,
			// not on every broadcast while connected.
			if (activity.playingSongView.getText().equals(
					activity.getString(R.string.internetConnectionIsRequired))) {
				Log.d("radiask", "broadcast reciever wifi on after disconnection");
				activity.resetViews();
				activity.loadPresets();
				if (!RadioRegistry.isUpToDate())
					activity.startDataDownload();
			}			
		}
	}
}
