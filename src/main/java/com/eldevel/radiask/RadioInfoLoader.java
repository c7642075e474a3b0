/*
 * Refreshes the current radio's details in the background, then shows its subtitle on the main
 * screen. loadRadioInfo parses the detail feed of NewMainActivity.currentRadio into that radio
 * with RadioDetailHandler and returns a status code. showRadioInfo runs on the UI thread and shows
 * the subtitle, or the on-air text, when the code is not negative.
 */
package com.eldevel.radiask;

import android.os.AsyncTask;
import android.util.Log;

import com.eldevel.radiask.parser.PlaylistParser;
import com.eldevel.radiask.parser.RadioDetailHandler;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class RadioInfoLoader extends AsyncTask {
	final NewMainActivity activity;

	RadioInfoLoader(NewMainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadRadioInfo((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showRadioInfo((Integer) result);
	}

	protected Integer loadRadioInfo(String... params) {
		try {
			// Read before parsing, so the code returned is the one held before this refresh.
			int statusCode = NewMainActivity.currentRadio.getStatusCode();
			PlaylistParser.getInstance().parseRadio(
					NewMainActivity.currentRadio.getId(),
					new RadioDetailHandler(NewMainActivity.currentRadio));
			return statusCode;
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			return -1;
		} catch (IOException e) {
			if (NewMainActivity.currentRadio != null)
				return NewMainActivity.currentRadio.getStatusCode();
			else
				return -1;
		}

		// Parser errors fall through to 0, which showRadioInfo still treats as success.
		return 0;
	}

	protected void showRadioInfo(Integer result) {
		try {
			if (result >= 0) {
				if (NewMainActivity.currentRadio.getSubName() != null)
					this.activity.playingSongView
							.setText(NewMainActivity.currentRadio.getSubName());
				else
					this.activity.playingSongView
							.setText(this.activity.getString(R.string.onAirInfo));
			}
		} catch (Exception e) {
			Log.d("radiask", "actRadio je uz null");
		}
	}
}
