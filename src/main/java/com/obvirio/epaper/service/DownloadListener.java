package com.obvirio.epaper.service;

import com.obvirio.epaper.download.task.DownloadTask;

import java.util.List;

/**
 * Listener that use to monitor the download status.
 */
public interface DownloadListener {

    public void onPapersReceived(List<DownloadTask> papers);

    /**
     * Reports a failed query with its notifyCallback flag and error type.
     */
    public void onException(boolean notifyCallback, int error);

    public void onQueryComplete();
}
