/*
 * Prints the two text lines and the station count instead of asserting them, so the result of a
 * run is read from its output.
 */
package com.eldevel.radiask;

import com.eldevel.radiask.parser.RadioRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the app's first start under Robolectric, against the station
 * directory stand-in with the sample data. CI's test run does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// There is no @Before here, so the reset is done inline before the start.
		AndroidPart.reset();
		NewMainActivity activity = AndroidPart.startLoaded().get();
		System.out.println("station name line: [" + activity.radioNameView.getText() + "]");
		System.out.println("song line: [" + activity.playingSongView.getText() + "]");
		System.out.println("stations loaded: " + RadioRegistry.size());
	}
}
