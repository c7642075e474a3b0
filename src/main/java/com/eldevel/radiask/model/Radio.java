/*
 * A station model. It holds the fixed feed data (id, name, streams, transmitters, logo URL, order
 * key) and the now-playing data set later through setters. Streams and transmitters are chosen by
 * linear scans: the highest or lowest bitrate, and the nearest transmitter by
 * Location.distanceBetween. The position is not stored; it is looked up in RadioRegistry's list on
 * each call.
 */
package com.eldevel.radiask.model;

import android.graphics.Bitmap;
import android.location.Location;

import com.eldevel.radiask.parser.RadioRegistry;

import java.util.List;

/**
 * One station of the list. Radios sort by the feed's orderString, or by the name where the feed
 * gives none.
 */
public class Radio implements Comparable {
	private int id;
	private String name;
	private List streams;
	private List transmitters;
	private String logo;
	private String orderString;
	private String subNameShort = null;
	private String artist = null;
	private String title = null;
	private String imageUrl = null;
	private Bitmap image = null;
	private int statusCode = 0;

	public Radio(int id, String name, List streams, List transmitters, String logo,
			String orderString) {
		this.id = id;
		this.name = name;
		this.streams = streams;
		this.transmitters = transmitters;
		this.logo = logo;
		this.orderString = orderString;
	}

	public int compareTo(Object other) {
		// Case is ignored, so "alpha" and "Alpha" tie; a radio with an orderString is compared by
		// that key against another radio's plain name.
		return sortKey().compareToIgnoreCase(((Radio) other).sortKey());
	}

	private String sortKey() {
		return orderString != null ? orderString : name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogoUrl() {
		return logo;
	}

	public String getInfo() {
		return "id: " + id + " name: " + name + " streams: " + streams.size() + " position: "
				+ getPosition();
	}

	/**
	 * The index in RadioRegistry's sorted list, or -1 when the radio is not there.
	 */
	public int getPosition() {
		// indexOf relies on equals, which Radio does not override, so only this very instance is
		// found, by a linear scan.
		return RadioRegistry.search(null).indexOf(this);
	}

	public String getSectionKey() {
		// Gives the first character in upper case, so "apex" gives "A"; an empty name throws
		// StringIndexOutOfBoundsException.
		return name.substring(0, 1).toUpperCase();
	}

	public boolean matches(String term) {
		// Case-insensitive substring test: "jazz" matches "Danube Jazz", and an empty term matches
		// every name.
		return name.toLowerCase().contains(term.toLowerCase());
	}

	public void setSubNameShort(String subNameShort) {
		this.subNameShort = subNameShort;
	}

	/**
	 * "artist - title" once a feed has given both, else the short sub-name, else null.
	 */
	public String getSubName() {
		if (artist != null && title != null) {
			return artist + " - " + title;
		}
		return subNameShort;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public Stream getHighStream() {
		// Starts from the first stream, so an empty list throws. Only a strictly higher bitrate
		// replaces it, so with bitrates 64, 128, 128 the first 128 stream wins.
		Stream high = (Stream) streams.get(0);
		for (int i = 1; i < streams.size(); i++) {
			if (((Stream) streams.get(i)).bitrate > high.bitrate) {
				high = (Stream) streams.get(i);
			}
		}
		return high;
	}

	public Stream getLowStream() {
		// Mirrors getHighStream: with bitrates 32, 128 the 32 stream is returned, and ties keep
		// the earlier stream.
		Stream low = (Stream) streams.get(0);
		for (int i = 1; i < streams.size(); i++) {
			if (((Stream) streams.get(i)).bitrate < low.bitrate) {
				low = (Stream) streams.get(i);
			}
		}
		return low;
	}

	/**
	 * The frequency of the transmitter nearest to the given place, or 0 without transmitters.
	 */
	public double getNearestFrequency(double latitude, double longitude) {
		double frequency = 0;
		// Starting at Float.MAX_VALUE lets the first transmitter always win. distanceBetween
		// writes metres into distance[0], and the one array is reused for each transmitter.
		float nearest = Float.MAX_VALUE;
		float[] distance = new float[1];
		for (int i = 0; transmitters != null && i < transmitters.size(); i++) {
			Transmitter t = (Transmitter) transmitters.get(i);
			Location.distanceBetween(latitude, longitude, t.latitude, t.longitude, distance);
			if (distance[0] < nearest) {
				nearest = distance[0];
				frequency = t.frequency;
			}
		}
		return frequency;
	}
}
