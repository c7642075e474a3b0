/*
 * Drives the list screen, playback, the song line, error handling and the frequency line of the
 * main screen, using the sample station data. Stations are picked through AndroidPart.pick or
 * through an activity result carrying positionOfRadio. The stream is checked as the data source
 * that the shadow media player received. Most waits poll a condition with AndroidPart.idleUntil,
 * while fixed jumps of the main looper clock let timed refreshes run.
 */
package com.eldevel.radiask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.eldevel.radiask.model.Radio;
import com.eldevel.radiask.parser.PlaylistParser;
import com.eldevel.radiask.parser.RadioRegistry;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StationPlayingTest {

	@Before
	public void reset() throws Exception {
		AndroidPart.reset();
	}

	/**
	 * getText gives a CharSequence, which assertEquals would not treat as equal to a String.
	 */
	static String text(TextView view) {
		return view.getText().toString();
	}

	@Test
	public void theListShowsSearchesRefreshesAndPicksAStation() throws Exception {
		NewMainActivity main = AndroidPart.startLoaded().get();
		// With network(-1) the list button only shows the connection-required line and starts
		// nothing. With the mobile type it opens the list for a result.
		AndroidPart.network(-1);
		main.findViewById(R.id.menuItemList).performClick();
		assertEquals(main.getString(R.string.internetConnectionIsRequired), text(main.playingSongView));
		assertNull(shadowOf(main).getNextStartedActivity());
		AndroidPart.network(ConnectivityManager.TYPE_MOBILE);
		main.findViewById(R.id.menuItemList).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();

		ActivityController<ChooseRadioActivity> listScreen = Robolectric.buildActivity(
				ChooseRadioActivity.class, request.intent).setup();
		ChooseRadioActivity list = listScreen.get();
		ListView listView = list.listView;
		// There is one section letter per station here, taken from each name's first letter in
		// list order.
		assertArrayEquals(new Object[] { "B", "D", "R", "E", "K" },
				((SectionIndexer) listView.getAdapter()).getSections());
		assertEquals(5, listView.getAdapter().getCount());
		TextView subtitle = (TextView) listView.getAdapter().getView(2, null, listView)
				.findViewById(R.id.item1tv2);
		assertEquals("Hits from the hills", text(subtitle));

		// Setting the text filters the adapter with no click. The cross button then empties the
		// box and brings all five rows back.
		list.searchBox.setText("jazz");
		assertEquals(1, listView.getAdapter().getCount());
		list.findViewById(R.id.cross).performClick();
		assertEquals("", text(list.searchBox));
		assertEquals(5, listView.getAdapter().getCount());

		Radio beta = RadioRegistry.getRadio(0);
		// After the refresh gives Beta FM its now-playing line, the artist is cleared. The list is
		// paused and resumed, and 30 seconds are advanced, so a timed refresh runs. Row 0 must
		// still build its subtitle view.
		AndroidPart.idleUntil(() -> "Morning Crew - Wake Up Call".equals(beta.getSubName()));
		beta.setArtist(null);
		listScreen.pause().resume();
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		AndroidPart.idleUntil(() -> listView.getAdapter().getView(0, null, listView)
				.findViewById(R.id.item1tv2) != null);

		// Row 2 is Radio Tatra. The list's result is handed to the main screen by hand, since
		// Robolectric does not pass results between activities by itself.
		listView.performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		AndroidPart.runServices();
		assertEquals("Radio Tatra", text(main.radioNameView));
		AndroidPart.idleUntil(() -> NewMainActivity.playing);
		// On a mobile connection Tatra plays tatra-32, while the Wi-Fi test gets beta-128, so the
		// chosen stream depends on the connection type.
		assertEquals(DataSource.toDataSource("http://streams.example/tatra-32.mp3"),
				shadowOf(AndroidPart.player().mediaPlayer).getDataSource());
	}

	@Test
	public void playingTakesTheConnectionsStreamAndShowsTheSongLine() throws Exception {
		AndroidPart.network(ConnectivityManager.TYPE_WIFI);
		NewMainActivity main = AndroidPart.startLoaded().get();
		AndroidPart.pick(main, 0);
		assertEquals("Beta FM", text(main.radioNameView));
		AndroidPart.idleUntil(() -> NewMainActivity.playing);
		assertEquals(DataSource.toDataSource("http://streams.example/beta-128.mp3"),
				shadowOf(AndroidPart.player().mediaPlayer).getDataSource());
		// Only the trailing .m3u is dropped; the case of the rest is kept.
		assertEquals("http://streams.example/Beta-128.MP3",
				PlaylistParser.getInstance().normalizeM3uUrl("http://streams.example/Beta-128.MP3.m3u"));
		Notification notification = shadowOf((NotificationManager) main
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1234);
		// The playing notification, looked up by its id 1234, must be marked ongoing.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		AndroidPart.idleUntil(() -> "Morning Crew - Wake Up Call".equals(text(main.playingSongView)));
		// Blanking the line and advancing 10 seconds shows that the song line is fetched again on
		// a timer, not only set once.
		main.playingSongView.setText("");
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		AndroidPart.idleUntil(() -> "Morning Crew - Wake Up Call".equals(text(main.playingSongView)));

		AndroidPart.pick(main, 2);
		AndroidPart.idleUntil(() -> "Jana Kováčová - Letný deň".equals(text(main.playingSongView)));
		AndroidPart.pick(main, 3);
		AndroidPart.idleUntil(() -> main.getString(R.string.onAirInfo).equals(text(main.playingSongView)));
	}

	@Test
	public void aStreamThatFailsOrAStartWithoutIntentShowsErrorAndPowersOff() throws Exception {
		NewMainActivity main = AndroidPart.startLoaded().get();
		AndroidPart.pick(main, 0);
		AndroidPart.idleUntil(() -> NewMainActivity.playing);
		// Starting the player service with a null intent must end in Error on the song line and
		// the power tag set to off.
		Robolectric.buildService(ServicePlayer.class).create().get().onStart(null, 2);
		AndroidPart.idleUntil(() -> "Error".equals(text(main.playingSongView)));
		assertEquals("off", main.findViewById(R.id.pwrButton).getTag());

		// The shadow player throws this IOException when its data source is set to the Klasika
		// stream.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://streams.example/klasika-64.mp3"),
				new IOException("unplayable"));
		// The tag is read before the player runs: its failure may come as soon as it starts.
		main.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("positionOfRadio", 4));
		assertEquals("on", main.findViewById(R.id.pwrButton).getTag());
		AndroidPart.idleUntil(() -> "Error".equals(text(main.playingSongView)));
		assertEquals("off", main.findViewById(R.id.pwrButton).getTag());
	}

	@Test
	public void aLocationFixShowsTheNearestTransmittersFrequency() throws Exception {
		ActivityController<NewMainActivity> first = AndroidPart.startLoaded();
		NewMainActivity main = first.get();
		AndroidPart.pick(main, 2);
		// The value is padded to six characters, hence the leading space in " 98.50" next to
		// "101.10".
		AndroidPart.idleUntil(() -> " 98.50".equals(text(main.mhzValueView)));
		assertEquals("MHz", text(main.mhzLabelView));
		AndroidPart.pick(main, 3);
		AndroidPart.idleUntil(() -> NewMainActivity.playing);
		assertEquals("", text(main.mhzValueView));

		first.pause().stop().destroy();
		ActivityController<NewMainActivity> next = Robolectric.buildActivity(NewMainActivity.class);
		NewMainActivity second = next.setup().get();
		AndroidPart.pick(second, 2);
		// A GPS fix at 48.7, 21.2 switches Tatra's value to 101.10.
		AndroidPart.locate(LocationManager.GPS_PROVIDER, 48.7, 21.2);
		AndroidPart.idleUntil(() -> "101.10".equals(text(second.mhzValueView)));

		next.pause().stop().destroy();
		NewMainActivity late = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		AndroidPart.pick(late, 2);
		// 4.5 seconds of real time pass before a network fix arrives. After that, playback still
		// starts but no frequency is shown.
		Thread.sleep(4500);
		ShadowLooper.idleMainLooper();
		AndroidPart.locate(LocationManager.NETWORK_PROVIDER, 48.15, 17.11);
		AndroidPart.idleUntil(() -> NewMainActivity.playing);
		assertEquals("", text(late.mhzValueView));
	}
}
