/*
 * Pauses the service's media player whenever the phone state is anything other than idle, such as
 * ringing or an active call. It restarts the player when the state returns to idle.
 */
package com.eldevel.radiask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

class PhoneStateReceiver extends BroadcastReceiver {
	final ServicePlayer player;

	PhoneStateReceiver(ServicePlayer player) {
		this.player = player;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String state = bundle.getString(TelephonyManager.EXTRA_STATE);
			// If isPlaying, start or pause is illegal in the player's current state, the player is
			// reset to idle and playback is rebuilt from the stored stream URL.
			try {
				if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					if (!player.mediaPlayer.isPlaying())
						player.mediaPlayer.start();
				} else {
					if (player.mediaPlayer.isPlaying())
						player.mediaPlayer.pause();
				}
			} catch (IllegalStateException e) {
				ServicePlayer.playbackActive = false;
				player.mediaPlayer.reset();
				player.startPlayback();
			}
		}
	}
}
