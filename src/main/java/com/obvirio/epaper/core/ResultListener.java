/*
 * Callback through which the tasks in this package deliver their TaskResult.
 */
package com.obvirio.epaper.core;

public interface ResultListener {
	void onResult(TaskResult result);
}
