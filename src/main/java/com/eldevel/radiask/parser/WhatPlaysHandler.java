package com.eldevel.radiask.parser;

import com.eldevel.radiask.model.Radio;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Applies the now-playing feed to registered radios: each "s" gives a radio id ("r"), an artist
 * ("i") and a title ("t").
 */
public class WhatPlaysHandler extends DefaultHandler {

	private int radioId = 0;
	private String artist = null;
	private String title = null;

	private boolean inRadioId = false;
	private boolean inArtist = false;
	private boolean inTitle = false;
	private boolean inSong = false;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		// Each song starts with cleared values, so a child missing from this song does not reuse
		// the previous song's text.
		if (localName.equalsIgnoreCase("s")) {
			radioId = 0;
			artist = null;
			title = null;
			inSong = true;
		} else if (localName.equalsIgnoreCase("i")) {
			inArtist = true;
		} else if (localName.equalsIgnoreCase("t")) {
			inTitle = true;
		} else if (localName.equalsIgnoreCase("r")) {
			inRadioId = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text is taken only inside a song element. The parser may hand an element's text over in
		// several pieces (at an entity reference, say), so artist and title collect them all.
		if (inRadioId) {
			if (inSong) {
				String text = new String(ch, start, length);
				try {
					radioId = Integer.parseInt(text);
				} catch (NumberFormatException e) {
					radioId = 0;
				}
				inRadioId = false;
			}
		}
		if (inArtist) {
			if (inSong) {
				artist = (artist == null ? "" : artist) + new String(ch, start, length);
			}
		}
		if (inTitle) {
			if (inSong) {
				title = (title == null ? "" : title) + new String(ch, start, length);
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// An element's text ends with the element, even when it had none.
		inArtist = inTitle = inRadioId = false;
		if (localName.equalsIgnoreCase("s")) {
			inSong = false;
			// Songs with id 0 (missing or not numeric) and ids not in the registry are ignored.
			if (radioId != 0) {
				Radio radio = RadioRegistry.findById(radioId);
				if (radio != null) {
					// Artist and title are set only as a pair. If either is missing, both are
					// cleared.
					if (artist != null && title != null) {
						radio.setArtist(artist);
						radio.setTitle(title);
					} else {
						radio.setArtist(null);
						radio.setTitle(null);
					}
					
				}
			}
		}
	}

}
