package com.eldevel.radiask;

import com.eldevel.radiask.parser.RadioRegistry;

import directory.StationDirectoryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the app's first start under Robolectric, against the station
 * directory stand-in with the sample data. CI's test run does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StationDirectoryServer directory = AndroidPart.startDirectory();
		NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		AndroidPart.idleUntil(() -> RadioRegistry.isReady()
				&& activity.getString(R.string.tunein).equals(activity.playingSongView.getText()));
		System.out.println("station name line: [" + activity.radioNameView.getText() + "]");
		System.out.println("song line: [" + activity.playingSongView.getText() + "]");
		System.out.println("stations loaded: " + RadioRegistry.size());
		directory.stop();
	}
}
