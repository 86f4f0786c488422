/*
 * Button handler that cancels its dialog for whichever button is pressed, so the dialog's cancel
 * path runs rather than a plain dismiss.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class LocalPaperCancelDialogListener implements DialogInterface.OnClickListener {

	private ViewLocalPaperActivity activity;
	
	LocalPaperCancelDialogListener(ViewLocalPaperActivity viewLocalPaperActivity){
		this.activity = viewLocalPaperActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
