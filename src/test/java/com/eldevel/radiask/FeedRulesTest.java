/*
 * Checks the feed parsers and the list adapter against XML written into a temporary folder and
 * served by a StationDirectoryServer used as proxy. reset runs before the new server starts, so
 * this server's proxy setting replaces the shared directory's. Each test writes a feed and then
 * calls PlaylistParser directly on the test thread, so the results can be checked right after the
 * call.
 */
package com.eldevel.radiask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eldevel.radiask.model.Radio;
import com.eldevel.radiask.parser.PlaylistParser;
import com.eldevel.radiask.parser.RadioDetailHandler;
import com.eldevel.radiask.parser.RadioListHandler;
import com.eldevel.radiask.parser.RadioRegistry;
import com.eldevel.radiask.parser.WhatPlaysHandler;

import directory.StationDirectoryServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules by which the directory's feeds fill the station list and the song line. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
	/**
	 * One 64 kbit/s stream, appended to make a station complete.
	 */
	static final String STREAM = "<stream><url>http://s.example/a.mp3</url><bitrate>64</bitrate></stream>";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	StationDirectoryServer feeds;

	@Before
	public void serveFeeds() throws Exception {
		AndroidPart.reset();
		feeds = new StationDirectoryServer(folder.getRoot());
		feeds.useAsProxy();
	}

	@After
	public void stopFeeds() {
		feeds.stop();
	}

	void serve(String path, String xml) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	void loadList(String... radios) throws Exception {
		// Wraps each argument in one radio element: two arguments A and B give
		// <radia><radio>A</radio><radio>B</radio></radia>.
		serve("android/init_v2.php", "<radia><radio>" + String.join("</radio><radio>", radios)
				+ "</radio></radia>");
		PlaylistParser.getInstance().parseAll(new RadioListHandler());
	}

	@Test
	public void incompleteStationsAreLeftOutAndTheRestSortByName() throws Exception {
		// Three stations are dropped: one with a non-numeric id, one with no name and one with a 0
		// kbit/s stream. Sorting ignores case, so Alpha precedes zulu. zulu's only transmitter, at
		// latitude 0, gives frequency 0.
		loadList("<id>x</id><name>No number</name>" + STREAM, "<id>2</id>" + STREAM,
				"<id>3</id><name>Silent</name><stream><url>http://s.example/b.mp3</url><bitrate>0</bitrate></stream>",
				"<id>4</id><name>zulu</name>" + STREAM + "<transmitter><frequency>90.1</frequency>"
						+ "<latitude>0</latitude><longitude>17.1</longitude></transmitter>",
				"<id>5</id><name>Alpha</name>" + STREAM);
		assertEquals(2, RadioRegistry.size());
		assertEquals("Alpha", RadioRegistry.getRadio(0).getName());
		assertEquals("zulu", RadioRegistry.getRadio(1).getName());
		assertEquals(0, RadioRegistry.getRadio(1).getNearestFrequency(48.1, 17.1), 0);
	}

	@Test
	public void theSongLineTakesArtistAndTitleOnlyAsAPair() throws Exception {
		loadList("<id>1</id><name>One</name><subNameShort>Short</subNameShort>" + STREAM,
				"<id>2</id><name>Rock &amp; Pop</name><subNameShort></subNameShort>" + STREAM);
		// The feed's &amp; reads back as "&", and an empty subNameShort gives a null sub-name.
		assertEquals("Rock & Pop", RadioRegistry.findById(2).getName());
		assertNull(RadioRegistry.findById(2).getSubName());
		Radio radio = RadioRegistry.findById(1);
		// In this feed r is the radio id, i the artist and t the title; the entry for id 9 matches
		// no loaded station.
		serve("playlist/all.xml", "<p><s><r>1</r><i>Artist</i><t>Title</t></s><s><r>9</r><i>X</i><t>Y</t></s></p>");
		PlaylistParser.getInstance().parseWhatPlays(new WhatPlaysHandler());
		assertEquals("Artist - Title", radio.getSubName());
		// A later entry with only an artist clears the old pair, so the short sub-name shows
		// again.
		serve("playlist/all.xml", "<p><s><r>1</r><i>Artist</i></s></p>");
		PlaylistParser.getInstance().parseWhatPlays(new WhatPlaysHandler());
		assertEquals("Short", radio.getSubName());
		serve("playlist/all.xml", "<p><s><r>1</r><i>Simon &amp; Garfunkel</i><t>Mrs. Robinson</t></s></p>");
		PlaylistParser.getInstance().parseWhatPlays(new WhatPlaysHandler());
		assertEquals("Simon & Garfunkel - Mrs. Robinson", radio.getSubName());
		// An empty artist counts as missing.
		serve("playlist/all.xml", "<p><s><r>1</r><i></i><t>Title</t></s></p>");
		PlaylistParser.getInstance().parseWhatPlays(new WhatPlaysHandler());
		assertEquals("Short", radio.getSubName());

		// The per-station feed is URL-decoded: "+" becomes a space and %C3%A9 becomes é.
		serve("playlist/1.xml", "<p><s><i>Caf%C3%A9+Trio</i><t>Cr%C3%A8me</t></s></p>");
		PlaylistParser.getInstance().parseRadio(1, new RadioDetailHandler(radio));
		assertEquals("Café Trio - Crème", radio.getSubName());
		serve("playlist/1.xml", "<p><s><t>Only a title</t></s></p>");
		PlaylistParser.getInstance().parseRadio(1, new RadioDetailHandler(radio));
		assertEquals("Short", radio.getSubName());
	}

	@Test
	public void listSectionsAreRunsOfTheFirstLetter() {
		ArrayList radios = new ArrayList();
		for (String name : new String[] { "Alpha", "apex", "Beta", "Amber" }) {
			// Sections depend only on names, so the other constructor arguments may be null here.
			radios.add(new Radio(1, name, null, null, null, null));
		}
		RadioListAdapter adapter = new RadioListAdapter(RuntimeEnvironment.getApplication(),
				R.id.listview, radios);
		// Sections follow runs of first letters in list order, not distinct letters: Alpha, apex,
		// Beta, Amber give A, B, A. Section 1 starts at position 2, and position 2 lies in section
		// 1.
		assertArrayEquals(new Object[] { "A", "B", "A" }, adapter.getSections());
		assertEquals(2, adapter.getPositionForSection(1));
		assertEquals(1, adapter.getSectionForPosition(2));
	}
}
