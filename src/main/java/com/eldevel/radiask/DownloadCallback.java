/*
 * The timeout dialog calls this on its host activity when the user asks to retry the download.
 */
package com.eldevel.radiask;

import android.support.v4.app.DialogFragment;

public interface DownloadCallback {
	public void onRetry(DialogFragment dialog);
}
