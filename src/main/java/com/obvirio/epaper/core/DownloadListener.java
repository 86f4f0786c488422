package com.obvirio.epaper.core;

import com.obvirio.epaper.download.task.DownloadXebPaperTask;

/**
 * Callback of a download's start/pause button: the task and whether it is now paused.
 */
public interface DownloadListener {
	void onDownloadStateChanged(DownloadXebPaperTask paperTask, boolean paused);
}
