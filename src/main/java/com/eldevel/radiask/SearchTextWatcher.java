/*
 * Keeps the list in step with the search box: only afterTextChanged acts. It stores the whole text
 * in the activity before setupList runs, so the rebuild can use the current text.
 */
package com.eldevel.radiask;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the search box's text in the activity and rebuilds the list with it.
 */
class SearchTextWatcher implements TextWatcher {
	final ChooseRadioActivity activity;

	SearchTextWatcher(ChooseRadioActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		activity.searchText = s.toString();
		activity.setupList();
	}
}
