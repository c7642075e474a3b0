package com.eldevel.radiask;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final RetryDialogFragment fragment;

	RetryClickListener(RetryDialogFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * listener is set in onAttach, so this depends on the fragment having been attached.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Send the retry event back to the host activity
		this.fragment.listener.onRetry(this.fragment);
	}
}
