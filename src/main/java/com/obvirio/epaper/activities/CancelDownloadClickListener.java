/*
 * Dialog button handler that removes one download task from the activity's bound service, then
 * closes the dialog.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

import com.obvirio.epaper.download.task.DownloadTask;

final class CancelDownloadClickListener implements DialogInterface.OnClickListener {

	private ViewLocalPaperActivity activity;
	private DownloadTask task;
	
	CancelDownloadClickListener(ViewLocalPaperActivity activity,DownloadTask task) {
		this.activity = activity;
		this.task = task;
	}
	
	/**
	 * Ignores which button was pressed, and needs paperService to be non-null because it is used
	 * directly.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel the selected download request.
		activity.paperService.deleteTask(task);
		dialog.dismiss();
	}

	
}
