/*
 * Plays one radio stream in a started service and reports progress to the main screen through
 * broadcasts on the com.eldevel.infoBuffer action. onStart registers phone and connectivity
 * receivers, reports buffering, creates the MediaPlayer, posts an ongoing notification and hands
 * the stream URL to StreamUrlResolver, which calls startPlayback. Player callbacks send codes 333
 * to 335 and update NewMainActivity.savedState[2]. On completion the player is reset and started
 * again; on an error it is reset and the service stops. onDestroy releases the player, cancels the
 * notification and unregisters both receivers.
 */
package com.eldevel.radiask;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ServicePlayer extends Service implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
	private NotificationManager notificationManager;
	/**
	 * Set only by refreshNetworkState and read by startPlayback; volatile, so a write is seen by
	 * every thread that reads it.
	 */
	public volatile static boolean networkConnected = false;
	/**
	 * True from startPlayback until completion, error recovery or destroy;
	 * PlayerConnectivityReceiver uses it to choose between resuming and rebuilding the player.
	 */
	public static boolean playbackActive = false;

	/**
	 * Created in onStart and reused across resets; startPlayback needs it to be non-null.
	 */
	MediaPlayer mediaPlayer = null;
	/**
	 * Holds the raw URL from the intent until StreamUrlResolver replaces it with the resolved one.
	 */
	String streamUrl = "";

	/**
	 * Both receivers are created with the service but registered only in onStart, once a non-null
	 * intent has arrived.
	 */
	private BroadcastReceiver phoneStateReceiver = new PhoneStateReceiver(this);

	private BroadcastReceiver connectivityReceiver = new PlayerConnectivityReceiver(
			this);

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("radiask", "service onstart");

		// A null intent reports 337 and returns before any receiver is registered or any player is
		// created.
		if (intent == null) {
			com.b.a.d.a("ServicePlayer.java intent = null");

			broadcastState(337);
			Log.d("radiask", "poxielam error intent == null");
			return;
		}

		registerReceiver(this.phoneStateReceiver, new IntentFilter(
				TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		registerReceiver(this.connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		// Tells the screen that buffering has started before the slower setup, so the tuning text
		// shows at once.
		broadcastState(333);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		try {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			int icon = R.drawable.status_play;
			CharSequence tickerText = null;
			CharSequence contentTitle = getString(R.string.app_name);
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			notification.when = 0;

			Intent notificationIntent = new Intent(this, NewMainActivity.class);
			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			notification.setLatestEventInfo(this, contentTitle, intent
					.getExtras().getString("playingRadioName"), contentIntent);

			// The ongoing and no-clear flags keep the notification from being dismissed while the
			// service runs; onDestroy cancels it by the same id.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notificationManager.notify(1234, notification);
		} catch (Exception e) {
			e.printStackTrace();
			broadcastState(335);
			stopSelf();
			return;
		}
		streamUrl = intent.getExtras().getString("playingStream");
		// Resolution runs off the main thread; playback begins only when the resolver's UI-thread
		// step calls startPlayback.
		new StreamUrlResolver(this).execute(new String[] { streamUrl });

		Log.d("radiask", "m3U parsed going to play");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d("radiask", "service onprepared");
		mp.start();
		// savedState[2] keeps the status text for the screen to restore; 334 then tells a live
		// screen that buffering has finished.
		NewMainActivity.savedState[2] = getString(R.string.onAirInfo);
		broadcastState(334);
	}

	/**
	 * The player must be idle (new or reset), because setDataSource is only legal in that state.
	 * Relies on PlayerConnectivityReceiver having refreshed networkConnected first.
	 */
	final void startPlayback() {
		// Without a connection the method does nothing: the player stays idle and streamUrl is
		// kept.
		if (networkConnected) {
			playbackActive = true;

			Log.d("radiask", "service play url: " + streamUrl);

			// This service receives every player callback.
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnInfoListener(this);

			try {
				mediaPlayer.setDataSource(streamUrl);
				// prepareAsync returns at once; onPrepared starts playback, or onError runs if
				// preparing fails.
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				broadcastState(335);
				stopSelf();
			}
		}
	}

	@Override
	public void onDestroy() {

		Log.d("radiask", "service ondestroy");

		// The flag is static, so it is cleared here; otherwise it would outlive this service
		// instance.
		playbackActive = false;

		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// unregisterReceiver throws for a receiver that was never registered, as happens after a
		// null intent in onStart; the catch absorbs that.
		try {
			if (notificationManager != null)
				notificationManager.cancel(1234);
			unregisterReceiver(this.phoneStateReceiver);
			unregisterReceiver(this.connectivityReceiver);
		} catch (Exception e) {
			Log.d("radiask", "service error by unregisterReciever");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("radiask", "service onbind");
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer _mediaPlayer) {
		Log.d("radiask", "service oncompletition");

		// The end of a live stream is handled as a dropped connection: the player is reset to idle
		// and the same URL is prepared again.
		playbackActive = false;

		broadcastState(333);
		NewMainActivity.savedState[2] = getString(R.string.tuning);
		_mediaPlayer.reset();
		startPlayback();
	}

	final void broadcastState(int state) {
		Intent intent = new Intent("com.eldevel.infoBuffer");
		intent.putExtra("intentId", state);
		sendBroadcast(intent);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onError(MediaPlayer _mediaPlayer, int what, int extra) {

		com.b.a.d.a("lastUrl", streamUrl);

		// Codes start as bracketed numbers and are replaced by names where known; for example, an
		// unlisted what of 5 stays "[5]".
		String s_what = "[" + what + "]";
		String s_extra = "[" + extra + "]";

		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
			s_what = "MEDIA_ERROR_UNKNOWN";
		else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
			s_what = "MEDIA_ERROR_SERVER_DIED";

		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			s_extra = "MEDIA_ERROR_IO";
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			s_extra = "MEDIA_ERROR_MALFORMED";
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			s_extra = "MEDIA_ERROR_TIMED_OUT";
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			s_extra = "MEDIA_ERROR_UNSUPPORTED";
			break;
		}

		// Created only to carry the readable codes; it is not thrown.
		RuntimeException e = new RuntimeException("MediaPlayerError what: "
				+ s_what + " extra: " + s_extra);

		com.b.a.d.a(e);

		Log.d("radiask", "service onError");
		broadcastState(335);
		_mediaPlayer.reset();
		stopSelf();

		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		Log.d("radiask", "service oninfolistener code: " + what);

		// Mid-stream stalls reuse codes 333 and 334, so the screen shows the same tuning and
		// on-air text as during the first buffering.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			broadcastState(333);
			NewMainActivity.savedState[2] = getString(R.string.tuning);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			broadcastState(334);
			NewMainActivity.savedState[2] = getString(R.string.onAirInfo);
		}
		return true;
	}

	/**
	 * Sets networkConnected from the active network; no active network counts as disconnected.
	 */
	final void refreshNetworkState() {
		NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();

		if (netInfo == null)
			networkConnected = false;
		else
			networkConnected = netInfo.isConnected();
	}

}
