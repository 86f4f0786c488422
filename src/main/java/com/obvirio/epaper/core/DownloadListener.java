package com.obvirio.epaper.core;

import com.obvirio.epaper.download.task.DownloadXebPaperTask;

/**
 * Callback interface when ePaper is downloaded.
 */
public interface DownloadListener {
	void onDownloadFinished(DownloadXebPaperTask paperTask, boolean success);
}
