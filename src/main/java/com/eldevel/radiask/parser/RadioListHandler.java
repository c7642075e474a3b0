/*
 * Turns the full station list into Radio objects and adds them to RadioRegistry. startElement
 * resets per-radio, per-stream and per-transmitter state and raises a flag for the element it
 * enters. characters reads text under the raised flags. endElement clears the flags and closes
 * whatever ended: a stream becomes a Stream, a transmitter becomes a Transmitter, a radio becomes
 * a Radio, and the end of radia marks the registry ready.
 */
package com.eldevel.radiask.parser;

import android.util.Log;

import com.eldevel.radiask.model.Radio;
import com.eldevel.radiask.model.Stream;
import com.eldevel.radiask.model.Transmitter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RadioListHandler extends DefaultHandler {
	/**
	 * Zero stands for a missing or unreadable id and keeps the radio out of the registry.
	 */
	private int id = 0;
	private String name = null;
	private String url = null;
	private List streams = null;
	private List transmitters = null;
	private String subNameShort = null;
	private int bitrate = 0;
	private double frequency = 0;
	private double latitude = 0;
	private double longitude = 0;
	private String logo = null;
	private String orderString = null;	

	private boolean inId = false;
	private boolean inName = false;
	private boolean inUrl = false;
	private boolean inStream = false;
	private boolean inTransmitter = false;
	private boolean inSubNameShort = false;
	private boolean inBitrate = false;
	private boolean inFrequency = false;
	private boolean inLatitude = false;
	private boolean inLongitude = false;
	private boolean inLogo = false;
	private boolean inOrderString = false;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		// Url, frequency, latitude and longitude are left alone here; the stream and transmitter
		// branches reset them.
		if (localName.equalsIgnoreCase("radio")) {
			id = 0;
			bitrate = 0;
			name = null;
			// Each radio gets fresh lists, so no two radios built here share a list.
			streams = new ArrayList();
			transmitters = new ArrayList();
			subNameShort = null;
			logo = null;
			orderString = null;
		} else if (localName.equalsIgnoreCase("id")) {
			inId = true;
		} else if (localName.equalsIgnoreCase("name")) {
			inName = true;
		} else if (localName.equalsIgnoreCase("url")) {
			inUrl = true;
		} else if (localName.equalsIgnoreCase("stream")) {
			inStream = true;
			// Each stream brings its own url and bitrate.
			url = null;
			bitrate = 0;
		} else if (localName.equalsIgnoreCase("subNameShort")) {
			inSubNameShort = true;
		} else if (localName.equalsIgnoreCase("bitrate")) {
			inBitrate = true;
		} else if (localName.equalsIgnoreCase("transmitter")) {
			inTransmitter = true;
			frequency = 0;
			latitude = 0;
			longitude = 0;
		} else if (localName.equalsIgnoreCase("frequency")) {
			inFrequency = true;
		} else if (localName.equalsIgnoreCase("latitude")) {
			inLatitude = true;
		} else if (localName.equalsIgnoreCase("longitude")) {
			inLongitude = true;
		} else if (localName.equalsIgnoreCase("logo")) {
			inLogo = true;
		} else if (localName.equalsIgnoreCase("orderString")) {
			inOrderString = true;
		} 
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Id, bitrate and the coordinates parse only the first piece of text and then drop their
		// flag. Name, url, subNameShort, logo and orderString append every piece, so A, & and B
		// arrive as A&B. Text such as 12a fails to parse and leaves 0.
		if (inId) {
			String text = new String(ch, start, length);
			try {
				id = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				Log.d("radiask", "parser id number format exception");
				id = 0;
			}
			inId = false;
		}

		if (inName) {
			name = (name == null ? "" : name) + new String(ch, start, length);
		}

		if (inStream && inUrl) {
			url = (url == null ? "" : url) + new String(ch, start, length);
		}

		if (inSubNameShort) {
			subNameShort = (subNameShort == null ? "" : subNameShort) + new String(ch, start, length);
		}

		// Url and bitrate count only inside a stream; outside one, their text is ignored.
		if (inStream && inBitrate) {
			String text = new String(ch, start, length);
			try {
				bitrate = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				Log.d("radiask", "parser bitrate number format exception");
				bitrate = 0;
			}
			inBitrate = false;
		}

		// Frequency and the coordinates are read wherever they appear, but only the end of a
		// transmitter turns them into a Transmitter.
		if (inFrequency) {
			String text = new String(ch, start, length);

			try {
				frequency = Double.parseDouble(text);
			} catch (NumberFormatException e) {
				Log.d("radiask", "parser f number format exception");
				frequency = 0;
			}
			inFrequency = false;
		}

		if (inLatitude) {
			String text = new String(ch, start, length);
			try {
				latitude = Double.parseDouble(text);
			} catch (NumberFormatException e) {
				Log.d("radiask", "parser latitude number format exception");
				latitude = 0;
			}
			inLatitude = false;
		}

		if (inLongitude) {
			String text = new String(ch, start, length);
			try {
				longitude = Double.parseDouble(text);
			} catch (NumberFormatException e) {
				Log.d("radiask", "parser longitude number format exception");
				longitude = 0;
			}
			inLongitude = false;
		}
		if (inLogo) {
			logo = (logo == null ? "" : logo) + new String(ch, start, length);
		}
		
		if (inOrderString) {
			orderString = (orderString == null ? "" : orderString) + new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {		
		// An element's text, which the parser may hand over in several pieces, ends with the
		// element, even when it had none.
		inId = inName = inUrl = inSubNameShort = inBitrate = inFrequency = inLatitude = inLongitude
				= inLogo = inOrderString = false;
		if (inStream && localName.equalsIgnoreCase("stream")) {
			// A stream needs a url and a nonzero bitrate, so a bitrate of abc, which parses as 0,
			// drops the stream.
			if (url != null && bitrate != 0) {
				// Streams is null after the previous radio was registered, so a stream seen before
				// the next radio start gets a new list.
				if (streams == null) {
					streams = new ArrayList();
				}
				streams.add(new Stream(url, bitrate));
				
			}
			inStream = false;
		}

		if (inTransmitter && localName.equalsIgnoreCase("transmitter")) {
			// A frequency or coordinate of exactly 0 counts as missing, so such a transmitter is
			// dropped.
			if (frequency != 0 && latitude != 0 && longitude != 0) {
				if (transmitters == null) {
					transmitters = new ArrayList();
				}
				transmitters.add(new Transmitter(frequency, latitude, longitude));
			}
			inTransmitter = false;
		}

		if (localName.equalsIgnoreCase("radio")) {
			// Transmitters may be empty; a radio is registered only with a nonzero id, a name and
			// at least one stream.
			if (id != 0 && name != null && streams != null && !streams.isEmpty()) {
				Radio r = new Radio(id, name, streams, transmitters, logo, orderString);
				if (subNameShort != null) {
					r.setSubNameShort(subNameShort);
				}
				RadioRegistry.add(r);

				// Nulling streams makes a repeated radio end without a new start fail the check,
				// instead of adding the same station twice.
				streams = null;
			}
		}

		if (localName.equalsIgnoreCase("radia")) {
			Log.d("radiask", "HandlerAll endElement radia");
			// setReady(true) sorts the registry and records its load time.
			RadioRegistry.setReady(true);
		}
	}
}
