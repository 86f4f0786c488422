/*
 * Dialog button handler that only cancels the dialog it was clicked in, so a cancel listener set
 * on that dialog runs as well.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

/**
 * 取消对话框事件监听
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {

	private ReaderMenuListener	menuListener;

	DialogCancelListener(final ReaderMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
	}
}
