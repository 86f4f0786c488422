/*
 * Handles the choice in the image long-press dialog: item 0, the only item offered, starts a
 * SaveImageTask that copies sourcePath to destPath, and other indices do nothing.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class SaveImageClickListener implements DialogInterface.OnClickListener {
	
	private XebPaperReaderActivity activity;
	private String sourcePath;
	private String destPath;
	
	SaveImageClickListener(XebPaperReaderActivity activity, String sourcePath, String destPath) {
		this.activity = activity;
		this.sourcePath = sourcePath;
		this.destPath = destPath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				new SaveImageTask(activity).execute(sourcePath, destPath);
				break;
			default:
				break;
		}
	}
	
}
