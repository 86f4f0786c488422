package com.obvirio.epaper.service;

import com.obvirio.epaper.download.task.DownloadTask;

import java.util.List;

/**
 * Listener of the new-paper query: the tasks it built, its failures and its end.
 */
public interface PaperQueryListener {

    public void onPapersReceived(List<DownloadTask> papers);

    /**
     * Reports a failed query with its notifyCallback flag and error type.
     */
    public void onException(boolean notifyCallback, int error);

    public void onQueryComplete();
}
