/*
 * Clears the chooser's search box and its stored search text when the clear control is tapped.
 */
package com.eldevel.radiask;

import android.view.View;

class ClearSearchListener implements View.OnClickListener {
	final ChooseRadioActivity activity;

	ClearSearchListener(ChooseRadioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchBox.setText("");
		// The field text and searchText are held separately, so both are reset.
		activity.searchText = "";
	}
}
