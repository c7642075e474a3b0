/*
 * Receives network-provider location updates for the main activity. Like the GPS listener, it
 * stores the first fix in lastLocation and removes both listeners, but it leaves dataPending
 * unchanged. If the provider is disabled, only this listener is removed.
 */
package com.eldevel.radiask;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class NetworkListener implements LocationListener {
	final NewMainActivity activity;

	NetworkListener(NewMainActivity activity) {
		this.activity = activity;
	}

	public void onLocationChanged(Location location) {
		this.activity.lastLocation = location;
		// Both listeners are removed so that no later fix from either provider replaces this one.
		this.activity.locationManager.removeUpdates(this.activity.gpsListener);
		this.activity.locationManager.removeUpdates(this.activity.networkListener);
		Log.d("radiask", "latitude: " + location.getLatitude() + " longitude: "
				+ location.getLongitude());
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
		this.activity.locationManager.removeUpdates(this.activity.networkListener);
	}
}
