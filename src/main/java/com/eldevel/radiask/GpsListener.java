/*
 * Receives GPS location updates for the main activity. The first fix is stored as lastLocation,
 * both location listeners are removed so only one fix is taken, and the static dataPending flag is
 * raised. If the provider is disabled, the GPS listener is removed and the flag is cleared.
 */
package com.eldevel.radiask;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class GpsListener implements LocationListener {
	final NewMainActivity activity;

	GpsListener(NewMainActivity activity) {
		this.activity = activity;
	}

	public void onLocationChanged(Location location) {
		this.activity.lastLocation = location;
		// Removing both listeners stops whichever provider has not answered yet, so the first fix
		// from either one wins.
		this.activity.locationManager.removeUpdates(this.activity.gpsListener);
		this.activity.locationManager.removeUpdates(this.activity.networkListener);
		Log.d("radiask", "latitude: " + location.getLatitude() + " longitude: "
				+ location.getLongitude());

		NewMainActivity.dataPending = true;
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d("radiask", "Location provider status changed: " + provider
				+ " status: " + status);
	}

	public void onProviderEnabled(String provider) {
		Log.d("radiask", "Location provider enabled: " + provider);
	}

	public void onProviderDisabled(String provider) {
		Log.d("radiask", "Location provider disabled: " + provider);
		this.activity.locationManager.removeUpdates(this.activity.gpsListener);
		NewMainActivity.dataPending = false;
	}
}
