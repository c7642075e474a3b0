/*
 * A Robolectric harness shared by the tests; reset must run at the start of each one. It empties
 * the app's static state and points the proxy at the directory served from stubs/data. It also
 * broadcasts connectivity, enables the network location provider and registers every listed stream
 * with ShadowMediaPlayer. Services the app starts do not run by themselves: runServices creates or
 * reuses one ServiceController per class name in running and delivers the queued stop and start
 * requests. idleUntil interleaves that with the main looper. The other helpers send location,
 * network and activity-result events and idle the looper so that receivers run before they return.
 */
package com.eldevel.radiask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.eldevel.radiask.parser.RadioRegistry;
import com.eldevel.radiask.util.KnobHelper;

import directory.StationDirectoryServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays Android's part around the app for the tests and the start command: the station directory
 * stand-in behind the proxy settings, the services that the app starts and stops, the network,
 * location fixes and playable streams.
 */
class AndroidPart {
	/**
	 * Keyed by service class name, so repeated starts reach the same instance, as they do on a
	 * device.
	 */
	static final Map<String, ServiceController> running = new HashMap<>();
	/**
	 * Created once and reused for the whole JVM; later resets only point the proxy back at it.
	 */
	static StationDirectoryServer directory;

	/** Clears what the app keeps in static fields, which outlive one test, and starts the directory. */
	static void reset() throws Exception {
		// The app's tasks run one at a time; let those that an earlier test left finish first.
		CountDownLatch drained = new CountDownLatch(1);
		// A task on SERIAL_EXECUTOR runs only after the tasks queued before it, so the latch opens
		// once they are done; after 30 s reset goes on regardless.
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		drained.await(30, TimeUnit.SECONDS);
		running.clear();
		RadioRegistry.clear();
		RadioRegistry.setDownloading(false);
		NewMainActivity.currentRadio = null;
		NewMainActivity.playing = false;
		NewMainActivity.savedState = new String[4];
		// Set through setStatic, which works whatever the field's access modifier.
		setStatic(NewMainActivity.class, "serviceRunning", false);
		ServicePlayer.networkConnected = ServicePlayer.playbackActive = false;
		KnobHelper.angle = KnobHelper.lastAngle = 0;
		KnobHelper.centerX = KnobHelper.centerY = 0;
		if (directory == null) {
			directory = new StationDirectoryServer(new File("stubs/data"));
		}
		directory.useAsProxy();
		Context app = RuntimeEnvironment.getApplication();
		// A sticky broadcast stays stored, so receivers registered later still get the current
		// connectivity when they register.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Every stream of the sample directory plays (.mp3.m3u URLs as the player asks for them).
		Matcher url = Pattern.compile("<url>(.*?)</url>").matcher(new String(Files.readAllBytes(
				Paths.get("stubs/data/android/init_v2.php")), StandardCharsets.UTF_8));
		while (url.find()) {
			// Each URL loses ".m3u", so ".../a.mp3.m3u" becomes ".../a.mp3", and gets a one-hour
			// media entry with no preparation delay. ShadowMediaPlayer can then prepare and play
			// it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url.group(1).replace(".m3u", "")),
					new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
	}

	static void setStatic(Class cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		// field.set with a null target works only for static fields.
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * The main screen, started, with a network location fix near Bratislava, the station list
	 * loaded and the info screen passed over.
	 */
	static ActivityController<NewMainActivity> startLoaded() throws Exception {
		ActivityController<NewMainActivity> controller =
				Robolectric.buildActivity(NewMainActivity.class).setup();
		NewMainActivity activity = controller.get();
		locate(LocationManager.NETWORK_PROVIDER, 48.15, 17.11);
		// The screen counts as ready once the registry is loaded and the song line shows the
		// tunein text.
		idleUntil(() -> RadioRegistry.isReady() && activity.getString(R.string.tunein)
				.equals(activity.playingSongView.getText()));
		// Drops the activities started during setup, so a test's getNextStartedActivity sees only
		// its own.
		shadowOf(activity).clearNextStartedActivities();
		return controller;
	}

	/** The list's answer to the main screen: the station at this position was picked. */
	static void pick(NewMainActivity activity, int position) throws Exception {
		// Calls onActivityResult directly with request code 0, then runs any service start that
		// the pick asks for.
		activity.onActivityResult(0, Activity.RESULT_OK,
				new Intent().putExtra("positionOfRadio", position));
		runServices();
	}

	/** The network becomes this type (-1: none), and the change is broadcast. */
	static void network(int type) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
						NetworkInfo.DetailedState.CONNECTED, type, 0, true,
						NetworkInfo.State.CONNECTED));
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast to registered receivers before the method
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A location fix from this provider. */
	static void locate(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The running player service, or null. */
	static ServicePlayer player() {
		ServiceController service = running.get(ServicePlayer.class.getName());
		return service == null ? null : (ServicePlayer) service.get();
	}

	/** Stops, then starts, the services that the app asked for since the last call. */
	static void runServices() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Stops are handled first, so a stop and a start of the same class in one batch yield a
		// fresh instance.
		for (Intent intent; (intent = app.getNextStoppedService()) != null;) {
			ServiceController service = running.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		for (Intent intent; (intent = app.getNextStartedService()) != null;) {
			String name = intent.getComponent().getClassName();
			ServiceController service = running.get(name);
			// A service that is already running only gets another start command, as on a device.
			if (service == null) {
				service = Robolectric.buildService(
						(Class<? extends Service>) Class.forName(name), intent).create();
				running.put(name, service);
			}
			// Every start uses flags 0 and startId 1.
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	/**
	 * Runs the services and the main looper, 10 ms of its clock a round, until the condition
	 * holds; about 10 s at most.
	 */
	static void idleUntil(BooleanSupplier condition) throws Exception {
		// Each round advances looper time by 10 ms and also sleeps 20 ms of real time, which lets
		// background threads such as the downloader's make progress.
		for (int round = 0; round < 500; round++) {
			runServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		// A condition that never holds fails the test instead of hanging it.
		throw new AssertionError("timed out");
	}
}
