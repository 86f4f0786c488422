/*
 * Contract for the service that owns the download queue: querying for new papers, exposing the
 * persistent queue, and starting, stopping, deleting, locking and unlocking single tasks.
 */
package com.obvirio.epaper.service;

import com.obvirio.epaper.download.task.DownloadTask;

public interface DownloadTaskManager {

	public void queryTasks(boolean isManual);
	public PersistentTaskQueue getTaskQueue();
	
	public void startDownload(DownloadTask task);
    public void stopDownload(DownloadTask task);

    public void deleteTask(DownloadTask task);
    public void lockTask(DownloadTask task);
    public void unlockTask(DownloadTask task);
}
