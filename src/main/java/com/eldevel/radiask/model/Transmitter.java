/*
 * A plain holder. Its fields are package-visible so that Radio's nearest-transmitter scan reads
 * them directly, with coordinates in degrees.
 */
package com.eldevel.radiask.model;

/**
 * A terrestrial transmitter of a radio: its frequency in MHz and where it stands.
 */
public class Transmitter {
	double frequency;
	double latitude;
	double longitude;

	public Transmitter(double frequency, double latitude, double longitude) {
		this.frequency = frequency;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
