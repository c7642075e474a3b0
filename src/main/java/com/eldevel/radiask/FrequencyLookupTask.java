/*
 * Shows the frequency of the current station's nearest transmitter on the main screen.
 * doInBackground waits, in 200 ms LocationPoller rounds, for the activity's lastLocation to be set
 * by another thread. onPostExecute then runs showFrequency on the UI thread. showFrequency passes
 * the nearest frequency of NewMainActivity.currentRadio to splitFrequency and fills the two
 * frequency views from the activity's frequencyParts.
 */
package com.eldevel.radiask;

import android.os.AsyncTask;
import android.util.Log;

class FrequencyLookupTask extends AsyncTask {
	final NewMainActivity activity;

	FrequencyLookupTask(NewMainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast holds only when the params array was created as a String[].
		return lookupFrequency((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// showFrequency does not read its argument; the frequency it shows comes from
		// lastLocation.
		showFrequency((Integer) result);
	}

	protected Integer lookupFrequency(String... params) {

		Log.d("radiask", "frekvencia");

		int iteration = 0;

		// The wait for a location fix is bounded to 20 rounds before showFrequency reads
		// lastLocation.
		while (this.activity.lastLocation == null && iteration < 20) {
			iteration++;
			Log.d("radiask", "while");
			// Each poller blocks for 200 ms, so 20 rounds wait about 4 s in all. The loop ends
			// sooner once lastLocation is set.
			new LocationPoller(this);
		}

		return 0;
	}

	/**
	 * Runs on the UI thread. Any exception, such as a null location or radio, leaves the frequency
	 * views as they were.
	 */
	protected void showFrequency(Integer result) {
		Log.d("radiask", "on post");
		try {
			// The frequency is in MHz and is 0 when the radio has no transmitters; frequencyParts
			// is read only after this call.
			this.activity.splitFrequency(NewMainActivity.currentRadio
					.getNearestFrequency(this.activity.lastLocation.getLatitude(),
							this.activity.lastLocation.getLongitude()));

			// Both views are blanked when no frequency is known or either part is empty. Otherwise
			// parts ["98", "5"] show as "98.5" and "MHz".
			if (this.activity.frequencyParts == null) {
				this.activity.mhzValueView.setText("");
				this.activity.mhzLabelView.setText("");
			} else if (this.activity.frequencyParts[0].equals("")
					|| this.activity.frequencyParts[1].equals("")) {
				this.activity.mhzValueView.setText("");
				this.activity.mhzLabelView.setText("");
			} else {
				this.activity.mhzValueView.setText(this.activity.frequencyParts[0]
						+ "." + this.activity.frequencyParts[1]);
				this.activity.mhzLabelView.setText("MHz");
			}

		} catch (Exception e) {
		}
	}
}
