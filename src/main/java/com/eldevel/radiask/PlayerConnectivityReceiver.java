/*
 * Handles connectivity broadcasts for ServicePlayer by comparing the shared static
 * networkConnected flag before and after refreshNetworkState, and it acts only when that flag
 * changes. On reconnection an active player is resumed, or is rebuilt and prepared again. On loss
 * an active player is paused, and an idle one is swapped for a new instance. It changes
 * ServicePlayer's mediaPlayer field and playbackActive flag directly and reports states 333, 334
 * and 335 through broadcastState.
 */
package com.eldevel.radiask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

class PlayerConnectivityReceiver extends BroadcastReceiver {
	final ServicePlayer player;

	PlayerConnectivityReceiver(ServicePlayer player) {
		this.player = player;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Keep the old value, because refreshNetworkState overwrites the shared flag.
		boolean prevNetworkState = ServicePlayer.networkConnected;
		this.player.refreshNetworkState();

		// react only when the connection state has changed
		if (ServicePlayer.networkConnected != prevNetworkState) {
			if (ServicePlayer.networkConnected) {
				if (ServicePlayer.playbackActive) {
					// Try to resume the existing player first. If that fails, replace it with a
					// new one and prepare the stream again.
					try {
						// 334 is sent before start, so if start throws, the UI gets 334 and then
						// 333 for the restart.
						this.player.broadcastState(334);
						this.player.mediaPlayer.start();
					} catch (Exception e) {
						this.player.mediaPlayer.release();
						this.player.mediaPlayer = new MediaPlayer();
						this.player.mediaPlayer
								.setAudioStreamType(AudioManager.STREAM_MUSIC);
						this.player.broadcastState(333);
						this.player.startPlayback();
					}
				}
			} else {
				// Playback is paused rather than released so that reconnecting can resume it; 335
				// reports the outage to the UI.
				if (ServicePlayer.playbackActive) {
					this.player.broadcastState(335);
					try {
						this.player.mediaPlayer.pause();
					} catch (IllegalStateException e) {
						// A player that cannot pause from its current state is reset and started
						// again instead of being left paused.
						this.player.mediaPlayer.reset();
						this.player.startPlayback();
					}
				} else {
					// A player that is not in use is swapped for a new instance, ready for the
					// next startPlayback.
					this.player.mediaPlayer.release();
					this.player.mediaPlayer = new MediaPlayer();
					this.player.mediaPlayer
							.setAudioStreamType(AudioManager.STREAM_MUSIC);
					ServicePlayer.playbackActive = false;
				}

			}
		}
	}
}
