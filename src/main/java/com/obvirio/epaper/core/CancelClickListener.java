/*
 * Negative-button handler for the update offer dialog that UpdateChecker builds; a click only
 * cancels that dialog.
 */
package com.obvirio.epaper.core;

import android.content.DialogInterface;

/**
 * Click listener that cancels the dialog.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

	private UpdateChecker owner;

	CancelClickListener(final UpdateChecker delegate) {
		owner = delegate;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
