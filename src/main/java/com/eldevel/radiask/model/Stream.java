/*
 * A plain holder; bitrate is package-visible so that Radio compares it without a getter.
 */
package com.eldevel.radiask.model;

/**
 * One stream of a radio: its URL and bitrate in kbit/s.
 */
public class Stream {
	private String url;
	int bitrate;

	public Stream(String url, int bitrate) {
		this.url = url;
		this.bitrate = bitrate;
	}

	public String getUrl() {
		return url;
	}
}
