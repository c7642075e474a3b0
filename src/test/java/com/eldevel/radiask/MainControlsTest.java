/*
 * End-to-end checks of the main screen, the info screen and the player service under Robolectric,
 * using the sample directory that AndroidPart.reset serves. ShadowApplication records each service
 * start the app asks for, and those starts run only through AndroidPart. startedStream drains that
 * queue and keeps the last entry, so each call sees only the starts made since the previous drain.
 * Stations are picked by their position in the sorted list and checked by name and stream URL.
 * Network changes, phone states and activity lifecycles are driven by hand, and the player's state
 * broadcasts are read back with lastState.
 */
package com.eldevel.radiask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.eldevel.radiask.parser.RadioRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainControlsTest {
	ShadowApplication app;

	@Before
	public void reset() throws Exception {
		AndroidPart.reset();
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	/** The stream URL of the player start that the app asked for last, or null. */
	String startedStream() {
		Intent start = null;
		// Every queued start is consumed here, so the next call returns null unless new starts are
		// asked for.
		for (Intent next; (next = app.getNextStartedService()) != null;) {
			start = next;
		}
		// playingStream is the extra that carries the stream URL to ServicePlayer, as the player
		// test below passes it.
		return start == null ? null : start.getStringExtra("playingStream");
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void touch(View knob, int action, double degrees) {
		// Touches a point 50 px from the view's centre at the given angle: 0 degrees is to the
		// right and 90 straight down, because screen y grows downward.
		double radians = Math.toRadians(degrees);
		knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
				(float) (knob.getWidth() / 2 + 50 * Math.cos(radians)),
				(float) (knob.getHeight() / 2 + 50 * Math.sin(radians)), 0));
	}

	@Test
	public void theKnobStepsThroughStationsAndPlaysWhereItIsLetGo() throws Exception {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		View knob = main.findViewById(R.id.knobTuneTop);
		// The list has not loaded yet, so a whole gesture tunes nothing.
		touch(knob, MotionEvent.ACTION_DOWN, 0);
		touch(knob, MotionEvent.ACTION_MOVE, 90);
		touch(knob, MotionEvent.ACTION_UP, 90);
		assertNull(NewMainActivity.currentRadio);

		AndroidPart.idleUntil(() -> RadioRegistry.isReady());
		// Starts queued so far, such as the downloader's, are dropped so that startedStream sees
		// only those caused by the knob.
		app.clearStartedServices();
		touch(knob, MotionEvent.ACTION_DOWN, 0);
		// A 30 degree turn changes nothing, while 60 degrees steps to Beta FM and going back to 0
		// steps to Klasika. During the turn the song line shows the tuning text and no stream
		// starts.
		touch(knob, MotionEvent.ACTION_MOVE, 30);
		assertNull(NewMainActivity.currentRadio);
		touch(knob, MotionEvent.ACTION_MOVE, 60);
		assertEquals("Beta FM", text(main, R.id.radioNameView));
		touch(knob, MotionEvent.ACTION_MOVE, 0);
		assertEquals("Klasika", text(main, R.id.radioNameView));
		assertEquals(main.getString(R.string.tuning), text(main, R.id.playingSongView));
		assertNull(startedStream());
		touch(knob, MotionEvent.ACTION_MOVE, 55);
		assertEquals("Beta FM", text(main, R.id.radioNameView));
		// Only letting go starts playback of the station on display.
		touch(knob, MotionEvent.ACTION_UP, 55);
		assertEquals("http://streams.example/beta-48.mp3", startedStream());

		// A tap with no turn, or a 15 degree turn that changes no station, starts nothing new.
		touch(knob, MotionEvent.ACTION_DOWN, 55);
		touch(knob, MotionEvent.ACTION_UP, 55);
		assertNull(startedStream());
		touch(knob, MotionEvent.ACTION_DOWN, 55);
		touch(knob, MotionEvent.ACTION_MOVE, 70);
		touch(knob, MotionEvent.ACTION_UP, 70);
		assertNull(startedStream());
	}

	@Test
	public void aPresetKeepsItsStationAcrossARestart() throws Exception {
		ActivityController<NewMainActivity> first = AndroidPart.startLoaded();
		NewMainActivity main = first.get();
		app.clearStartedServices();
		// Preset 1 is still empty, so clicking it starts nothing.
		main.findViewById(R.id.fastSelectButton1).performClick();
		assertNull(startedStream());
		AndroidPart.pick(main, 2);
		// performLongClick returns true only when a listener consumed the click; the song line
		// confirms the save.
		assertTrue(main.findViewById(R.id.fastSelectButton1).performLongClick());
		assertEquals(main.getString(R.string.preset) + " 1 " + main.getString(R.string.saved),
				text(main, R.id.playingSongView));

		// The screen is destroyed and the static state reset, so only the saved preferences carry
		// the preset over.
		first.pause().stop().destroy();
		AndroidPart.reset();
		main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// This click comes before the list loads. The runServices rounds in idleUntil consume
		// whatever it queued, so the checks below see only the later clicks.
		main.findViewById(R.id.fastSelectButton1).performClick();
		AndroidPart.idleUntil(() -> RadioRegistry.isReady());
		main.findViewById(R.id.fastSelectButton2).performClick();
		assertNull(startedStream());
		// Preset 1 still holds position 2, Radio Tatra, and plays its 32 kbit/s stream.
		main.findViewById(R.id.fastSelectButton1).performClick();
		assertEquals("Radio Tatra", text(main, R.id.radioNameView));
		assertEquals("http://streams.example/tatra-32.mp3", startedStream());
	}

	@Test
	public void powerPlaysTheLastStationAndStopsIt() throws Exception {
		NewMainActivity main = AndroidPart.startLoaded().get();
		View power = main.findViewById(R.id.pwrButton);
		app.clearStartedServices();
		// Power with no station ever tuned starts nothing and leaves currentRadio null.
		power.performClick();
		assertNull(startedStream());
		assertNull(NewMainActivity.currentRadio);

		AndroidPart.pick(main, 1);
		AndroidPart.idleUntil(() -> NewMainActivity.playing);
		// Turning off clears the name, shows the tunein text and asks for the player's stop, which
		// runServices carries out.
		power.performClick();
		assertEquals("off", power.getTag());
		assertEquals("", text(main, R.id.radioNameView));
		assertEquals(main.getString(R.string.tunein), text(main, R.id.playingSongView));
		AndroidPart.runServices();
		assertNull(AndroidPart.player());

		// Turning on again replays the last station, Danube Jazz, picked earlier at position 1.
		power.performClick();
		assertEquals("on", power.getTag());
		assertEquals("Danube Jazz", text(main, R.id.radioNameView));
		assertEquals("http://streams.example/jazz-40.mp3", startedStream());
	}

	@Test
	public void qualityRestartsTheStreamWithTheOtherBitrate() throws Exception {
		NewMainActivity main = AndroidPart.startLoaded().get();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		// With no station tuned, neither quality item is visible.
		assertFalse(menu.findItem(R.id.high).isVisible() || menu.findItem(R.id.low).isVisible());

		AndroidPart.pick(main, 2);
		app.clearStartedServices();
		main.onPrepareOptionsMenu(menu);
		// After a pick the 32 kbit/s stream plays, so only the high item is offered.
		assertTrue(menu.findItem(R.id.high).isVisible());
		assertFalse(menu.findItem(R.id.low).isVisible());
		// The switch restarts the stream at 128 kbit/s and relabels both switch views.
		main.findViewById(R.id.qualitySwitcherHighView).performClick();
		assertEquals("http://streams.example/tatra-128.mp3", startedStream());
		assertEquals(main.getString(R.string.qualityHighSelected), text(main, R.id.qualitySwitcherHighView));
		assertEquals(main.getString(R.string.qualityLowDeseleted), text(main, R.id.qualitySwitcherLowView));

		main.onPrepareOptionsMenu(menu);
		// The menu then offers only low, and choosing it goes back to the 32 kbit/s URL.
		assertTrue(menu.findItem(R.id.low).isVisible());
		main.onOptionsItemSelected(menu.findItem(R.id.low));
		assertEquals("http://streams.example/tatra-32.mp3", startedStream());
	}

	@Test
	public void helpPanelFeedbackAndTheInfoScreen() throws Exception {
		NewMainActivity main = AndroidPart.startLoaded().get();
		View help = main.findViewById(R.id.helpLayout);
		View cover = main.findViewById(R.id.imageView3);
		// The help button toggles the panel and hides the cover image while the panel shows;
		// tapping the panel itself also closes it.
		main.findViewById(R.id.menuItemHelp).performClick();
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(View.INVISIBLE, cover.getVisibility());
		main.findViewById(R.id.menuItemHelp).performClick();
		assertEquals(View.GONE, help.getVisibility());
		assertEquals(View.VISIBLE, cover.getVisibility());
		main.findViewById(R.id.menuItemHelp).performClick();
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());

		main.findViewById(R.id.FeedbackBtn).performClick();
		// The started intent carries the email intent in EXTRA_INTENT, with the address and
		// subject taken from resources.
		Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { main.getString(R.string.feedbackAddress) },
				email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(main.getString(R.string.feedbackSubject), email.getStringExtra(Intent.EXTRA_SUBJECT));

		main.findViewById(R.id.HelpBtn).performClick();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The first tap moves from intro1 to intro2, and the second finishes the info screen.
		info.findViewById(R.id.infoLayoutRef).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.intro1).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.intro2).getVisibility());
		assertFalse(info.isFinishing());
		info.findViewById(R.id.infoLayoutRef).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void losingTheNetworkStopsPlaybackAndItsReturnReloadsAnOldList() throws Exception {
		NewMainActivity main = AndroidPart.startLoaded().get();
		AndroidPart.pick(main, 0);
		AndroidPart.idleUntil(() -> NewMainActivity.playing);
		// With no network, the song line asks for a connection and the player service is stopped.
		AndroidPart.network(-1);
		assertEquals(main.getString(R.string.internetConnectionIsRequired), text(main, R.id.playingSongView));
		AndroidPart.runServices();
		assertNull(AndroidPart.player());

		// loadedAt is set 25 hours back so the list counts as outdated. The network's return must
		// then start ServiceDownloader and leave the list up to date.
		AndroidPart.setStatic(RadioRegistry.class, "loadedAt", System.currentTimeMillis() - 25 * 3600000L);
		AndroidPart.network(ConnectivityManager.TYPE_WIFI);
		assertEquals(ServiceDownloader.class.getName(),
				app.peekNextStartedService().getComponent().getClassName());
		AndroidPart.idleUntil(() -> RadioRegistry.isReady()
				&& main.getString(R.string.tunein).equals(text(main, R.id.playingSongView)));
		assertTrue(RadioRegistry.isUpToDate());
	}

	/** The intentId of the player's last state broadcast. */
	int lastState() {
		// Scans every broadcast sent so far and keeps the intentId of the last infoBuffer one; it
		// gives 0 when there is none.
		int state = 0;
		for (Intent intent : app.getBroadcastIntents()) {
			if (intent.getAction().equals("com.eldevel.infoBuffer")) {
				state = intent.getIntExtra("intentId", 0);
			}
		}
		return state;
	}

	@Test
	public void thePlayerPausesOnANetworkDropAndResumesOnItsReturn() throws Exception {
		// The service is built directly, outside AndroidPart.running, with the stream and name
		// extras.
		ServicePlayer player = Robolectric.buildService(ServicePlayer.class, new Intent()
				.putExtra("playingStream", "http://streams.example/beta-48.mp3")
				.putExtra("playingRadioName", "Beta FM")).create().startCommand(0, 1).get();
		AndroidPart.idleUntil(() -> player.mediaPlayer.isPlaying());
		// While the stream plays, the last state sent is 334.
		assertEquals(334, lastState());
		// A drop pauses playback and sends 335; the network's return on mobile resumes playback
		// and sends 334 again.
		AndroidPart.network(-1);
		assertFalse(player.mediaPlayer.isPlaying());
		assertEquals(335, lastState());
		AndroidPart.network(ConnectivityManager.TYPE_MOBILE);
		assertTrue(player.mediaPlayer.isPlaying());
		assertEquals(334, lastState());
	}

	@Test
	public void aPhoneCallPausesTheStreamUntilThePhoneIsIdle() throws Exception {
		AndroidPart.pick(AndroidPart.startLoaded().get(), 3);
		AndroidPart.idleUntil(() -> NewMainActivity.playing);
		// Ringing and off-hook pause the stream and idle resumes it; idleUntil(() -> true) runs
		// one round so the broadcast reaches the service. The == test compares the same constant
		// references, so it is true only for the idle state.
		for (String state : new String[] { TelephonyManager.EXTRA_STATE_RINGING,
				TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE }) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
					TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
			AndroidPart.idleUntil(() -> true);
			assertEquals(state == TelephonyManager.EXTRA_STATE_IDLE,
					AndroidPart.player().mediaPlayer.isPlaying());
		}
	}

	@Test
	public void backKeepsPlayingAndDestroyingTheScreenStopsThePlayer() throws Exception {
		ActivityController<NewMainActivity> controller = AndroidPart.startLoaded();
		AndroidPart.pick(controller.get(), 2);
		AndroidPart.idleUntil(() -> NewMainActivity.playing);
		// A rotation recreates the activity while the player keeps playing.
		Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned);
		AndroidPart.runServices();
		assertTrue(AndroidPart.player().mediaPlayer.isPlaying());
		// Back, pause and stop leave the activity unfinished and the stream playing; only destroy
		// stops the player service.
		controller.get().onBackPressed();
		controller.pause().stop();
		AndroidPart.runServices();
		assertFalse(controller.get().isFinishing());
		assertTrue(AndroidPart.player().mediaPlayer.isPlaying());
		controller.destroy();
		AndroidPart.runServices();
		assertNull(AndroidPart.player());
	}
}
