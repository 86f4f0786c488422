package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class PaperInfoCancelListener implements DialogInterface.OnCancelListener {

	private PaperInfoLoadTask parent;
	private SubPaperInfoActivity activity;

	PaperInfoCancelListener(PaperInfoLoadTask parent2,
			SubPaperInfoActivity activity2) {
		this.parent = parent2;
		this.activity = activity2;
	}

	/**
	 * Cancelling the progress dialog finishes the activity of the owning load task.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		parent.activity.finish();
	}

}
