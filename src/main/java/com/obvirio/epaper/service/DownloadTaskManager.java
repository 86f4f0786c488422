package com.obvirio.epaper.service;

import com.obvirio.epaper.download.task.DownloadTask;

/**
 * Callbacks the download runner uses to report task lifecycle changes and to reach the shared
 * queue.
 */
public interface DownloadTaskManager {

	public void setRunning(boolean flag);
	public PersistentTaskQueue getTaskQueue();
	
	public void onTaskAdded(DownloadTask task);
    public void onTaskRemoved(DownloadTask task);

    public void onTaskStarted(DownloadTask task);
    public void onTaskPaused(DownloadTask task);
    public void onTaskFailed(DownloadTask task);
}
