package com.obvirio.epaper.core;

import android.content.DialogInterface;

/**
 * On cancel listener for the version check progress dialog. It does nothing.
 */
final class VersionCheckCancelListener implements DialogInterface.OnCancelListener {

	private VersionCheckTask task;

	VersionCheckCancelListener(final VersionCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
	}

}
