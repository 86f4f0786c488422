/*
 * Dialog button handler that finishes the owning list activity whichever button was pressed,
 * rather than just closing the dialog.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {

	private BasePaperListActivity activity;
	
	FinishClickListener(BasePaperListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
