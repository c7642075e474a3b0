package com.eldevel.radiask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Timeout dialog whose only button asks the host activity to retry.
 */
public class RetryDialogFragment extends DialogFragment {
	DownloadCallback listener;

	// Override the Fragment.onAttach() method to obtain the host's callback
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Keep the host so events can be sent to it
			this.listener = (DownloadCallback) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement DownloadCallback");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Retry sits in the negative-button slot and is the dialog's only button.
		builder.setMessage(R.string.timeout).setNegativeButton("Retry",
				new RetryClickListener(this));

		// Create the AlertDialog object and return it
		AlertDialog dialog = builder.create();
		// Outside taps do not dismiss it, but the back key can still cancel it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

}
