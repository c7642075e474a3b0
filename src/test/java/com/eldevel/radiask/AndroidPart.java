package com.eldevel.radiask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.eldevel.radiask.parser.RadioRegistry;
import com.eldevel.radiask.util.KnobHelper;

import directory.StationDirectoryServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Plays Android's part around the app for the tests and the start command: the station directory
 * stand-in behind the proxy settings, and the services that the app starts and stops.
 */
class AndroidPart {
	static final Map<String, ServiceController> running = new HashMap<>();

	/** Clears what the app keeps in static fields, which outlive one test. */
	static void reset() throws Exception {
		running.clear();
		RadioRegistry.clear();
		RadioRegistry.setDownloading(false);
		NewMainActivity.currentRadio = null;
		NewMainActivity.playing = false;
		NewMainActivity.savedState = new String[4];
		Field serviceRunning = NewMainActivity.class.getDeclaredField("serviceRunning");
		serviceRunning.setAccessible(true);
		serviceRunning.set(null, false);
		KnobHelper.angle = KnobHelper.lastAngle = 0;
		KnobHelper.centerX = KnobHelper.centerY = 0;
	}

	/** The directory stand-in with the sample data, reached through the proxy settings. */
	static StationDirectoryServer startDirectory() throws Exception {
		StationDirectoryServer server = new StationDirectoryServer(new File("stubs/data"));
		server.useAsProxy();
		return server;
	}

	/** Stops, then starts, the services that the app asked for since the last call. */
	static void runServices() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent intent; (intent = app.getNextStoppedService()) != null;) {
			ServiceController service = running.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		for (Intent intent; (intent = app.getNextStartedService()) != null;) {
			String name = intent.getComponent().getClassName();
			ServiceController service = running.get(name);
			if (service == null) {
				service = Robolectric.buildService(
						(Class<? extends Service>) Class.forName(name), intent).create();
				running.put(name, service);
			}
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	/** Runs the services and the main looper until the condition holds, for 10 s at most. */
	static void idleUntil(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
