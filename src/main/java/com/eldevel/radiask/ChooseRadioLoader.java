/*
 * Runs the what-plays parse off the UI thread and then rebuilds the radio chooser list. The
 * executor passes its string arguments to fetchRadios, which does not read them. onPostExecute
 * then runs on the UI thread, saves the list's scroll state on the activity and calls setupList.
 */
package com.eldevel.radiask;

import android.os.AsyncTask;

import com.eldevel.radiask.parser.PlaylistParser;
import com.eldevel.radiask.parser.WhatPlaysHandler;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class ChooseRadioLoader extends AsyncTask {
	final ChooseRadioActivity activity;

	ChooseRadioLoader(ChooseRadioActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchRadios((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onRadiosFetched((String) result);
	}
	
	protected String fetchRadios(String... params) {
		try {
			PlaylistParser.getInstance().parseWhatPlays(new WhatPlaysHandler());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		// Parse failures are only printed, so the UI step always runs and rebuilds the list from
		// whatever data exists.
		return "ok";
	}

	protected void onRadiosFetched(String result) {
		// Captured from the current list before setupList rebuilds it.
		this.activity.listState = this.activity.listView.onSaveInstanceState();
		this.activity.setupList();
	}
}
