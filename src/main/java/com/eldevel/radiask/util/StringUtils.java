/*
 * A URL-decoding helper: "+" becomes a space and %XX UTF-8 sequences become characters, so
 * "Caf%C3%A9+Trio" gives "Café Trio".
 */
package com.eldevel.radiask.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtils {

	/**
	 * Decodes a URL-encoded (UTF-8) feed value.
	 */
	public static String decode(String encoded) {
		try {
			return URLDecoder.decode(encoded, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return encoded;
		}
	}
}
