/*
 * Cancel handler for the paper-info progress dialog that finishes the activity stored in the load
 * task, closing the screen when the user backs out.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class PaperInfoCancelListener implements DialogInterface.OnCancelListener {

	private PaperInfoLoadTask task;
	private SubPaperInfoActivity activity;

	PaperInfoCancelListener(PaperInfoLoadTask task,
			SubPaperInfoActivity activity) {
		this.task = task;
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.activity.finish();
	}

}
