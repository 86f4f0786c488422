/*
 * Button handler that calls cancel on its dialog for any button pressed, so any registered cancel
 * listener of the dialog runs.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class LocalPaperCancelListener implements DialogInterface.OnClickListener {
	
	private ViewLocalPaperActivity activity;
	
	LocalPaperCancelListener(ViewLocalPaperActivity viewLocalPaperActivity){
		this.activity = viewLocalPaperActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
