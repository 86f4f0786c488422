/*
 * Carries a background task's outcome back to the main thread: a success flag plus an optional
 * exception, parsed Node, bitmap and message, each filled in through setters after construction.
 */
package com.obvirio.epaper.core;

import android.graphics.Bitmap;

import com.obvirio.epaper.model2.Node;

/**
 * A wrap of the background task execute result.
 */
public final class TaskResult {

	private boolean success;
	private Exception exception;
	private Node document;
	private Bitmap bitmap = null;
	private String message = null;

	/**
	 * Leaves the exception null, so a failure without a cause can be built, as CachedTopicLoader
	 * does when no cache file exists.
	 */
	public TaskResult(final boolean success) {
		this.success = success;
	}

	public TaskResult(final Exception exception) {
		this.success = false;
		this.exception = exception;
	}

	public final void setBitmap(final Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final void setDocument(final Node document) {
		this.document = document;
	}

	public final void setException(final Exception exception) {
		this.exception = exception;
	}

	public final void setMessage(final String message) {
		this.message = message;
	}

	public final boolean isSuccess() {
		return success;
	}

	public final Node getDocument() {
		return document;
	}

	public final Exception getException() {
		return exception;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final String getMessage() {
		return message;
	}
}
