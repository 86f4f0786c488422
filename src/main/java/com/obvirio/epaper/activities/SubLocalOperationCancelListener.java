/*
 * Dialog button handler that only cancels the dialog; onClick never reads the stored
 * SubLocalPaperOperationActivity.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class SubLocalOperationCancelListener implements
		DialogInterface.OnClickListener {

	private SubLocalPaperOperationActivity activity;

	SubLocalOperationCancelListener(
			SubLocalPaperOperationActivity	managerPaperActivity) {

		activity = managerPaperActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {		
		dialog.cancel();
	}

}
