/*
 * Writes one station's current artist, title and image url into the Radio given to the
 * constructor. The values come from i, t and p elements and are applied when an s element closes.
 * Name and description pass through StringUtils.decode, while the image url is stored as read. The
 * three values are never reset, so an s that lacks one of them reuses the value from an earlier s
 * in the same handler.
 */
package com.eldevel.radiask.parser;

import com.eldevel.radiask.model.Radio;
import com.eldevel.radiask.util.StringUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RadioDetailHandler extends DefaultHandler {
	String encodedName = null;
	String encodedDescription = null;
	String imageUrl = null;
	
	boolean inName = false;
	boolean inDescription = false;
	boolean inImage = false;
	private Radio radio;

	public RadioDetailHandler(Radio radio) {
		super();
		this.radio = radio;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		if (localName.equalsIgnoreCase("i")) {			
			inName = true;
		} 
		
		if (localName.equalsIgnoreCase("t")) {
			inDescription = true;
		}
		
		if (localName.equalsIgnoreCase("p")) {
			inImage = true;		
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Only the first piece of text each element delivers is kept, because the flag is cleared
		// at once; any later piece of the same element is dropped.
		if (inName) {
			encodedName = new String(ch, start, length);
			inName = false;
		}
		
		if (inDescription) {
			encodedDescription = new String(ch, start, length);			
			inDescription = false;
		}
		
		if (inImage) {
			imageUrl = new String(ch, start, length);
			inImage = false;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// An element's text ends with the element, even when it had none.
		inName = inDescription = inImage = false;
		if (localName.equalsIgnoreCase("s")) {
			if (encodedName != null) {
				radio.setArtist(StringUtils.decode(encodedName));
			} else {
				radio.setArtist(null);
			}
			
			if (encodedDescription != null) {
				radio.setTitle(StringUtils.decode(encodedDescription));
			} else {
				radio.setTitle(null);
			}
			
			if (imageUrl != null) {
				radio.setImageUrl(imageUrl);					
			} else {
				// Without an image url, the cached image is cleared as well.
				radio.setImageUrl(null);
				radio.setImage(null);
			}		
		}
	}
}
