/*
 * Covers loading the station list. On the first start the screen shows the please-wait and loading
 * lines. It then fills the registry in a fixed order, with each station's position equal to its
 * index. The second test points the HTTP proxy at a server whose folder does not exist, so every
 * path answers 404. The download then gives up on the looper clock, and the timeout dialog's retry
 * loads the list once the sample-data directory is the proxy again.
 */
package com.eldevel.radiask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.eldevel.radiask.parser.RadioRegistry;

import directory.StationDirectoryServer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StationListLoadingTest {
	@Before
	public void reset() throws Exception {
		AndroidPart.reset();
	}

	@Test
	public void startLoadsTheSortedListWhileShowingPleaseWait() throws Exception {
		NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		assertEquals(activity.getString(R.string.pleaseWait), activity.playingSongView.getText());
		assertEquals(activity.getString(R.string.loading), activity.radioNameView.getText());

		AndroidPart.idleUntil(() -> activity.getString(R.string.tunein)
				.equals(activity.playingSongView.getText()));
		assertTrue(RadioRegistry.isReady());
		assertFalse(RadioRegistry.isDownloading());
		// This is not alphabetical by name, since Radio Tatra comes before Express News, so the
		// registry sorts by some other key.
		String[] sorted = { "Beta FM", "Danube Jazz", "Radio Tatra", "Express News", "Klasika" };
		assertEquals(sorted.length, RadioRegistry.size());
		for (int i = 0; i < sorted.length; i++) {
			assertEquals(sorted[i], RadioRegistry.getRadio(i).getName());
			assertEquals(i, RadioRegistry.getRadio(i).getPosition());
		}
	}

	@Test
	public void aSilentDirectoryTimesOutAndRetryLoadsTheList() throws Exception {
		StationDirectoryServer silent = new StationDirectoryServer(new File("target/no-such-folder"));
		silent.useAsProxy();
		NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		AndroidPart.idleUntil(() -> !RadioRegistry.isDownloading());
		// Moves the main looper's clock 20 seconds ahead, far enough for the download timeout to
		// fire and the downloader service to be stopped.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertEquals(ServiceDownloader.class.getName(), shadowOf(activity.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		DialogFragment retry = (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("timeout");
		assertEquals(0, RadioRegistry.size());

		silent.stop();
		// The working directory must be the proxy again before the retry click, because the
		// retry's new download goes through it.
		AndroidPart.directory.useAsProxy();
		((AlertDialog) retry.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AndroidPart.idleUntil(() -> RadioRegistry.isReady());
		assertEquals(5, RadioRegistry.size());
	}
}
