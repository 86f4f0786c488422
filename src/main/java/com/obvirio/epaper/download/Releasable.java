package com.obvirio.epaper.download;

/**
 * Releasable object.
 */
public interface Releasable {

	/**
	 * Release
	 */
	void release();
}
