package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class SubLocalOperationConfirmListener implements DialogInterface.OnClickListener {

	private SubLocalPaperOperationActivity activity;

	SubLocalOperationConfirmListener(
			SubLocalPaperOperationActivity	managerPaperActivity) {

		activity = managerPaperActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The work is delegated to deleteSelected; the button index is not used.
		activity.deleteSelected();
	}

}
