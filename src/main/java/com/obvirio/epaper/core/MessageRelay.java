package com.obvirio.epaper.core;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards the handled messages to the image loader.
 */
final class MessageRelay extends Handler {
	private ImageLoader target;

	MessageRelay(final ImageLoader target) {
		this.target = target;
	}

	@Override
	public final void handleMessage(final Message msg) {
		target.handleResult(msg);
	}
}
