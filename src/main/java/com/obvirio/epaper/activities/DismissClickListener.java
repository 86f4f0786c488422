/*
 * Dialog button handler that closes the dialog it belongs to, whichever button was pressed, and
 * does nothing else.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	private BasePaperListActivity activity;
	
	DismissClickListener(BasePaperListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
