/*
 * Checks the main screen's first start under Robolectric: the song line shows the tune-in text in
 * a typeface other than the default, and the screen starts the info screen. Once that info screen
 * has been set up, a new main screen starts nothing.
 */
package com.eldevel.radiask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

	@Before
	public void reset() throws Exception {
		AndroidPart.reset();
	}

	@Test
	public void startsWithItsScreenAndShowsTheInfoScreenOnlyOnce() {
		// create() alone, without start or resume, is enough for the song line to be set and for
		// the info screen to be requested.
		NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).create().get();
		TextView song = (TextView) activity.findViewById(R.id.playingSongView);
		assertEquals(activity.getString(R.string.tunein), song.getText().toString());
		assertNotSame(Typeface.DEFAULT, song.getTypeface());
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());

		// setup() takes the info screen through create, start and resume before the second main
		// screen is built.
		Robolectric.buildActivity(InfoActivity.class, info).setup();
		activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
