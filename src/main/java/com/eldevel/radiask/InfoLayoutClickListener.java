/*
 * Steps through the intro on each tap. While infoShown is true, a tap swaps the first intro view
 * for the second and clears the flag; the next tap closes the activity.
 */
package com.eldevel.radiask;

import android.view.View;

class InfoLayoutClickListener implements View.OnClickListener {
	final InfoActivity activity;

	InfoLayoutClickListener(InfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.infoShown) {
			this.activity.intro1View.setVisibility(View.GONE);
			this.activity.intro2View.setVisibility(View.VISIBLE);
			this.activity.infoShown = false;
		} else
			this.activity.finish();
	}
}
