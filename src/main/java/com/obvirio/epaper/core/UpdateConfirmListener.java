package com.obvirio.epaper.core;

import android.content.DialogInterface;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.util2.StoragePaths;

/**
 * Handles the confirm button of the update dialog: the update file will be
 * downloaded from the Web.
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {

	private UpdateChecker owner;
	private String downloadUrl;

	UpdateConfirmListener(final UpdateChecker delegate, final String downloadUrl) {
		owner = delegate;
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Handler when the button in the dialog is clicked.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		String title = owner.context.getResources().getString(R.string.updating);
		FileDownloadTask task = new FileDownloadTask(owner.context);
		task.setTitle(title);
		task.setMessage(title);
		task.setCallback(owner);
		StoragePaths paths = new StoragePaths(owner.context);
		String dir = paths.getDir("key_update");
		task.setSaveDir(dir);
		task.execute(new String[] { downloadUrl });
	}
}
