package com.obvirio.epaper.activities;

import android.content.DialogInterface;

/**
 * 取消对话框事件监听
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {

	private ReaderMenuListener	dialog;

	DialogCancelListener(final ReaderMenuListener dialog) {
		this.dialog = dialog;
	}

	/**
	 * This uses cancel() rather than dismiss(), so the dialog's cancel listener still fires.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
	}
}
