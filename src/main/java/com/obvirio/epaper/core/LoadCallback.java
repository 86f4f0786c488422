/*
 * Pair of callbacks marking when a load starts and finishes.
 */
package com.obvirio.epaper.core;

public interface LoadCallback {

	void onLoadStart();

	void onFinish();
}
